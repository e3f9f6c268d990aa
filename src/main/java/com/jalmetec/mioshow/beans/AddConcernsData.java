/*
 * Adds one text field, concern_num, to what ResultData carries; it is null until set.
 */
package com.jalmetec.mioshow.beans;

public class AddConcernsData extends ResultData{
    private String concern_num;

    public String getConcern_num() {
        return concern_num;
    }

    public void setConcern_num(String concern_num) {
        this.concern_num = concern_num;
    }
}
