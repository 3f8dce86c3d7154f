/*
 * Keeps one shared Gson, configured with Date adapters, for decoding response envelopes. Also
 * turns a course's index JSON into a Course holding its Lessons, using org.json.
 */
package cn.quavotia.utils;

import cn.quavotia.model.ResponseData;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static GsonBuilder gb = new GsonBuilder();
    public static Gson GSON;

    static {
        // Both adapters go on the shared builder before create(). GSON is built once from that
        // state, so later changes to gb do not reach it.
        gb.registerTypeAdapter(Date.class, new DateSerializer()).setDateFormat(DateFormat.LONG);
        gb.registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat(DateFormat.LONG);
        GSON = gb.create();
    }

    public static ResponseData parse(String json){
        return GSON.fromJson(json, ResponseData.class);
    }

    /**
     * Missing keys read as empty strings or 0 through the opt* calls. The course id always comes
     * from courseId, and the state always starts at 0.
     */
    public static Course parseFullCourseData(String json, int courseId) throws JSONException {
        Logger.d("DOWNLOAD", "Start Parse JSON:" + json);

        Course section = new Course();
        JSONObject object = new JSONObject(json);
        section.setId(courseId);
        section.setName(object.optString("name"));
        String image = object.optString("image");
        // An empty image falls back to C plus the id: courseId 7 gives C7.jpg.
        section.setImage(image == null || "".equals(image) ? ("C" + section.getId() +".jpg") : image);
        String description = object.optString("description");
        section.setDescription(description == null || "".equals(description) ? "" : description);
        section.setType(object.optInt("type"));
        section.setAge(object.optInt("age"));
        section.setState(0);

        // Unlike the opt* reads, lessons is required: a missing or non-array value throws
        // JSONException.
        JSONArray wordArr = object.getJSONArray("lessons");
        for(int j=0;j<wordArr.length();j++){
            // object is reused for each lesson, so every course-level field must be read before
            // this loop.
            object = wordArr.getJSONObject(j);
            Lesson lesson = new Lesson();
            lesson.setId(object.optInt("id"));
            lesson.setType(object.optInt("type"));
            lesson.setName(object.optString("name"));
            lesson.setImage(object.optString("image"));
            lesson.setEffort(object.optString("effort"));
            lesson.setDescription(object.optString("description"));
            lesson.setExplain(object.optString("explain"));
            lesson.setSpell(object.optString("spell"));
            lesson.setWeight(object.optInt("weight"));
            lesson.setCourseType(section.getType());
            lesson.setCourseId(section.getId());
            section.addLesson(lesson);
        }
        return section;
    }
}
