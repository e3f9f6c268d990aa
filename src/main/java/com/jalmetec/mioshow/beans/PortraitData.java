/*
 * Adds one portrait path String to ResultData, stored and returned unchanged.
 */
package com.jalmetec.mioshow.beans;

public class PortraitData extends ResultData {
    private String portrait_path;

    public String getPortrait_path() {
        return portrait_path;
    }

    public void setPortrait_path(final String portrait_path) {
        this.portrait_path = portrait_path;
    }

}
