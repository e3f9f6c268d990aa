/*
 * Login reply: adds the user's id, nickname and sex to the inherited result code. All three are
 * kept as the reply's strings, without parsing or checks.
 */
package com.jalmetec.mioshow.beans;

public class LoginData extends ResultData {
    private String user_id;
    private String nickname;
    /** "0" female, "1" male, as the main screen reads it. */
    private String sex;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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
}
