/*
 * Wraps a single list of SmsBindInfo entries on top of ResultData, stored and returned as given.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class GetSmsBindInfoData extends ResultData {
    private List<SmsBindInfo> mo;

    public List<SmsBindInfo> getMo() {
        return mo;
    }

    public void setMo(List<SmsBindInfo> mo) {
        this.mo = mo;
    }
}
