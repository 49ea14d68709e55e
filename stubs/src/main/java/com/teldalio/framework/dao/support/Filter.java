// Stand-in for the maker's base framework (not available): query filter on an entity property.
package com.teldalio.framework.dao.support;

public class Filter {

    public enum Operator { eq, like }

    private final String property;
    private final Operator operator;
    private final Object value;

    public Filter(String property, Operator operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    public static Filter eq(String property, Object value) {
        return new Filter(property, Operator.eq, value);
    }

    public static Filter like(String property, Object value) {
        return new Filter(property, Operator.like, value);
    }

    public String getProperty() { return property; }

    public Operator getOperator() { return operator; }

    public Object getValue() { return value; }
}
