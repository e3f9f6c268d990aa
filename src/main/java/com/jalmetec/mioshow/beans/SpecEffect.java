/*
 * Describes one effect entry. The four commented fields hold its ids and image addresses, while
 * sFilePath, sFileImg, nState and bDown are extra values with their own accessors. No accessor
 * reads or changes any other field, so keeping the values consistent is left to callers.
 */
package com.jalmetec.mioshow.beans;

public class SpecEffect {
    private String id; // 自增id
    private String url; // 专题图地址
    private String type_id; // 专题id
    private String thumbnail_url; // 专题图缩率图地址
    private String sFilePath;
    /**
     * Starts at 0, and bDown starts at false, so a new entry reports those values until a setter
     * runs.
     */
    private int nState = 0;
    private boolean bDown = false;
    private String sFileImg;

    public String getsFileImg() {
        return sFileImg;
    }

    public void setsFileImg(final String sFileImg) {
        this.sFileImg = sFileImg;
    }

    public String getsFilePath() {
        return sFilePath;
    }

    public void setsFilePath(final String sFilePath) {
        this.sFilePath = sFilePath;
    }

    public int getnState() {
        return nState;
    }

    public void setnState(final int nState) {
        this.nState = nState;
    }

    public boolean isbDown() {
        return bDown;
    }

    public void setbDown(final boolean bDown) {
        this.bDown = bDown;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(final String type_id) {
        this.type_id = type_id;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(final String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

}
