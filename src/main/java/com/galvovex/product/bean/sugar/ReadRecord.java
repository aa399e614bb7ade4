package com.galvovex.product.bean.sugar;

import com.orm.SugarRecord;

/**
 * One entry of the reading history, stored locally with Sugar. datatype 100 marks records whose
 * json holds the article's list fields (colID, fileId, title, contentUrl, ...) to open it again;
 * articletype picks the page (1 images, 2 video, 3 special, 4/8/12 link, 6 live, else news).
 */
public class ReadRecord extends SugarRecord {

    public String title;
    public String publishtime;
    public String tag;
    public String readCount;
    public String imageurl;
    public String source;
    public int datatype;
    public int articletype;
    public String json;
    public String fileId;
    public long readTime;

    public ReadRecord() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadRecord)) {
            return false;
        }
        ReadRecord other = (ReadRecord) o;
        return getId() != null && getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : 0;
    }
}
