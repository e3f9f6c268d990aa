/*
 * Holds a list of User entries together with the same read, unread and size counts as
 * GetMessNumData and a set of paging markers, extending ResultData. Every scalar is a string that
 * accessors store and return unchanged, so no field is parsed, validated or defaulted here and
 * anything never set reads as null.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class GetMessageData extends ResultData {
    private String total_page;
    /**
     * These counts repeat the fields of GetMessNumData, but the two classes share no type for
     * them, so code reading counts must handle each class separately.
     */
    private String read_num;
    private String notread_num;
    private String size;
    private String cur_page;
    private String total_size;
    private String begin_id;
    private String end_id;
    private String has_more;
    /**
     * setUser keeps the given list reference, so changes the caller makes to that list are visible
     * through getUser.
     */
    private List<User> user;

    public List<User> getUser() {
        return user;
    }

    public void setUser(List<User> user) {
        this.user = user;
    }

    public String getRead_num() {
        return read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public String getNotread_num() {
        return notread_num;
    }

    public void setNotread_num(String notread_num) {
        this.notread_num = notread_num;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTotal_page() {
        return total_page;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public String getCur_page() {
        return cur_page;
    }

    public void setCur_page(String cur_page) {
        this.cur_page = cur_page;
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

    public String getEnd_id() {
        return end_id;
    }

    public void setEnd_id(String end_id) {
        this.end_id = end_id;
    }

    public String getHas_more() {
        return has_more;
    }

    public void setHas_more(String has_more) {
        this.has_more = has_more;
    }
}
