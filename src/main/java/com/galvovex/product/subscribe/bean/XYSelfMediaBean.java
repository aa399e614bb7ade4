/*
 * Holds self-media accounts as serializable entities, so a single entity can travel in an intent
 * extra to that account's page.
 */
package com.galvovex.product.subscribe.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Self-media accounts ("xy") shown in a list row; each entity opens its own page.
 */
public class XYSelfMediaBean implements Serializable {

    public ArrayList<XYEntity> list;

    public static class XYEntity implements Serializable {
        /**
         * Only name has a setter; id, icon and description are only read.
         */
        private String xyID;
        private String name;
        private String icon;
        private String description;

        public String getXyID() {
            return xyID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }
    }
}
