// Stand-in for the maker's base framework (not available): sort order on an entity property.
package com.teldalio.framework.dao.support;

public class Order {

    public enum Direction { asc }

    private final String property;
    private final Direction direction;

    public Order(String property, Direction direction) {
        this.property = property;
        this.direction = direction;
    }

    public static Order asc(String property) {
        return new Order(property, Direction.asc);
    }

    public String getProperty() { return property; }

    public Direction getDirection() { return direction; }
}
