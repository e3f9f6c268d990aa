/*
 * Carries three message counts, a recommended nickname and mobile binding details, each a string
 * stored as set, on top of ResultData.
 */
package com.jalmetec.mioshow.beans;

public class GetAllMessageNumData extends ResultData{
    /**
     * Counts are text and nothing here defaults them to zero, so callers must parse them and
     * handle null.
     */
    private String dynamic_number;
    private String private_number;
    private String message_number;
    private String recommend_nickname;
    /**
     * mobile_bind and mobile are separate fields; setting one never changes the other.
     */
    private String mobile_bind;
    private String mobile;
    
    public String getDynamic_number() {
        return dynamic_number;
    }
    public void setDynamic_number(String dynamic_number) {
        this.dynamic_number = dynamic_number;
    }
    public String getPrivate_number() {
        return private_number;
    }
    public void setPrivate_number(String private_number) {
        this.private_number = private_number;
    }
    public String getMessage_number() {
        return message_number;
    }
    public void setMessage_number(String message_number) {
        this.message_number = message_number;
    }
    public String getRecommend_nickname() {
        return recommend_nickname;
    }
    public void setRecommend_nickname(String recommend_nickname) {
        this.recommend_nickname = recommend_nickname;
    }
    public String getMobile_bind() {
        return mobile_bind;
    }
    public void setMobile_bind(String mobile_bind) {
        this.mobile_bind = mobile_bind;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
