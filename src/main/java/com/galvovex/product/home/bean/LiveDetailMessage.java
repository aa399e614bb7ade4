package com.galvovex.product.home.bean;

import com.galvovex.product.newsdetail.bean.LivingResponse;

/**
 * EventBus message: a live report's detail has been loaded (posted by DetailLivingFragment).
 */
public class LiveDetailMessage {

    public LivingResponse livingResponse;

    public LiveDetailMessage(LivingResponse livingResponse) {
        this.livingResponse = livingResponse;
    }
}
