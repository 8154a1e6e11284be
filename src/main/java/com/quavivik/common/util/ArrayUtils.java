/*
 * Null-tolerant emptiness checks: a null array or collection counts as empty, just like one with
 * no elements.
 */
package com.quavivik.common.util;

import java.util.Collection;

public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
