/*
 * Read-only idiom search hit with text, pronunciation, explanation and provenance; myFav is the
 * only mutable field, so a caller can mark a favourite without touching the rest. Instances are
 * Serializable.
 */
package cn.quavotia.search.model;

import java.io.Serializable;

public class IdiomSearchResult implements Serializable {
    private String idiom;
    private String pronounce;
    private String explain;
    private String provenance;
    private boolean myFav;

    public String getIdiom() {
        return idiom;
    }

    public String getPronounce() {
        return pronounce;
    }

    public String getExplain() {
        return explain;
    }

    public String getProvenance() {
        return provenance;
    }

    public boolean isMyFav() {
        return myFav;
    }

    public void setMyFav(boolean myFav) {
        this.myFav = myFav;
    }
}
