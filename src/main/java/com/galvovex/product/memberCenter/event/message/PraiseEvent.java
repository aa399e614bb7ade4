package com.galvovex.product.memberCenter.event.message;

/**
 * Posted when the article fileId was praised on its detail page.
 */
public class PraiseEvent {

    public int fileId;

    public PraiseEvent(int fileId) {
        this.fileId = fileId;
    }
}
