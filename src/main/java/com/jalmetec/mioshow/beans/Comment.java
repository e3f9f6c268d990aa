/*
 * Holds one comment: its id, the author's id, nickname and portrait path, the text, two dates,
 * string flags, and the nickname and user id of a cited user. All values are strings stored as
 * given, except isDelEnable, a boolean that starts false and has its own setDelEnable/getDelEnable
 * pair.
 */
package com.jalmetec.mioshow.beans;

public class Comment{
    private String comment_id;
    private String user_id;
    private String nickname;
    private String portrait_path;
    private String content;
    private String add_date;
    private String current_date;
    /**
     * is_delete is text and is not linked to isDelEnable; changing one leaves the other as it was.
     */
    private String is_delete;
    private String is_concerned;
    /**
     * cited_nickname and cited_user_id are set separately, so either may be null while the other
     * is set.
     */
    private String cited_nickname;
    private String cited_user_id;
    private boolean isDelEnable;
    
    public void setDelEnable(boolean isEnable) {
        isDelEnable = isEnable;
    }
    
    public boolean getDelEnable() {
        return isDelEnable;
    }
    
    public String getComment_id() {
        return comment_id;
    }
    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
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
    public String getPortrait_path() {
        return portrait_path;
    }
    public void setPortrait_path(String portrait_path) {
        this.portrait_path = portrait_path;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getAdd_date() {
        return add_date;
    }
    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
    
    /**
     * current_date is only stored next to add_date; nothing here compares or derives one from the
     * other.
     */
    public String getCurrent_date() {
        return current_date;
    }
    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }
    public String getIs_delete() {
        return is_delete;
    }
    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }
    public String getIs_concerned() {
        return is_concerned;
    }
    public void setIs_concerned(String is_concerned) {
        this.is_concerned = is_concerned;
    }
    public String getCited_nickname() {
        return cited_nickname;
    }
    public void setCited_nickname(String cited_nickname) {
        this.cited_nickname = cited_nickname;
    }
    public String getCited_user_id() {
        return cited_user_id;
    }
    public void setCited_user_id(String cited_user_id) {
        this.cited_user_id = cited_user_id;
    }
    
}
