/*
 * Read-only points-exchange item: a long id, a title, a subtitle, an icon string and an int score,
 * exposed through getters only.
 */
package cn.quavotia.model.score;

/**
 * 积分兑换商品
 */
public class OnlineProduct {

    private long id;
    private String title;
    private String subTitle;
    private String icon;
    private int score;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public int getScore() {
        return score;
    }
}
