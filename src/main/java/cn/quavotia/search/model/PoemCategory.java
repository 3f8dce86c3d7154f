/*
 * Fixed set of poem filter categories, each mapped to the lowercase string that getFliterClassify
 * returns.
 */
package cn.quavotia.search.model;

public enum PoemCategory {
    CHAODAI("chaodai"),
    ZUOZHE("zuozhe"),
    LEIXING("leixing"),
    SHIJI("shiji"),
    JIAOCAI("jiaocai");
    private final String fliterClassify;

    PoemCategory(String fliterClassify) {
        this.fliterClassify = fliterClassify;
    }

    public String getFliterClassify() {
        return fliterClassify;
    }
}
