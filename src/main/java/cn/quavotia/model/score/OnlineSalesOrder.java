/*
 * Read-only order record with payment id, display text, icon, payment and status codes, score,
 * price and creation time; no field can be changed once the object is filled.
 */
package cn.quavotia.model.score;

import java.util.Date;

/**
 * 订单
 */
public class OnlineSalesOrder {

    private String paymentId;
    private String title;
    private String description;
    private String feedback;
    private String icon;
    private int payment;
    private int score;
    /**
     * price is a float while payment and score are ints; nothing here converts between them.
     */
    private float price;
    private int status;
    private Date createTime;

    public String getPaymentId() {
        return paymentId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getIcon() {
        return icon;
    }

    public int getPayment() {
        return payment;
    }

    public int getScore() {
        return score;
    }

    public float getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
