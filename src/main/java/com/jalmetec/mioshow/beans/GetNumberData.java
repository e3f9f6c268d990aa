package com.jalmetec.mioshow.beans;

/**
 * Reply that carries one count, such as the new like, comment, following or fans number.
 */
public class GetNumberData extends ResultData {
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
