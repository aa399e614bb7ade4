package com.galvovex.product.newsdetail.bean;

import java.util.List;

/**
 * A live report's detail (getLiveDetail): the main entry with its status and stream addresses,
 * and the posts published so far.
 */
public class LivingResponse {

    private MainEntity main;
    private List<ItemEntity> list;

    public MainEntity getMain() {
        return main;
    }

    public List<ItemEntity> getList() {
        return list;
    }

    /** The live itself. type: 0 image/text, 1-3 video or audio; status: 0 preview, 1 live, 2 and 4 ended, 3 replay. */
    public static class MainEntity {
        private int fileId;
        private String title;
        private String content;
        private String startTime;
        private int type;
        private int status;
        private int discussClosed;
        private ConfigEntity config;

        public int getFileId() {
            return fileId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getDiscussClosed() {
            return discussClosed;
        }

        public ConfigEntity getConfig() {
            return config;
        }
    }

    /** The stream addresses and the banner of a live. */
    public static class ConfigEntity {
        private String cdnUrl;
        private String recordUrl;
        private String appBannerUrl;

        public String getCdnUrl() {
            return cdnUrl;
        }

        public String getRecordUrl() {
            return recordUrl;
        }

        public String getAppBannerUrl() {
            return appBannerUrl;
        }
    }

    /** One post of the live. */
    public static class ItemEntity {
        private int id;
        private String user;
        private String content;
        private String publishtime;

        public int getId() {
            return id;
        }

        public String getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public String getPublishtime() {
            return publishtime;
        }
    }
}
