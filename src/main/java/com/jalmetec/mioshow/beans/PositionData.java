/*
 * Adds one user id String to ResultData, with no checks when it is set.
 */
package com.jalmetec.mioshow.beans;

public class PositionData extends ResultData {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(final String user_id) {
        this.user_id = user_id;
    }

}
