/*
 * Holds a user's profile summary and relationship flags on top of ResultData: name, sex, portrait
 * path, region, four counters and three flag fields. Each accessor only stores or returns its
 * field, so unlike GetPrivacyData no getter supplies a default and unset values read as null.
 */
package com.jalmetec.mioshow.beans;

public class GetInfoData extends ResultData {

    private String nickname;
    private String sex;
    private String portrait_path;
    private String country;
    private String province;
    private String city;
    /**
     * The counters are strings, so callers must parse them before doing arithmetic; null or
     * non-numeric text is not handled here.
     */
    private String fans_num;
    private String concern_num;
    private String mydynamic_num;
    private String myfavorite_num;
    /**
     * The relation flags are raw strings and this class fixes no set of allowed values, so
     * comparisons must match whatever text was stored.
     */
    private String is_concerned;
    private String is_fans;
    /**
     * email_control is held without the fallback that GetPrivacyData's getter applies, so here a
     * missing value stays null.
     */
    private String email_control;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getPortrait_path() {
        return portrait_path;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getConcern_num() {
        return concern_num;
    }

    public String getMydynamic_num() {
        return mydynamic_num;
    }

    public void setMydynamic_num(String mydynamic_num) {
        this.mydynamic_num = mydynamic_num;
    }

    public String getMyfavorite_num() {
        return myfavorite_num;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPortrait_path(String portrait_path) {
        this.portrait_path = portrait_path;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public void setConcern_num(String concern_num) {
        this.concern_num = concern_num;
    }

    public void setMyfavorite_num(String myfavorite_num) {
        this.myfavorite_num = myfavorite_num;
    }

    public String getIs_concerned() {
        return is_concerned;
    }

    public void setIs_concerned(String is_concerned) {
        this.is_concerned = is_concerned;
    }

    public String getIs_fans() {
        return is_fans;
    }

    public void setIs_fans(String is_fans) {
        this.is_fans = is_fans;
    }

    public String getEmail_control() {
        return email_control;
    }

    public void setEmail_control(String email_control) {
        this.email_control = email_control;
    }

}
