package com.jalmetec.mioshow.interfaces;

import android.view.View;

/**
 * @description:main page listener, including at every turn in the page, fans interface page, listens to the interface page
 */
public interface OnUserItemInMainpageClick {
    /**
     *
     * @description:Listen to and fans multi-tasking page items avatar on a single click
     * @param userId:The user to listen to the user id.
     */
    public void onAvatarClick(String userId);

    /**
     * @description:listen to fans and other user avatar load finished for downloading all users avatar
     * @param userId:The user wants to listen to user id.
     * @param isLoadSuccess:Loading avatar result(failed or success).
     */
    public void onAvatarLoadingFinished(String userId, boolean isLoadSuccess);

    /**
     * @description:Listen to fans and multi-tasking page items user button on a single click
     * @param callback:If the user clicks in a simple button on lights, use this parameter to the parent control.
     * @param userId:The user to listen to the user id.
     */
    public void onConcernStatusBtnClick(View callback, String userId, String relation);

    /**
     * @description:Listen to fans and to visit the page in a single item of user check click
     * @param userId:The user wants to listen to user id.
     * @param isChecked:CheckBox
     */
    public void onIsDelCheckBoxClick(String userId, boolean isChecked);

    /**
     * @description:Listen to fans and other users in a single nickname on a single click
     * @param userId:The user wants to listen to user id.
     */
    public void onNicknameClick(String userId);
}
