/*
 * Holds a picture path and a forward id as strings, stored and returned unchanged, so unset values
 * read as null.
 */
package com.jalmetec.mioshow.beans;

public class Picture {
    private String picture_path;
    private String forward_id;

    public String getForward_id() {
        return forward_id;
    }

    public void setForward_id(String forward_id) {
        this.forward_id = forward_id;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }
}
