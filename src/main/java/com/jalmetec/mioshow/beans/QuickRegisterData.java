package com.jalmetec.mioshow.beans;

import java.util.List;

/**
 * Filled by ParseSmsBindInfoXml: mo holds the SMS the phone must send to bind its number. It
 * extends ResultData directly, as the parsers need, so it cannot share GetSmsBindInfoData. A quick
 * registration also gives the new user's id and the account name the server made for logging in.
 */
public class QuickRegisterData extends ResultData {
    private String user_id;
    private String name;
    private List<SmsBindInfo> mo;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SmsBindInfo> getMo() {
        return mo;
    }

    public void setMo(List<SmsBindInfo> mo) {
        this.mo = mo;
    }
}
