/*
 * Holds one picture detail result as a mutable bean on top of ResultData: a nested
 * PictureDetailUser, a list of Comment objects, and String fields for ids, paths, dates, text,
 * counts and yes/no flags. No method converts, checks or combines values. Each setter stores its
 * argument as given and each getter returns it unchanged, so a field that was never set reads as
 * null. Counts and flags are kept as text, which leaves parsing and comparison to whoever reads
 * them.
 */
package com.jalmetec.mioshow.beans;

import java.util.List;

/**
 * @ClassName: PictureDetailData
 */
public class PictureDetailData extends ResultData {
    /**
     * Kept by reference: getUser returns the same object that setUser received, so edits made
     * through either side are shared.
     */
    private PictureDetailUser user;
    private String picture_id;
    private String forward_id;
    /**
     * Stored independently of forward_id and next_forward_id. Nothing here ties the three ids
     * together or checks that they differ.
     */
    private String pre_forward_id;
    private String next_forward_id;
    private String picture_path;
    /**
     * Both dates are raw text with no format enforced, so any ordering or elapsed time worked out
     * from them has to be computed outside the bean.
     */
    private String add_date;
    private String current_date;
    private String description;
    private String location;
    /**
     * The counts are Strings, not numbers. A reader must parse them, for example
     * Integer.parseInt("12") gives 12, and must handle null or non-numeric text, because the bean
     * never validates them.
     */
    private String praise_number;
    private String comment_number;
    private String forward_number;
    /**
     * The is_ fields hold flags as text. The bean neither restricts nor normalises their values,
     * so comparisons must use the exact strings that were set.
     */
    private String is_praise;
    private String is_forward;
    private String is_delete;
    private String is_comment;
    private String is_collection;
    private String forward_nickname;
    private String praise_nickname;
    /**
     * Kept as text alongside end_id. The bean does not relate either of them to the size of the
     * comment list.
     */
    private String has_more;
    private String end_id;
    /**
     * Null until setComment runs, so readers should check it before iterating.
     */
    private List<Comment> comment;
    private String is_concerned;
    private String email_control;
    private String src_user_id;
    private String src_nickname;

    public PictureDetailUser getUser() {
        return user;
    }

    public void setUser(final PictureDetailUser user) {
        this.user = user;
    }

    public String getPicture_id() {
        return picture_id;
    }

    public void setPicture_id(final String picture_id) {
        this.picture_id = picture_id;
    }

    public String getForward_id() {
        return forward_id;
    }

    public void setForward_id(final String forward_id) {
        this.forward_id = forward_id;
    }

    public String getPre_forward_id() {
        return pre_forward_id;
    }

    public void setPre_forward_id(final String pre_forward_id) {
        this.pre_forward_id = pre_forward_id;
    }

    public String getNext_forward_id() {
        return next_forward_id;
    }

    public void setNext_forward_id(final String next_forward_id) {
        this.next_forward_id = next_forward_id;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(final String picture_path) {
        this.picture_path = picture_path;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public String getPraise_number() {
        return praise_number;
    }

    public void setPraise_number(final String praise_number) {
        this.praise_number = praise_number;
    }

    public String getComment_number() {
        return comment_number;
    }

    public void setComment_number(final String comment_number) {
        this.comment_number = comment_number;
    }

    public String getForward_number() {
        return forward_number;
    }

    public void setForward_number(final String forward_number) {
        this.forward_number = forward_number;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(final String is_praise) {
        this.is_praise = is_praise;
    }

    public String getIs_forward() {
        return is_forward;
    }

    public void setIs_forward(final String is_forward) {
        this.is_forward = is_forward;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(final String is_delete) {
        this.is_delete = is_delete;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(final String is_comment) {
        this.is_comment = is_comment;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(final String is_collection) {
        this.is_collection = is_collection;
    }

    public String getForward_nickname() {
        return forward_nickname;
    }

    public void setForward_nickname(final String forward_nickname) {
        this.forward_nickname = forward_nickname;
    }

    public String getPraise_nickname() {
        return praise_nickname;
    }

    public void setPraise_nickname(final String praise_nickname) {
        this.praise_nickname = praise_nickname;
    }

    public String getHas_more() {
        return has_more;
    }

    public void setHas_more(final String has_more) {
        this.has_more = has_more;
    }

    public String getEnd_id() {
        return end_id;
    }

    public void setEnd_id(final String end_id) {
        this.end_id = end_id;
    }

    public List<Comment> getComment() {
        return comment;
    }

    /**
     * Stores the caller's list itself, not a copy, so later adds or removes on that list show
     * through getComment.
     */
    public void setComment(final List<Comment> comment) {
        this.comment = comment;
    }

    public String getSrc_user_id() {
        return src_user_id;
    }

    public void setSrc_user_id(final String src_user_id) {
        this.src_user_id = src_user_id;
    }

    public String getSrc_nickname() {
        return src_nickname;
    }

    public void setSrc_nickname(final String src_nickname) {
        this.src_nickname = src_nickname;
    }

    public String getIs_concerned() {
        return is_concerned;
    }

    public void setIs_concerned(final String is_concerned) {
        this.is_concerned = is_concerned;
    }

    public String getEmail_control() {
        return email_control;
    }

    public void setEmail_control(final String email_control) {
        this.email_control = email_control;
    }

}
