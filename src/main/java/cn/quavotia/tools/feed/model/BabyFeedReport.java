/*
 * Holds per-category totals and turns the positive ones into a single summary line. Each part is
 * made of a type's label, the total and the type's unit. Parts follow a fixed order (milk,
 * formula, meal, water, sleep, pee, poop, medicine) that differs from the field order, and they
 * are joined by a full-width comma. When isEmpty reports no totals, a fixed placeholder text is
 * returned instead.
 */
package cn.quavotia.tools.feed.model;

import cn.quavotia.utils.StringUtils;

public class BabyFeedReport {

    private int milk = 0;
    private int formula = 0;
    private int water = 0;
    private int pee = 0;
    private int sleep = 0;
    private int poop = 0;
    private int meal = 0;
    private int medicine = 0;

    public String getReportContent() {
        if (isEmpty()) {
            return "暂无记录";
        }

        StringBuffer buffer = new StringBuffer();
        // Only totals above zero produce a part. For example, milk 15 and water 120 give the milk
        // part, a full-width comma, then the water part, while every zero total is left out.
        if (milk > 0) {
            appendWith(buffer, FeedRecordType.MILK.getName() + milk + FeedRecordType.MILK.getUnit());
        }
        if (formula > 0) {
            appendWith(buffer, FeedRecordType.FORMULA.getName() + formula + FeedRecordType.FORMULA.getUnit());
        }
        if (meal > 0) {
            appendWith(buffer, FeedRecordType.MEAL.getName() + meal + FeedRecordType.MEAL.getUnit());
        }
        if (water > 0) {
            appendWith(buffer, FeedRecordType.WATER.getName() + water + FeedRecordType.WATER.getUnit());
        }
        if (sleep > 0) {
            appendWith(buffer, FeedRecordType.SLEEP.getName() + sleep + FeedRecordType.SLEEP.getUnit());
        }
        if (pee > 0) {
            appendWith(buffer, FeedRecordType.PEE.getName() + pee + FeedRecordType.PEE.getUnit());
        }
        if (poop > 0) {
            appendWith(buffer, FeedRecordType.PEE.getHint() + poop + FeedRecordType.PEE.getUnit());
        }
        if (medicine > 0) {
            appendWith(buffer, FeedRecordType.MEDICINE.getName() + medicine + FeedRecordType.MEDICINE.getUnit());
        }

        return buffer.toString();
    }

    /**
     * Appends the first part bare and adds a full-width comma before each later part. It tests the
     * buffer's own text for emptiness, so no separate flag is needed.
     */
    private void appendWith(StringBuffer buffer, String value) {
        if (buffer == null || StringUtils.isEmpty(buffer.toString())) {
            buffer.append(value);
        } else {
            buffer.append("，" + value);
        }
    }

    public boolean isEmpty() {
        // Adds all eight totals together; a sum of zero sends getReportContent to its placeholder
        // text.
        return (milk + formula + water + pee + sleep + poop + meal + medicine) == 0;
    }

    public int getMilk() {
        return milk;
    }

    public void setMilk(int milk) {
        this.milk = milk;
    }

    public int getFormula() {
        return formula;
    }

    public void setFormula(int formula) {
        this.formula = formula;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getPee() {
        return pee;
    }

    public void setPee(int pee) {
        this.pee = pee;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public int getPoop() {
        return poop;
    }

    public void setPoop(int poop) {
        this.poop = poop;
    }

    public int getMeal() {
        return meal;
    }

    public void setMeal(int meal) {
        this.meal = meal;
    }

    public int getMedicine() {
        return medicine;
    }

    public void setMedicine(int medicine) {
        this.medicine = medicine;
    }
}
