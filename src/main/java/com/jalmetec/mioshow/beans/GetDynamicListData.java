/*
 * Holds a list of DynamicPicture entries plus paging markers, extending ResultData. All markers
 * are strings stored and returned unchanged, with no parsing or defaults, so unset fields read as
 * null and callers must convert has_more or the page and size values themselves.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class GetDynamicListData extends ResultData {
    /**
     * setPicture stores the given list reference itself, so the list read back is the caller's
     * own.
     */
    private List<DynamicPicture> picture;
    private String has_more;
    private String end_id;
    private String total_page;
    private String total_size;
    private String begin_id;
    private String cur_page;

    public List<DynamicPicture> getPicture() {
        return picture;
    }

    public void setPicture(List<DynamicPicture> picture) {
        this.picture = picture;
    }

    public String getHas_more() {
        return has_more;
    }

    public void setHas_more(String has_more) {
        this.has_more = has_more;
    }

    public String getEnd_id() {
        return end_id;
    }

    public void setEnd_id(String end_id) {
        this.end_id = end_id;
    }

    public String getTotal_page() {
        return total_page;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public String getTotal_size() {
        return total_size;
    }

    public void setTotal_size(String total_size) {
        this.total_size = total_size;
    }

    public String getBegin_id() {
        return begin_id;
    }

    public void setBegin_id(String begin_id) {
        this.begin_id = begin_id;
    }

    public String getCur_page() {
        return cur_page;
    }

    public void setCur_page(String cur_page) {
        this.cur_page = cur_page;
    }
}
