/*
 * Pairs a service number with a content text. Both are Strings stored and returned unchanged with
 * no validation, and either reads as null until it is set.
 */
package com.jalmetec.mioshow.beans;

/**
 * @ClassName: SmsBindInfo
 */
public class SmsBindInfo {
    private String service_number;
    private String content;

    public String getService_number() {
        return service_number;
    }

    public void setService_number(final String service_number) {
        this.service_number = service_number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

}
