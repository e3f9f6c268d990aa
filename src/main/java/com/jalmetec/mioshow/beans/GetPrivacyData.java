/*
 * Holds one user's privacy switches on top of ResultData. Every switch getter returns "1" when its
 * field is null, so readers of a switch never get null, while user_id has no such fallback and can
 * be null.
 */
package com.jalmetec.mioshow.beans;

public class GetPrivacyData extends ResultData {

    private String user_id;

    private String detail;
    private String location;
    private String forward;
    private String comment;
    private String email_control;
    private String search;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Only null falls back: an empty string or any other stored text is returned unchanged, e.g. a
     * detail of "0" reads "0" and a never-set one reads "1".
     */
    public String getDetail() {
        return detail != null ? detail : "1";
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLocation() {
        return location != null ? location : "1";
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getForward() {
        return forward != null ? forward : "1";
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getComment() {
        return comment != null ? comment : "1";
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEmail_control() {
        return email_control != null ? email_control : "1";
    }

    public void setEmail_control(String email_control) {
        this.email_control = email_control;
    }

    public String getSearch() {
        return search != null ? search : "1";
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
