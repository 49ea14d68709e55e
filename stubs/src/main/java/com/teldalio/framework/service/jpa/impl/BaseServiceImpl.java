// Stand-in for the maker's base framework (not available): generic transactional service delegating to a BaseDaoImpl.
package com.teldalio.framework.service.jpa.impl;

import java.io.Serializable;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

import com.teldalio.framework.dao.jpa.impl.BaseDaoImpl;
import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Order;
import com.teldalio.framework.dao.support.Pageable;
import com.teldalio.framework.dao.support.Pagination;

@Transactional
public abstract class BaseServiceImpl<T, ID extends Serializable> {

    private BaseDaoImpl<T, ID> baseDao;

    public void setBaseDao(BaseDaoImpl<T, ID> baseDao) {
        this.baseDao = baseDao;
    }

    public T find(ID id) {
        return baseDao.find(id);
    }

    public List<T> findAll() {
        return baseDao.findAll();
    }

    public List<T> findList(Integer first, List<Filter> filters, List<Order> orders) {
        return baseDao.findList(first, filters, orders);
    }

    public Pagination<T> findPage(Pageable pageable) {
        return baseDao.findPage(pageable);
    }

    public void save(T entity) {
        baseDao.save(entity);
    }

    public T update(T entity) {
        return baseDao.update(entity);
    }

    public void delete(ID id) {
        baseDao.delete(id);
    }
}
