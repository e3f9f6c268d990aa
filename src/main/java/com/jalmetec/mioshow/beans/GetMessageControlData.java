/*
 * Holds six push switches from one reply, each with a plain getter and setter. The values stay
 * strings, so a check compares text with "1" or "0" rather than reading a boolean. None of the
 * setters validates its value or rejects null, so anything the parser supplies is kept unchanged.
 */
package com.jalmetec.mioshow.beans;

/**
 * Push settings, each "1" for on and "0" for off; null when the reply left it out.
 */
public class GetMessageControlData extends ResultData {
    private String dynamic;
    private String recommend_push;
    private String comment;
    private String praise;
    private String forward;
    private String email_push;

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public String getRecommend_push() {
        return recommend_push;
    }

    public void setRecommend_push(String recommend_push) {
        this.recommend_push = recommend_push;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getEmail_push() {
        return email_push;
    }

    public void setEmail_push(String email_push) {
        this.email_push = email_push;
    }
}
