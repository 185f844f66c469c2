/*
 * One page of results: the rows of the current page with the current and last page numbers, both
 * counted from 1; the counting constructor leaves dataList null for the caller to fill.
 */
package com.milevan.tobestar.api.util;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果：当前页的数据、当前页码和最后一页的页码（页码从 1 开始）。
 */
public class PaginationBean<T> implements Serializable {

    private static final long serialVersionUID = 2871605917398345112L;

    private List<T> dataList;
    /**当前页*/
    private int current;
    /**最后一页*/
    private int last;

    public PaginationBean() {
    }

    /**
     * 由当前页、每页条数和总条数生成分页；没有数据时最后一页为 1。
     */
    public PaginationBean(int current, int pageSize, int totalCount) {
        this.current = current;
        // Ceiling division: 25 rows at 10 per page gives (25 + 9) / 10 = 3. A zero page size or no
        // rows gives 1, which avoids dividing by zero or reporting 0 pages.
        this.last = pageSize > 0 && totalCount > 0 ? (totalCount + pageSize - 1) / pageSize : 1;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }
}
