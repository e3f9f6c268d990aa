/*
 * Carries four String attributes of the user attached to a picture detail, each with a plain
 * getter and setter and no default, so unset values read as null.
 */
package com.jalmetec.mioshow.beans;

/**
 * @ClassName: PictureDetailUser
 */
public class PictureDetailUser {
    private String user_id;
    private String nickname;
    private String portrait_path;
    /**
     * Held as text with no set of allowed values enforced.
     */
    private String sex;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait_path() {
        return portrait_path;
    }

    public void setUser_id(final String user_id) {
        this.user_id = user_id;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait_path(final String portrait_path) {
        this.portrait_path = portrait_path;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(final String sex) {
        this.sex = sex;
    }

}
