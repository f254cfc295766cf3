package com.elletor.gsf.core.model;

/**
 * Search filter. Carries the page, page size and sort that a search asks for; a service's filter extends it with its own conditions.
 *
 */
public class Filter {

    /**
     * Page number, starts from 0
     */
    private int page;

    /**
     * Count of items in one page
     */
    private int pageSize;

    /**
     * Sort of the result, e.g. "name,desc"
     */
    private String sort;


    public int getPage() {
        return page;
    }

    /**
     * Zero-based: with a page size of 20, page 2 covers items 40 to 59.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * If never set, this stays 0, as the shown code gives no default.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

}
