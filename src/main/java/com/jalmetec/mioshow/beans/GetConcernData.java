/*
 * Holds a list of UserConcern entries together with paging and position markers, on top of
 * whatever ResultData carries. Every marker is kept as a raw string and the accessors only store
 * and return, so nothing is parsed, checked or defaulted here and any field never set reads as
 * null.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class GetConcernData extends ResultData {
    /**
     * The setter keeps the exact list reference it is given, so later changes to that list show
     * through getUser.
     */
    private List<UserConcern> user;
    private String total_page;
    private String cur_page;
    private String has_more;
    private String end_distance;
    private String end_id;
    private String total_size;
    private String begin_id;

    public List<UserConcern> getUser() {
        return user;
    }

    public String getTotal_page() {
        return total_page;
    }

    public String getCur_page() {
        return cur_page;
    }

    public void setUser(List<UserConcern> user) {
        this.user = user;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public void setCur_page(String cur_page) {
        this.cur_page = cur_page;
    }

    public String getHas_more() {
        return has_more;
    }

    public void setHas_more(String has_more) {
        this.has_more = has_more;
    }

    public String getEnd_distance() {
        return end_distance;
    }

    public void setEnd_distance(String end_distance) {
        this.end_distance = end_distance;
    }

    public String getEnd_id() {
        return end_id;
    }

    public void setEnd_id(String end_id) {
        this.end_id = end_id;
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
}
