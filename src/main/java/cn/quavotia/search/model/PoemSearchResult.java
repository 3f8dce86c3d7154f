/*
 * Read-only poem search hit made of five strings, including a String id; no setters exist, so
 * every field keeps the value it was filled with.
 */
package cn.quavotia.search.model;

public class PoemSearchResult {
    private String id;
    private String mingcheng;
    private String zuozhe;
    private String chaodai;
    private String zhaiyao;

    public String getId() {
        return id;
    }

    public String getMingcheng() {
        return mingcheng;
    }

    public String getZuozhe() {
        return zuozhe;
    }

    public String getChaodai() {
        return chaodai;
    }

    public String getZhaiyao() {
        return zhaiyao;
    }
}
