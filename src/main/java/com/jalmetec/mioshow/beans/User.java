/*
 * Holds one user-related record as String fields covering identity, a message, a picture, dates
 * and read state, plus four booleans with their own accessors. Each value is set and read
 * independently, and no value is derived from another. The booleans start false and the Strings
 * start null, so a new object reports every flag as off until its setters run.
 */
package com.jalmetec.mioshow.beans;

public class User {
    private String user_id;
    private String nickname;
    private String portrait_path;
    private String sex;
    /**
     * message_id and user_id are independent. The bean does not require either one to be set
     * before the other fields.
     */
    private String message_id;
    private String description;
    private String forward_id;
    private String picture_path;
    private String add_date;
    /**
     * Both dates are raw text with no format imposed, so any comparison or formatting happens
     * outside the bean.
     */
    private String current_date;
    private String is_concerned;
    /**
     * type and is_read are free text, and no allowed values are checked here.
     */
    private String type;
    private String is_read;
    /**
     * The count is kept as text: parse it before comparing it with numbers, and expect null when
     * it was never set.
     */
    private String notread_number;
    private String content;
    /**
     * These four booleans carry an is prefix in the field name. The setters drop it, for example
     * setAvatarUseable, while the getters keep the is form. Under the JavaBeans naming rules, a
     * name-based lookup therefore sees properties such as avatarUseable rather than
     * isAvatarUseable.
     */
    private boolean isAvatarUseable;
    private boolean isPicUseable;
    private boolean isDelBtnEnable;
    private boolean isDelChecked;

    /**
     * Independent of isDelBtnEnable: setting one flag never changes the other, so each has to be
     * managed on its own.
     */
    public boolean isDelChecked() {
        return isDelChecked;
    }

    public void setDelChecked(final boolean isDelChecked) {
        this.isDelChecked = isDelChecked;
    }

    public boolean isAvatarUseable() {
        return isAvatarUseable;
    }

    public boolean isPicUseable() {
        return isPicUseable;
    }

    public void setPicUseable(final boolean isPicUseable) {
        this.isPicUseable = isPicUseable;
    }

    public boolean isDelBtnEnable() {
        return isDelBtnEnable;
    }

    public void setDelBtnEnable(final boolean isDelBtnEnable) {
        this.isDelBtnEnable = isDelBtnEnable;
    }

    public void setAvatarUseable(final boolean isAvatarUseable) {
        this.isAvatarUseable = isAvatarUseable;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(final String message_id) {
        this.message_id = message_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(final String user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public String getIs_concerned() {
        return is_concerned;
    }

    public void setIs_concerned(final String is_concerned) {
        this.is_concerned = is_concerned;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(final String is_read) {
        this.is_read = is_read;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(final String add_date) {
        this.add_date = add_date;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(final String current_date) {
        this.current_date = current_date;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(final String sex) {
        this.sex = sex;
    }

    public String getPortrait_path() {
        return portrait_path;
    }

    public void setPortrait_path(final String portrait_path) {
        this.portrait_path = portrait_path;
    }

    public String getForward_id() {
        return forward_id;
    }

    public void setForward_id(final String forward_id) {
        this.forward_id = forward_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(final String picture_path) {
        this.picture_path = picture_path;
    }

    public String getNotread_number() {
        return notread_number;
    }

    public void setNotread_number(final String notread_number) {
        this.notread_number = notread_number;
    }

}
