// Stand-in for the maker's base framework (not available): generic JPA DAO.
package com.teldalio.framework.dao.jpa.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.SingularAttribute;

import org.hibernate.Session;
import org.springframework.core.GenericTypeResolver;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.util.ClassUtils;

import com.teldalio.framework.dao.support.Filter;
import com.teldalio.framework.dao.support.Order;
import com.teldalio.framework.dao.support.Pageable;
import com.teldalio.framework.dao.support.Pagination;

public abstract class BaseDaoImpl<T, ID extends Serializable> {

    @PersistenceContext
    protected EntityManager entityManager;

    private Class<T> entityClass;

    @SuppressWarnings("unchecked")
    protected Class<T> getEntityClass() {
        if (entityClass == null) {
            entityClass = (Class<T>) GenericTypeResolver.resolveTypeArguments(
                    ClassUtils.getUserClass(getClass()), BaseDaoImpl.class)[0];
        }
        return entityClass;
    }

    public T find(ID id) {
        return id == null ? null : entityManager.find(getEntityClass(), id);
    }

    public List<T> findAll() {
        return findList(null, null, null);
    }

    public List<T> findList(Integer first, List<Filter> filters, List<Order> orders) {
        TypedQuery<T> query = createQuery("select e", filters, orders, getEntityClass());
        if (first != null) {
            query.setFirstResult(first);
        }
        return query.getResultList();
    }

    public Pagination<T> findPage(Pageable pageable) {
        long total = createQuery("select count(e)", pageable.getFilters(), null, Long.class).getSingleResult();
        TypedQuery<T> query = createQuery("select e", pageable.getFilters(), pageable.getOrders(), getEntityClass());
        query.setFirstResult((pageable.getPageNumber() - 1) * pageable.getPageSize());
        query.setMaxResults(pageable.getPageSize());
        return new Pagination<T>(query.getResultList(), total);
    }

    /** Persists a new entity (it gets its generated id); one whose id was set by hand is inserted with that id, or merged if the row exists. */
    public void save(T entity) {
        Object id = entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
        if (id == null) {
            entityManager.persist(entity);
        } else if (entityManager.find(getEntityClass(), id) == null) {
            entityManager.unwrap(Session.class).save(entity);
        } else {
            entityManager.merge(entity);
        }
    }

    public T update(T entity) {
        return entityManager.merge(entity);
    }

    public void delete(ID id) {
        T entity = find(id);
        if (entity != null) {
            entityManager.remove(entity);
        }
    }

    private <R> TypedQuery<R> createQuery(String select, List<Filter> filters, List<Order> orders, Class<R> resultType) {
        EntityType<T> type = entityManager.getMetamodel().entity(getEntityClass());
        StringBuilder jpql = new StringBuilder(select).append(" from ").append(type.getName()).append(" e");
        List<Object> params = new ArrayList<Object>();
        if (filters != null) {
            String glue = " where ";
            for (Filter filter : filters) {
                jpql.append(glue).append(condition(type, filter, params));
                glue = " and ";
            }
        }
        if (orders != null && !orders.isEmpty()) {
            String glue = " order by ";
            for (Order order : orders) {
                jpql.append(glue).append("e.").append(order.getProperty()).append(' ').append(order.getDirection());
                glue = ", ";
            }
        }
        TypedQuery<R> query = entityManager.createQuery(jpql.toString(), resultType);
        for (int i = 0; i < params.size(); i++) {
            query.setParameter("p" + i, params.get(i));
        }
        return query;
    }

    /** One JPQL condition; an association property compares the associated entity's id, values are converted to the property's type. */
    private String condition(EntityType<T> type, Filter filter, List<Object> params) {
        String path = "e." + filter.getProperty();
        Object value = filter.getValue();
        Class<?> javaType = null;
        Attribute<?, ?> attribute = attribute(type, filter.getProperty());
        if (attribute != null) {
            javaType = attribute.getJavaType();
            if (attribute.isAssociation() && attribute instanceof SingularAttribute
                    && !javaType.isInstance(value)) {
                EntityType<?> target = entityManager.getMetamodel().entity(javaType);
                SingularAttribute<?, ?> idAttribute = target.getId(target.getIdType().getJavaType());
                path = path + "." + idAttribute.getName();
                javaType = idAttribute.getJavaType();
            }
        }
        if (value == null) {
            return path + " is null";
        }
        String param = ":p" + params.size();
        if (filter.getOperator() == Filter.Operator.like) {
            params.add(value.toString());
            return (javaType == null || javaType == String.class ? path : "str(" + path + ")") + " like " + param;
        }
        if (javaType != null) {
            value = DefaultConversionService.getSharedInstance().convert(value, ClassUtils.resolvePrimitiveIfNecessary(javaType));
        }
        params.add(value);
        return path + " = " + param;
    }

    private static Attribute<?, ?> attribute(EntityType<?> type, String property) {
        try {
            return type.getAttribute(property);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
