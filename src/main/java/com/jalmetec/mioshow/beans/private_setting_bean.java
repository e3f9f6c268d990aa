/*
 * Holds a group of setting values: five ints that each default to 1 and one boolean that defaults
 * to true, each with a getter and a setter. The accessor names drop the mn prefix, so getDetail
 * reads mnDetail. No range is enforced, so any int can be stored.
 */
package com.jalmetec.mioshow.beans;

/**
 * @ClassName: private_setting_bean
 */
public class private_setting_bean {
    private int mnDetail = 1;
    private int mnGeo = 1;
    private int mnPriMsg = 1;
    private int mnComment = 1;
    /**
     * Its accessors keep the b prefix, giving setbSearch and isbSearch.
     */
    private boolean bSearch = true;
    private int mnForward = 1;

    public int getDetail() {
        return mnDetail;
    }

    public void setDetail(final int mnDetail) {
        this.mnDetail = mnDetail;
    }

    public int getGeo() {
        return mnGeo;
    }

    public void setGeo(final int mnGeo) {
        this.mnGeo = mnGeo;
    }

    public int getPriMsg() {
        return mnPriMsg;
    }

    public void setPriMsg(final int mnPriMsg) {
        this.mnPriMsg = mnPriMsg;
    }

    public int getComment() {
        return mnComment;
    }

    public void setComment(final int mnComment) {
        this.mnComment = mnComment;
    }

    public int getForward() {
        return mnForward;
    }

    public void setForward(final int mnForward) {
        this.mnForward = mnForward;
    }

    public void setbSearch(final boolean bSearch) {
        this.bSearch = bSearch;
    }

    public boolean isbSearch() {
        return bSearch;
    }
}
