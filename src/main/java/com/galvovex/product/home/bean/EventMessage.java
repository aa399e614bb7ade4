package com.galvovex.product.home.bean;

import com.galvovex.product.newsdetail.bean.CountsBean;

/**
 * The app's small EventBus messages, one nested class each.
 */
public class EventMessage {

    /** A column got new content: the tab whose attId equals id shows its red dot. */
    public static class RedDot {

        public int id;

        public RedDot(int id) {
            this.id = id;
        }
    }

    /** Asks a pager to show the page at position; isMain addresses the main (home) pager. */
    public static class ChangePageEvent {

        public boolean isMain;
        public int position;

        public ChangePageEvent(boolean isMain, int position) {
            this.isMain = isMain;
            this.position = position;
        }
    }

    /** Sticky: the night-mode setting was saved; headers and bars redraw. */
    public static class SaveNightModeState {

        public boolean isNight;

        public SaveNightModeState(boolean isNight) {
            this.isNight = isNight;
        }
    }

    /** Sticky: an article's praise state changed (isPraise true when praised). */
    public static class PraiseMessage {

        public boolean isPraise;

        public PraiseMessage(boolean isPraise) {
            this.isPraise = isPraise;
        }
    }

    /** A live article's counts (praise, comments, reads) were loaded. */
    public static class CountsMessage {

        public CountsBean countsBean;

        public CountsMessage(CountsBean countsBean) {
            this.countsBean = countsBean;
        }
    }
}
