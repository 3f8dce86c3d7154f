/*
 * Record of one answered math question: the two operands, the correct answer, the player's own
 * answer (mine), all as strings, and whether it counted as right. Being Serializable, it can be
 * put into an Intent or Bundle extra.
 */
package cn.quavotia.game.math.model;

import java.io.Serializable;

/**
 * 游戏-数学-单题答题结果
 */
public class MathResultDetail implements Serializable {

    private String number1;
    private String number2;
    private String answer;
    private String mine;
    /**
     * result is given by the caller and never recomputed from answer and mine.
     */
    private boolean result;

    public MathResultDetail(String number1, String number2, String answer, String mine, boolean result) {
        this.number1 = number1;
        this.number2 = number2;
        this.answer = answer;
        this.mine = mine;
        this.result = result;
    }

    public String getNumber1() {
        return number1;
    }

    public String getNumber2() {
        return number2;
    }

    public String getAnswer() {
        return answer;
    }

    public String getMine() {
        return mine;
    }

    public boolean isResult() {
        return result;
    }
}
