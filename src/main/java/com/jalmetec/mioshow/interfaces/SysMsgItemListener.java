package com.jalmetec.mioshow.interfaces;

import android.view.View;

/**
 * Callbacks from a system-message list item to its host. Avatar and picture loads report
 * completion together with a success flag, keyed by message id. Delete and reply pass the
 * item's button along with its ids. Checkbox changes carry only the message id and
 * the new state, so the host has to track the selection by id.
 */
public interface SysMsgItemListener {
    /**
     * @description: a msg item's avatar be clicked. That would trigger the user info layout show
     * @param userId: item user's title.
     */
    public void onAvatarClick(String userId);

    /**
     * @description:other user avatar is not just for the presentation of headers and notice single mode.
     * @param msgID:the message's id.
     * @param isLoadSuccess:Loading avatar result（failed or success）
     */
    public void onAvatarLoadingFinished(String msgID, boolean isLoadSuccess);

    /**
     * @description:A msg item's user nickname be clicked. This may display the second information interface.
     * @param userId:the msg sender's userid.
     */
    public void onNicknameClick(String userId);

    /**
     * @description:message icon for the picture layout on a single click
     * @param forwardID  item title picture.
     */
    public void onPicLayoutClick(String forwardID);

    /**
     * @description:message icon to show 
     * @param msgID  
     * @param isLoadSuccess
     */
    public void onPicLoadingFinished(String msgID, boolean isLoadSuccess);

    /**
     * @description:For comments on the delete button on a single click
     * @param btn  
     * @param msgid  
     */
    public void onDelBtnClick(View btn, String msgid);

    /**
     * @description:A single item message editing box on the completion of the processing methods
     * @param btn  
     * @param forwardID
     * @param citedUserID
     * @param nickname 
     */
    public void onReplyBtnClick(View btn, String forwardID, String citedUserID, String nickname);

    /**
     * @description:Click on a single item list check box.
     * @param msgId  selected comment id.
     * @param isChecked  ischecked position
     */
    public void onIsDelCheckBoxClick(String msgId, boolean isChecked);
}
