/*
 * Adds paging information and a list of SpecEffect entries to ResultData. Every paging value,
 * including the totals and the current page, is a String, so callers must parse them before any
 * arithmetic. The bean does not check that cur_page stays within total_page or that the list size
 * matches total_size.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class ThemeSpecData extends ResultData {

    private String has_more;
    private String begin_id;
    private String end_id;
    private String total_page;
    private String total_size;
    private String cur_page;
    private List<SpecEffect> effect;

    public String getHas_more() {
        return has_more;
    }

    public void setHas_more(final String has_more) {
        this.has_more = has_more;
    }

    public String getBegin_id() {
        return begin_id;
    }

    public void setBegin_id(final String begin_id) {
        this.begin_id = begin_id;
    }

    public String getEnd_id() {
        return end_id;
    }

    public void setEnd_id(final String end_id) {
        this.end_id = end_id;
    }

    public String getTotal_page() {
        return total_page;
    }

    public void setTotal_page(final String total_page) {
        this.total_page = total_page;
    }

    public String getTotal_size() {
        return total_size;
    }

    public void setTotal_size(final String total_size) {
        this.total_size = total_size;
    }

    public String getCur_page() {
        return cur_page;
    }

    public void setCur_page(final String cur_page) {
        this.cur_page = cur_page;
    }

    public List<SpecEffect> getEffect() {
        return effect;
    }

    /**
     * Keeps the given list itself, so changes made to it afterwards show through getEffect.
     */
    public void setEffect(final List<SpecEffect> effect) {
        this.effect = effect;
    }

}
