package com.jalmetec.mioshow.beans;

import java.util.List;

/**
 * Filled by ParseSmsBindInfoXml: mo holds the SMS the phone must send to bind its number. It
 * extends ResultData directly, as the parsers need, so it cannot share GetSmsBindInfoData.
 */
public class QuickRegisterData extends ResultData {
    private List<SmsBindInfo> mo;

    public List<SmsBindInfo> getMo() {
        return mo;
    }

    public void setMo(List<SmsBindInfo> mo) {
        this.mo = mo;
    }
}
