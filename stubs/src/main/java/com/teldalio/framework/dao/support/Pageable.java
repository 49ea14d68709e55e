// Stand-in for the maker's base framework (not available): page request (1-based page number) with filters and orders.
package com.teldalio.framework.dao.support;

import java.util.ArrayList;
import java.util.List;

public class Pageable {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private final int pageNumber;
    private final int pageSize;
    private List<Filter> filters = new ArrayList<Filter>();
    private List<Order> orders = new ArrayList<Order>();

    public Pageable() {
        this(1, DEFAULT_PAGE_SIZE);
    }

    public Pageable(Integer pageNumber, Integer pageSize) {
        this.pageNumber = pageNumber == null || pageNumber < 1 ? 1 : pageNumber;
        this.pageSize = pageSize == null || pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
    }

    public int getPageNumber() { return pageNumber; }

    public int getPageSize() { return pageSize; }

    public List<Filter> getFilters() { return filters; }

    public void setFilters(List<Filter> filters) { this.filters = filters; }

    public List<Order> getOrders() { return orders; }

    public void setOrders(List<Order> orders) { this.orders = orders; }
}
