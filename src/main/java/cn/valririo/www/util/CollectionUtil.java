/*
 * Emptiness checks that accept null, under several alias names, plus an order-sensitive list
 * comparison.
 */
package cn.valririo.www.util;

import java.util.Collection;

/**
 * Collection checks that accept null.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean hasItems(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    /** Whether both hold the same elements in the same order; null counts as empty. */
    public static boolean isSame(java.util.List<?> a, java.util.List<?> b) {
        // Null and empty are treated alike: null with an empty list gives true, and null with [a]
        // gives false.
        if (isEmpty(a) || isEmpty(b)) {
            return isEmpty(a) && isEmpty(b);
        }
        // List.equals compares element by element with equals, so [a, b] and [b, a] differ.
        return a.equals(b);
    }
}
