/*
 * Data object for one picture-guessing question, filled through setters. It exposes two answer
 * strings, builds the image address from the SDK's image server, and formats the explanation and
 * source text shown after answering.
 */
package cn.quavotia.game.idiom;

import cn.quavotia.QuavotiaSDK;

/**
 * 看图猜成语的一题（内置数据库 guess 表的一行）
 */
public class IdiomGuess {

    private int id;
    private int level;
    private String answer1;
    private String answer2;
    private String path;
    private String explain;
    private String provenance;

    /** 题目图片地址（图片服务器） */
    public String getFullPath() {
        // path is appended directly, with no separator added between it and the server address.
        return QuavotiaSDK.getInstance().getImageServer() + path;
    }

    /** 答对后显示的释义与出处 */
    public String getDescription() {
        // A null explain or provenance appears as the text "null" in the result.
        return "【释义】" + explain + "\n【出处】" + provenance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setProvenance(String provenance) {
        this.provenance = provenance;
    }
}
