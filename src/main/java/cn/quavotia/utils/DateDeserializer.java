/*
 * Gson hook that turns a JSON value into a Date. Blank text gives null, a whole number is read as
 * epoch milliseconds, and other text is tried against two patterns before the parse fails.
 */
package cn.quavotia.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期读自毫秒数，或 yyyy-MM-dd HH:mm:ss / yyyy-MM-dd 文本
 */
public class DateDeserializer implements JsonDeserializer<Date> {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String value = json.getAsString().trim();
        if (value.isEmpty()) {
            return null;
        }
        // A digit string too long for a long makes Long.parseLong throw NumberFormatException
        // rather than JsonParseException.
        if (value.matches("-?\\d+")) {
            return new Date(Long.parseLong(value));
        }
        // Order matters: parse ignores trailing text, so trying the date-only pattern first would
        // accept a full timestamp and lose its time.
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern).parse(value);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        throw new JsonParseException("Unparseable date: " + value);
    }
}
