package com.galvovex.product.config;

/**
 * Comment settings: auditType 0 shows a comment at once, 1 after review; whether to offer anonymous
 * comments and show the comment count.
 */
public class CommentConfig {

    private int auditType;
    private boolean showAnonymous;
    private boolean showCount;

    public CommentConfig(int auditType, boolean showAnonymous, boolean showCount) {
        this.auditType = auditType;
        this.showAnonymous = showAnonymous;
        this.showCount = showCount;
    }

    public int getAuditType() {
        return auditType;
    }

    public boolean isShowAnonymous() {
        return showAnonymous;
    }

    public boolean isShowCount() {
        return showCount;
    }
}
