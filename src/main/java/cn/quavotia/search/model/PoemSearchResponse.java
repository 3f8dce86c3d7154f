/*
 * Holds one page of poem search results, namely the page number and its list of poems, as plain
 * bean properties.
 */
package cn.quavotia.search.model;

import java.util.List;

public class PoemSearchResponse {

    public int currentPage;
    /**
     * May be null after parsing; SearchPoemFragment checks it before copying.
     */
    public List<PoemSearchResult> poemList;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<PoemSearchResult> getPoemList() {
        return poemList;
    }

    public void setPoemList(List<PoemSearchResult> poemList) {
        this.poemList = poemList;
    }

    @Override
    public String toString() {
        // The printed label reads FliterSearchResultInfo, not this class name.
        return "FliterSearchResultInfo{" +
                "currentPage=" + currentPage +
                ", poemList=" + poemList +
                '}';
    }

}
