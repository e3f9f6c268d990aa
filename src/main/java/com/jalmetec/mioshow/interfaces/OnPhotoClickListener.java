package com.jalmetec.mioshow.interfaces;

import android.view.View;

/**
 * @description:Triggered when the user tap on one item, including main page
 */
public interface OnPhotoClickListener {
    /**
     * @description:Photo on a single click
     * @param forwardID:select photo id.
     * @param tag: the list's tag.
     */
    public void onPhotoClick(String forwardID, int tag);

    /**
     * @description:The user tap on the picture layout when commentlistview been briefly shown, move tap on the layout photo displayed
     * @param forwardID:select photo id.
     * @param srcForwardID: the source photo's forward id.
     * @param tag: the list's tag.
     */
    public void onViewSrcPhotoClick(String forwardID, String srcForwardID, int tag);

    /**
     * @description:Avatar to be clicked
     * @param userid: select user id.
     */
    public void onAvatarClick(String userid);

    /**
     * @description:Other users avatar load finished.
     * 
     * @param tag:the list's tag.
     */
    public void onAvatarLoadingFinished(int tag);

    /**
     * @description:The linear layout to be clicked
     * @param photoItemView  
     * @param photoView   
     * @param forwardID  
     * @param isExpanded
     * @param position
     * @param tag
     *
     */
    public void onViewOrCloseCommentsBtnClick(View photoItemView, View photoView, String forwardID,
            boolean isExpanded, int position, int tag);

    /**
     * @description:For More button on a single click
     * @param forwardID:select photo id.
     * @param tag:the list's tag.
     */
    public void onMoreBtnClick(String forwardID, int tag);

    /**
     * @description:The picture load completed
     * @param forwardID
     * @param tag
     * @param isSucc
     */
    public void onPhotoLoadFinished(String forwardID, int tag, boolean isSucc);

    /**
     *
     * @description:Click on a single item list of comments.
     * @param forwardID:select photo id.
     * @param citedUserID
     * @param nickname
     * @param tag
     */
    public void onReplyCommentBtnClick(String forwardID, String citedUserID, String nickname, int tag);

    /**
     * 
     * @description:Click on a single item list of comments.
     * @param v
     * @param commentID
     * @param forwardID
     * @param tag
     */
    public void onDelCommentBtnClick(View v, String commentID, String forwardID, int tag);

    /**
     * 
     * @description:Click View to be all comment
     * @param forwardID
     * @param tag
     */
    public void onViewAllComment(String forwardID, int tag);

    /**
     * 
     * @description:The userid corresponding to total input pressed hot photo wall hall button 
     * @param forwardID:该你的点赞，还为藏
     */
    public void onForwardAndPraiseClick(String forwardID, int tag);

    /**
     * @description:User of a single click
     * @param userid:select user id.
     */
    public void onUserClick(String userid);

    /**
     * 
     * @description:Forwarded for a single picture
     * @param forwardID  
     * @param tag
     */
    public void onForwardBtnClick(View v, String forwardID, int tag);

    /**
     * 
     * @description:Point a single picture thumb
     * @param forwardID
     * @param tag
     */
    public void onLikeBtnClick(View v, String forwardID, int tag);

    /**
     * 
     * @description:Comment button on a single click
     * @param forwardID
     * @param tag
     * @param isForwardPhoto
     */
    public void onCommentBtnClick(String forwardID, int tag, boolean isForwardPhoto);
}
