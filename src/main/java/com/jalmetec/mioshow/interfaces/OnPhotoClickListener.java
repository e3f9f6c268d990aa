package com.jalmetec.mioshow.interfaces;

import android.view.View;

/**
 * @description:Triggered when the user tap on one item, including main page
 */
public interface OnPhotoClickListener {
    /**
     * @description:Photo on a single click
     * @param photoid:select photo id.
     * @param position: list item position.
     */
    public void onPhotoClick(String photoid, int position);

    /**
     * @description:The user tap on the picture layout when commentlistview been briefly shown, move tap on the layout photo displayed
     * @param photoid:select photo id.
     * @param position: list item position.
     */
    public void onViewSrcPhotoClick(String photoid, String sPhotoUrl, int position);

    /**
     * @description:Avatar to be clicked
     * @param userid: select user id.
     */
    public void onAvatarClick(String userid);

    /**
     * @description:Other users avatar load finished.
     * 
     * @param position:list item position.
     */
    public void onAvatarLoadingFinished(int position);

    /**
     * @description:The linear layout to be clicked
     * @param header  
     * @param othersPhotoWallLayout   
     * @param option  
     * @param isShowingComment
     * @param position
     * @param srcId
     *
     */
    public void onViewOrCloseCommentsBtnClick(View header, View othersPhotoWallLayout, String option,
            boolean isShowingComment, int position, int srcId);

    /**
     * @description:For More button on a single click
     * @param photoid:select photo id.
     * @param position:list item position.
     */
    public void onMoreBtnClick(String photoid, int position);

    /**
     * @description:The picture load completed
     * @param option
     * @param position
     * @param b
     */
    public void onPhotoLoadFinished(String option, int position, boolean b);

    /**
     *
     * @description:Click on a single item list of comments.
     * @param photoid:select photo id.
     * @param commentid
     * @param userid
     * @param position
     */
    public void onReplyCommentBtnClick(String photoid, String commentid, String userid, int position);

    /**
     * 
     * @description:Click on a single item list of comments.
     * @param linearLayout
     * @param photoid
     * @param commentid
     * @param position
     */
    public void onDelCommentBtnClick(View linearLayout, String photoid, String commentid, int position);

    /**
     * 
     * @description:Click View to be all comment
     * @param photoid
     * @param position
     */
    public void onViewAllComment(String photoid, int position);

    /**
     * 
     * @description:The userid corresponding to total input pressed hot photo wall hall button 
     * @param option:该你的点赞，还为藏
     */
    public void onForwardAndPraiseClick(String option, int position);

    /**
     * @description:User of a single click
     * @param userid:select user id.
     */
    public void onUserClick(String userid);

    /**
     * 
     * @description:Forwarded for a single picture
     * @param option  
     * @param position
     */
    public void onForwardBtnClick(View locationLayout, String option, int position);

    /**
     * 
     * @description:Point a single picture thumb
     * @param option
     * @param position
     */
    public void onLikeBtnClick(View likeImageView, String option, int position);

    /**
     * 
     * @description:Comment button on a single click
     * @param photoId
     * @param position
     * @param isCommentShowing
     */
    public void onCommentBtnClick(String photoId, int position, boolean isCommentShowing);
}
