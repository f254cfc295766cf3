package com.elletor.gsf.core.model;

import java.util.List;

/**
 * Search result. Carries one page of contents and the total count of the query.
 *
 * @param <T> type of the contents
 */
public class EntityQueryResult<T> {

    /**
     * Contents of the page
     */
    private List<T> contents;

    /**
     * Total count of the query result, all pages together
     */
    private long total;


    public List<T> getContents() {
        return contents;
    }

    public void setContents(List<T> contents) {
        this.contents = contents;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Total covers all pages: with 25 matches and a page size of 10, the last page holds 5
     * contents while total stays 25.
     */
    public void setTotal(long total) {
        this.total = total;
    }

}
