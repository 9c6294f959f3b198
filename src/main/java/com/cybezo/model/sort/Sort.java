/*
 * Generic comparator whose type and order pick the comparison. Name, size and time each read their
 * value through an overridable getter, and names are compared by AlphanumComparator. Each
 * comparison returns 0 when either item is null, and asc keeps the result while any other order
 * negates it.
 */
package com.cybezo.model.sort;

import java.util.Comparator;

public class Sort<T> implements Comparator<T> {

    public Sort.Type type;
    public Sort.Order order;
    /**
     * Each Sort has its own comparator, which compareString uses for every name comparison.
     */
    private final AlphanumComparator alphanumComparator = new AlphanumComparator();

    public Sort() {
    }

    public Sort(Sort.Type type, Sort.Order order) {
        this.order = order;
        this.type = type;
    }

    @Override
    public int compare(T lhs, T rhs) {
        // The open type and a null type both fall through and return 0.
        if (Sort.Type.name.equals(type)) {
            return compareName(lhs, rhs, order);
        } else if (Sort.Type.size.equals(type)) {
            return compareSize(lhs, rhs, order);
        } else if (Sort.Type.time.equals(type)) {
            return compareTime(lhs, rhs, order);
        }
        return 0;
    }

    protected int compareName(T lhs, T rhs, Sort.Order order) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        String name1 = getName(lhs);
        String name2 = getName(rhs);
        // With desc, or with no order set, the result is multiplied by -1, which reverses it.
        return compareString(name1, name2) * (Sort.Order.asc.equals(order) ? 1 : -1);
    }

    protected int compareSize(T lhs, T rhs, Sort.Order order) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        // The difference is reduced to -1, 0 or 1 before the cast to int. That way a large gap
        // such as 5,000,000,000 becomes 1 and cannot wrap around.
        long diff = getSize(lhs) - getSize(rhs);
        if (diff > 0) {
            diff = 1;
        } else if (diff < 0) {
            diff = -1;
        }
        long re = diff * (Sort.Order.asc.equals(order) ? 1 : -1);
        return (int) re;
    }

    /**
     * Compares strings with AlphanumComparator.
     */
    int compareString(String pre, String next) {
        return alphanumComparator.compare(pre, next);
    }

    protected int compareTime(T lhs, T rhs, Sort.Order order) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        long diff = getTime(lhs) - getTime(rhs);
        if (diff > 0) {
            diff = 1;
        } else if (diff < 0) {
            diff = -1;
        }
        long re = diff * (Sort.Order.asc.equals(order) ? 1 : -1);
        return (int) re;

    }

    @Deprecated
    public Comparator<T> getComparator() {
        // Returns this same instance, since Sort is already a Comparator.
        return this;
    }

    /**
     * The defaults give a null name and a size and time of 0. A subclass that overrides none of
     * them makes every comparison return 0.
     */
    protected String getName(T t) {
        return null;
    }

    protected long getSize(T t) {
        return 0;

    }

    protected long getTime(T t) {
        return 0;
    }

    public enum Order {
        desc,//降序
        asc;//升序
    }

    public enum Type {
        name,//名称
        time,//时间
        size,//大小
        open,//打开时间
    }
}
