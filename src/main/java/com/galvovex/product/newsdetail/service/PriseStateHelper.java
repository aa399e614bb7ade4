package com.galvovex.product.newsdetail.service;

import com.galvovex.product.newsdetail.model.PraiseManager;

/**
 * Praise state of an article, as the live screens ask for it (same store as PraiseManager).
 */
public class PriseStateHelper {

    private static PriseStateHelper instance;

    public static synchronized PriseStateHelper getInstance() {
        if (instance == null) {
            instance = new PriseStateHelper();
        }
        return instance;
    }

    public boolean isPrised(String newsId) {
        return PraiseManager.getInstance().isPraised(newsId);
    }
}
