/*
 * Carries one batch of Comment objects together with counts and paging values, all of them strings
 * stored exactly as set.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class CommentListData extends ResultData{

    /**
     * Kept by reference and null until set; nothing checks that its size agrees with number or
     * total_size.
     */
    private List<Comment> comment;
    /**
     * has_more is text, not a boolean, so callers compare its value themselves.
     */
    private String has_more;
    private String number;
    private String total_page;
    private String total_size;
    private String cur_page;
    /**
     * begin_id and end_id are plain strings, with no check that they match the first and last
     * comments in the list.
     */
    private String begin_id;
    private String end_id;
    
    public List<Comment> getComment() {
        return comment;
    }
    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }
    public String getHas_more() {
        return has_more;
    }
    public void setHas_more(String has_more) {
        this.has_more = has_more;
    }
    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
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
    public String getCur_page() {
        return cur_page;
    }
    public void setCur_page(String cur_page) {
        this.cur_page = cur_page;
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
}
