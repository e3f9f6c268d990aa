/*
 * Holds one picture post: the poster's id, nickname, sex and portrait, the picture path and
 * description, dates, location, praise, comment and forward counts, and yes/no flags, all as
 * strings. A parallel set of src_-prefixed fields repeats the author, description, date and count
 * fields for a second post, next to forward_id and src_forward_id. With these sit a tag list, a
 * comment list, end_id and has_more, and four booleans (delete, like, picture loaded, read) that
 * start false. Values are only stored and returned; nothing is derived or checked.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

public class DynamicPicture {

    /**
     * Every string field is null until its setter runs; counts such as praise_number are text, so
     * a caller doing arithmetic must parse them and handle null.
     */
    private String user_id;

    private String sex;
    private String nickname;

    private String portrait_path;

    private String add_date;

    private String current_date;

    private String picture_path;

    private String description;

    /**
     * The is_ flags are strings, not booleans; this class never compares them, so their meaning
     * rests on the text the caller stores.
     */
    private String is_forward;

    private String is_praise;

    private String is_collection;

    private String is_delete;

    private String is_comment;

    private String location;

    private String praise_number;

    private String comment_number;

    private String forward_number;

    /**
     * These mirror the poster fields above for a second post; this class never copies values
     * between the src_ fields and the plain ones.
     */
    private String src_user_id;

    private String src_nickname;

    private String src_forward_id;

    private String src_portrait_path;

    private String src_description;

    private String src_add_date;

    private String src_praise_number;

    private String src_comment_number;

    private String src_forward_number;

    private String src_sex;

    private String forward_id;

    /**
     * Separate from the is_delete string; setting one never updates the other, so code that needs
     * both must keep them in step.
     */
    private boolean isDelEnable;

    /**
     * Stored and returned by reference; its accessors keep the m prefix in their names
     * (getmPicTagsList, setmPicTagsList).
     */
    private List<PicTag> mPicTagsList;

    private boolean isLoadPicSucc;

    public boolean isLoadPicSucc() {
        return isLoadPicSucc;
    }

    public void setLoadPicSucc(boolean isLoadPicSucc) {
        this.isLoadPicSucc = isLoadPicSucc;
    }

    /**
     * Reads isRead, which is declared below its accessors; a Java field is visible throughout its
     * class wherever it is declared.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    private boolean isRead;

    /**
     * Stored by reference, so changes made through the list that getCommentList returns show up in
     * this object.
     */
    private List<Comment> commentList;

    private String end_id;

    private String has_more;

    private String is_concerned;

    private String email_control;

    /**
     * The two prefix strings are only stored and returned; nothing here joins them with the praise
     * or forward counts.
     */
    private String praiseInfoPrefix;

    private String forwardInfoPrefix;

    private boolean isLikeEnable;

    public String getForward_id() {
        return forward_id;
    }

    public void setForward_id(String forward_id) {
        this.forward_id = forward_id;
    }

    /**
     * The pair is named setLikeEnable/getLikeEnable rather than after the field, the same pattern
     * used for the delete flag.
     */
    public void setLikeEnable(boolean isEnable) {
        isLikeEnable = isEnable;
    }

    public boolean getLikeEnable() {
        return isLikeEnable;
    }

    public void setDelEnable(boolean isEnable) {
        isDelEnable = isEnable;
    }

    public boolean getDelEnable() {
        return isDelEnable;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait_path() {
        return portrait_path;
    }

    public String getAdd_date() {
        return add_date;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public String getDescription() {
        return description;
    }

    public String getIs_forward() {
        return is_forward;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setUser_id(String mUser_id) {
        this.user_id = mUser_id;
    }

    public void setNickname(String mNickname) {
        this.nickname = mNickname;
    }

    public void setPortrait_path(String mPortrait_path) {
        this.portrait_path = mPortrait_path;
    }

    public void setAdd_date(String mAdd_date) {
        this.add_date = mAdd_date;
    }

    public void setCurrent_date(String mCurrent_date) {
        this.current_date = mCurrent_date;
    }

    public void setPicture_path(String mPicture_path) {
        this.picture_path = mPicture_path;
    }

    public void setDescription(String mDescription) {
        this.description = mDescription;
    }

    public void setIs_forward(String mIs_forward) {
        this.is_forward = mIs_forward;
    }

    public void setIs_delete(String mIs_delete) {
        this.is_delete = mIs_delete;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String mIs_praise) {
        this.is_praise = mIs_praise;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String mIs_collection) {
        this.is_collection = mIs_collection;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String mIs_comment) {
        this.is_comment = mIs_comment;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String mSex) {
        this.sex = mSex;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String mLocation) {
        this.location = mLocation;
    }

    public String getPraise_number() {
        return praise_number;
    }

    public void setPraise_number(String mPraise_number) {
        this.praise_number = mPraise_number;
    }

    public String getComment_number() {
        return comment_number;
    }

    public void setComment_number(String mComment_number) {
        this.comment_number = mComment_number;
    }

    public String getPraiseInfoPrefix() {
        return praiseInfoPrefix;
    }

    public void setPraiseInfoPrefix(String mPraiseInfoPrefix) {
        this.praiseInfoPrefix = mPraiseInfoPrefix;
    }

    public String getForwardInfoPrefix() {
        return forwardInfoPrefix;
    }

    public void setForwardInfoPrefix(String mForwardInfoPrefix) {
        this.forwardInfoPrefix = mForwardInfoPrefix;
    }

    public String getForward_number() {
        return forward_number;
    }

    public void setForward_number(String mForward_number) {
        this.forward_number = mForward_number;
    }

    public String getSrc_user_id() {
        return src_user_id;
    }

    public void setSrc_user_id(String mSrc_user_id) {
        this.src_user_id = mSrc_user_id;
    }

    public String getSrc_nickname() {
        return src_nickname;
    }

    public void setSrc_nickname(String mSrc_nickname) {
        this.src_nickname = mSrc_nickname;
    }

    public String getSrc_forward_id() {
        return src_forward_id;
    }

    public void setSrc_forward_id(String mSrc_forward_id) {
        this.src_forward_id = mSrc_forward_id;
    }

    public String getSrc_portrait_path() {
        return src_portrait_path;
    }

    public void setSrc_portrait_path(String mSrc_portrait_path) {
        this.src_portrait_path = mSrc_portrait_path;
    }

    public String getSrc_description() {
        return src_description;
    }

    public void setSrc_description(String mSrc_description) {
        this.src_description = mSrc_description;
    }

    public String getSrc_add_date() {
        return src_add_date;
    }

    public void setSrc_add_date(String mSrc_add_date) {
        this.src_add_date = mSrc_add_date;
    }

    public String getSrc_praise_number() {
        return src_praise_number;
    }

    public void setSrc_praise_number(String mSrc_praise_number) {
        this.src_praise_number = mSrc_praise_number;
    }

    public String getSrc_comment_number() {
        return src_comment_number;
    }

    public void setSrc_comment_number(String mSrc_comment_number) {
        this.src_comment_number = mSrc_comment_number;
    }

    public String getSrc_forward_number() {
        return src_forward_number;
    }

    public void setSrc_forward_number(String mSrc_forward_number) {
        this.src_forward_number = mSrc_forward_number;
    }

    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public List<PicTag> getmPicTagsList() {
        return mPicTagsList;
    }

    public void setmPicTagsList(List<PicTag> mPicTagsList) {
        this.mPicTagsList = mPicTagsList;
    }

    public String getSrc_sex() {
        return src_sex;
    }

    public void setSrc_sex(String mSrc_sex) {
        this.src_sex = mSrc_sex;
    }

    public String getHas_more() {
        return has_more;
    }

    public void setHas_more(String mHas_more) {
        this.has_more = mHas_more;
    }

    public String getEnd_id() {
        return end_id;
    }

    public void setEnd_id(String mEnd_id) {
        this.end_id = mEnd_id;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> mCommentList) {
        this.commentList = mCommentList;
    }

    public String getIs_concerned() {
        return is_concerned;
    }

    public void setIs_concerned(String mIs_concerned) {
        this.is_concerned = mIs_concerned;
    }

    public String getEmail_control() {
        return email_control;
    }

    public void setEmail_control(String mEmail_control) {
        this.email_control = mEmail_control;
    }
}
