/*
 * Carries one batch of Picture entries with page counts, current page, bounding ids and a has_more
 * flag; every value apart from the list is a string, stored exactly as set.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class CollectionListData extends ResultData{

    private String total_page;
    private String total_size;
    private String cur_page;
	/**
	 * Kept by reference and null until set; total_size is not computed from this list, so the two
	 * may differ.
	 */
	private List<Picture> picture;
    private String begin_id;
    private String end_id;
    private String has_more;

    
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
    public List<Picture> getPicture() {
        return picture;
    }
    public void setPicture(List<Picture> picture) {
        this.picture = picture;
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
