/*
 * Lists the kinds of feed record. Each kind has a numeric id stored in the database, an icon
 * resource, a display name, a unit, an input kind and an optional hint. findById maps a stored id
 * back to a constant and falls back to OTHER, and getDescription builds the text shown for one
 * record. The constants have public setters, so changing a field changes it for every user of that
 * constant in the process.
 */
package cn.quavotia.tools.feed.model;

import cn.quavotia.R;
import cn.quavotia.utils.StringUtils;

import java.io.Serializable;

public enum FeedRecordType implements Serializable {

    MILK(1, R.drawable.quavotia_feed_icon_milk, "\u54fa\u4e73", "\u5206\u949f", InputType.NUMBER, null),
    FORMULA(2, R.drawable.quavotia_feed_icon_formula, "\u5976\u7c89", "\u6beb\u5347", InputType.NUMBER, null),
    WATER(3, R.drawable.quavotia_feed_icon_water, "\u559d\u6c34", "\u6beb\u5347", InputType.NUMBER, null),
    MEAL(4, R.drawable.quavotia_feed_icon_meal, "\u8f85\u98df", "\u6beb\u5347", InputType.NUMBER, null),
    SLEEP(5, R.drawable.quavotia_feed_icon_sleep, "\u7761\u89c9", "\u5c0f\u65f6", InputType.NUMBER, null),
    PEE(6, R.drawable.quavotia_feed_icon_pee, "\u6362\u5c3f\u5e03",
            "\u6b21", InputType.NONE, "\u5927\u4fbf"),
    MEDICINE(7, R.drawable.quavotia_feed_icon_medicine, "\u5403\u836f", "\u6b21", InputType.NONE, null),
    OTHER(99, R.drawable.quavotia_feed_icon_other, "\u5176\u4ed6", "", InputType.NONE, null);

    private int id;
    private int image;
    private String name;
    private String unit;
    private int input;
    private String hint;

    /**
     * For NUMBER types, getDescription adds the numeric value and unit after the name; NONE types
     * show the name without the value.
     */
    public interface InputType {
        public final int NONE = 0;
        public final int NUMBER = 1;
    }

    /**
     * Searches all constants one by one. Any id with no match, such as 0 or 42, yields OTHER
     * rather than null.
     */
    public static FeedRecordType findById(int id) {
        FeedRecordType[] types = values();
        for (FeedRecordType type : types) {
            if (type.getId() == id) {
                return type;
            }
        }

        return FeedRecordType.OTHER;
    }

    FeedRecordType(int id, int resource, String name, String unit, int input, String hint) {
        this.id = id;
        this.image = resource;
        this.name = name;
        this.unit = unit;
        this.input = input;
        this.hint = hint;
    }

    /**
     * For a NUMBER type with value 30, the result is the name, then "30", then the unit. PEE is
     * the only constant with a hint: its input is NONE, so the value is not shown, but a value
     * above 0 adds "-" and the hint after the name.
     */
    public String getDescription(int value) {
        String descirption = name;
        if (input != InputType.NONE) {
            descirption = descirption + value + unit;
        }

        if (!StringUtils.isEmpty(hint) && value > 0) {
            descirption = descirption + "-" + hint;
        }

        return descirption;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getInput() {
        return input;
    }

    public void setInput(int input) {
        this.input = input;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
