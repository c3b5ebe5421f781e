// Stand-in for CollectionUtil of the YMM common-business library (com.ymm.lib.commonbusiness.ymmbase.util),
// which is not served by any registry.
package com.ymm.lib.commonbusiness.ymmbase.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
