/*
 * Holds three message counts, read, unread and size, as raw strings on top of ResultData;
 * accessors store and return them unchanged, so callers parse them and unset values are null.
 */
package com.jalmetec.mioshow.beans;

public class GetMessNumData extends ResultData {
    private String read_num;
    private String notread_num;
    private String size;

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
}
