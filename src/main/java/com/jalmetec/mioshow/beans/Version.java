package com.jalmetec.mioshow.beans;

/**
 * The client update the wall reply offers. update is "0" for none, "1" or "2" for the two update
 * dialogs; size is the APK length in bytes and url where to download it.
 */
public class Version extends ResultData {
    private String update;
    private String version_number;
    private String size;
    private String description;
    private String url;

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getVersion_number() {
        return version_number;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
