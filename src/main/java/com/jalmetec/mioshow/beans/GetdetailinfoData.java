/*
 * Holds editable personal detail fields as strings and supports a snapshot-and-compare cycle: the
 * copy constructor takes a snapshot, reinitPersonDetailInfo replaces nulls with defaults, and
 * isChanged reports whether any compared field differs from another instance. isChanged calls
 * equals on this object's own fields, so reinitPersonDetailInfo must run on it first or a null
 * field throws NullPointerException. copy refreshes most fields from another instance in place.
 */
package com.jalmetec.mioshow.beans;

public class GetdetailinfoData extends ResultData {
    private String nickname;
    private String sex;
    private String portrait_path;
    private String birthday_control;
    private String detail_control;
    private String birthday;
    private String country;
    private String province;
    private String city;
    private String detail_location;
    private String mobile;
    private String email;
    private String qq;
    private String introduction;

    /**
     * 拷贝构造函数
     * 
     * @param info
     */
    public GetdetailinfoData(GetdetailinfoData info) {
        // Copies all fourteen fields from info by reference, including portrait_path and mobile; a
        // null info throws NullPointerException at this first access.
        nickname = info.getNickname();
        sex = info.getSex();
        portrait_path = info.getPortrait_path();
        birthday_control = info.getBirthday_control();
        detail_control = info.getDetail_control();
        birthday = info.getBirthday();
        country = info.getCountry();
        province = info.getProvince();
        city = info.getCity();
        detail_location = info.getDetail_location();
        mobile = info.getMobile();
        email = info.getEmail();
        qq = info.getQq();
        introduction = info.getIntroduction();
    }

    /**
     * Leaves every field null, so reinitPersonDetailInfo is needed before isChanged is called on
     * this instance.
     */
    public GetdetailinfoData() {

    }

    /**
     * Overwrites twelve fields from info but leaves portrait_path and mobile as they were, unlike
     * the copy constructor; fields that are null in info become null here.
     */
    public void copy(GetdetailinfoData info) {
        nickname = info.getNickname();
        sex = info.getSex();
        birthday_control = info.getBirthday_control();
        detail_control = info.getDetail_control();
        birthday = info.getBirthday();
        country = info.getCountry();
        province = info.getProvince();
        city = info.getCity();
        detail_location = info.getDetail_location();
        email = info.getEmail();
        qq = info.getQq();
        introduction = info.getIntroduction();
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getDetail_location() {
        return detail_location;
    }

    public void setDetail_location(String detail_location) {
        this.detail_location = detail_location;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPortrait_path() {
        return portrait_path;
    }

    public void setPortrait_path(String portrait_path) {
        this.portrait_path = portrait_path;
    }

    public String getBirthday_control() {
        return birthday_control;
    }

    public void setBirthday_control(String birthday_control) {
        this.birthday_control = birthday_control;
    }

    public String getDetail_control() {
        return detail_control;
    }

    public void setDetail_control(String detail_control) {
        this.detail_control = detail_control;
    }

    /**
     * Fills only null fields, leaving set ones alone: sex and birthday_control become "0",
     * detail_control becomes "1", and the other text fields become empty strings. portrait_path is
     * not touched and can stay null. A second call changes nothing.
     */
    public void reinitPersonDetailInfo() {
        if (null == nickname) {
            nickname = "";
        }
        if (null == sex) {
            sex = "0";
        }
        if (null == birthday_control) {
            birthday_control = "0";
        }
        if (null == detail_control) {
            detail_control = "1";
        }
        if (null == birthday) {
            birthday = "";
        }
        if (null == country) {
            country = "";
        }
        if (null == province) {
            province = "";
        }
        if (null == city) {
            city = "";
        }
        if (null == detail_location) {
            detail_location = "";
        }
        if (null == mobile) {
            mobile = "";
        }
        if (null == email) {
            email = "";
        }
        if (null == qq) {
            qq = "";
        }
        if (null == introduction) {
            introduction = "";
        }

    }

    /**
     * Compares thirteen fields with equals, skipping portrait_path, and returns true on the first
     * mismatch. This object's fields must be non-null, but info's may be null: equals(null) is
     * false, so a null there counts as changed. For example, after reinitPersonDetailInfo a null
     * nickname here becomes "", and against an info whose nickname is null the result is true.
     */
    public boolean isChanged(GetdetailinfoData info) {
        if (!(nickname.equals(info.getNickname()))
                || !(sex.equals(info.getSex()))
                || !(birthday_control.equals(info.getBirthday_control()))
                || !(detail_location.equals(info.getDetail_location()))
                || !(birthday.equals(info.getBirthday()))
                || !(country.equals(info.getCountry()))
                || !(province.equals(info.getProvince()))
                || !(city.equals(info.getCity()))
                || !(detail_control.equals(info.getDetail_control()))
                || !(mobile.equals(info.getMobile()))
                || !(email.equals(info.getEmail()))
                || !(qq.equals(info.getQq()))
                || !(introduction.equals(info.getIntroduction()))) {
            return true;
        } else {
            return false;
        }
    }
}
