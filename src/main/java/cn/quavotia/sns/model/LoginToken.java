/*
 * Carries a third-party login credential as three strings (an access token, an openid and a
 * unionid) through plain getters and setters that check nothing and accept null.
 */
package cn.quavotia.sns.model;

/**
 * 第三方登录凭证
 */
public class LoginToken {

    private String accessToken;
    private String openid;
    private String unionid;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
