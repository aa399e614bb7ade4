package com.galvovex.product.util;

import com.galvovex.product.bean.sugar.ReadRecord;

/**
 * Clears the locally kept reading history.
 */
public class CacheCleaner {

    public static void clear() {
        ReadRecord.deleteAll(ReadRecord.class);
    }
}
