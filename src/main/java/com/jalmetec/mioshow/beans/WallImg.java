package com.jalmetec.mioshow.beans;

/**
 * A picture: one item of the hot photo wall, or the reply to a published or forwarded picture.
 * id names the local copy, url is the picture and wap_url the link to share it.
 */
public class WallImg extends ResultData {
    private String id;
    private String url;
    private String wap_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWap_url() {
        return wap_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }
}
