/*
 * Configuration holder wrapping the list of QuavotiaAd entries for the main ad slot.
 */
package cn.quavotia.model.config;

import java.util.List;

/**
 * MainAd
 */
public class MainAd {

    private List<QuavotiaAd> mains;

    public List<QuavotiaAd> getMains() {
        return mains;
    }

    public void setMains(List<QuavotiaAd> mains) {
        this.mains = mains;
    }
}
