// Stand-in for the maker's base framework (not available): one page of results and the total count (JSON {"total":n,"result":[...]}).
package com.teldalio.framework.dao.support;

import java.util.List;

public class Pagination<T> {

    private final List<T> result;
    private final long total;

    public Pagination(List<T> result, long total) {
        this.result = result;
        this.total = total;
    }

    public List<T> getResult() { return result; }

    public long getTotal() { return total; }
}
