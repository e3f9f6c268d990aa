/*
 * A mutable holder for one listed user. It has seventeen string fields taken from the reply, an
 * optional picture list, and seven booleans. The booleans start false by Java default and change
 * only through their setters. Every setter stores its argument as given, with no checks, so null
 * and empty values pass through. Some fields have setters but no getter in this class.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

/**
 * A user of a user list reply (followings, fans, search, recommendations, likes and forwards),
 * filled through its setters by ParseConcernFansXml. The boolean flags are list state kept by the
 * app, not reply data.
 */
public class UserConcern {
    private String user_id;
    private String portrait_path;
    private String nickname;
    private String sex;
    /**
     * The counts stay the reply's text, so a caller must parse them before sorting or arithmetic.
     */
    private String concern_num;
    private String fans_num;
    /**
     * Kept as text, so a check compares strings rather than reading a boolean.
     */
    private String is_concerned;
    private String real_name;
    private String country;
    private String province;
    private String city;
    private String location;
    private String distance;
    private String mobile;
    private String account;
    private String number;
    private String type;
    /**
     * Up to four pictures of a recommended user; null when the reply had none.
     */
    private List<Picture> picture;
    /**
     * Read through getConcernEnable, while the other six flags use an is-prefixed getter.
     */
    private boolean concernEnable;
    private boolean avatarUseable;
    /**
     * The flags are independent of the reply fields. A bean reused for another user keeps its old
     * flag values unless each one is set again.
     */
    private boolean delChecked;
    private boolean firPicUseable;
    private boolean secPicUseable;
    private boolean thiPicUseable;
    private boolean fouPicUseable;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPortrait_path() {
        return portrait_path;
    }

    public void setPortrait_path(String portrait_path) {
        this.portrait_path = portrait_path;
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

    public void setConcern_num(String concern_num) {
        this.concern_num = concern_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getIs_concerned() {
        return is_concerned;
    }

    public void setIs_concerned(String is_concerned) {
        this.is_concerned = is_concerned;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Picture> getPicture() {
        return picture;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getPicture.
     */
    public void setPicture(List<Picture> picture) {
        this.picture = picture;
    }

    public boolean getConcernEnable() {
        return concernEnable;
    }

    public void setConcernEnable(boolean concernEnable) {
        this.concernEnable = concernEnable;
    }

    public boolean isAvatarUseable() {
        return avatarUseable;
    }

    public void setAvatarUseable(boolean avatarUseable) {
        this.avatarUseable = avatarUseable;
    }

    public boolean isDelChecked() {
        return delChecked;
    }

    public void setDelChecked(boolean delChecked) {
        this.delChecked = delChecked;
    }

    public boolean isFirPicUseable() {
        return firPicUseable;
    }

    public void setFirPicUseable(boolean firPicUseable) {
        this.firPicUseable = firPicUseable;
    }

    public boolean isSecPicUseable() {
        return secPicUseable;
    }

    public void setSecPicUseable(boolean secPicUseable) {
        this.secPicUseable = secPicUseable;
    }

    public boolean isThiPicUseable() {
        return thiPicUseable;
    }

    public void setThiPicUseable(boolean thiPicUseable) {
        this.thiPicUseable = thiPicUseable;
    }

    public boolean isFouPicUseable() {
        return fouPicUseable;
    }

    public void setFouPicUseable(boolean fouPicUseable) {
        this.fouPicUseable = fouPicUseable;
    }
}
