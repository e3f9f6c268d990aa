package com.jalmetec.mioshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.adapter.HotPhotoAdapter;
import com.jalmetec.mioshow.adapter.MainpageGridItemAdapter;
import com.jalmetec.mioshow.adapter.NewsAdapter;
import com.jalmetec.mioshow.beans.Comment;
import com.jalmetec.mioshow.beans.DynamicCalendar;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.beans.NewsCommentData;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.crop.CropImage;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.DateUtil;
import com.jalmetec.mioshow.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class mioshow extends UIActivity implements View.OnClickListener, OnPhotoClickListener, ICallBack,
        FileRecvListener, IMenuListener {
    private GridView mHotPhotosGV;

    private HotPhotoAdapter mHotPhotoAdapter;
    private File mCameraTempFile;

    private Button mDynamicTabBtn;
    private int myDynCount;

    private LoadingMoreListItemsFooterView mLoadingMoreNewsFooterView;
    private NewsAdapter mNewsAdapter;
    private MyListView mNewLV;
    private FrameLayout mNewsFrameLayout;
    private LoadingMoreListItemsFooterView mLoadingMoreMyListNewsFooterView;
    private LoadingMoreListItemsFooterView mLoadingMoreMyGridNewsFooterView;
    
    private boolean mHasAddMoreNewsLayout = false;
    private String myGender = null;
    private ImageView mAvatarIV;
    private boolean isDefaultAvatar = false;
    private LinearLayout mMineLL;
    private NewsAdapter mMyListNewsListAdapter = null;
    private MyListView mMyListNewsList = null;
    private boolean mIsLoadingMyListNews = false;
    private boolean mHasLoadingMoreMyListNewsLayout = false;
    private String mMyLoadMyListNewsEndID = null;
    private MainpageGridItemAdapter mMyGridNewsListAdapter = null;
    private MyListView mMyGridNewsList = null;
    private boolean mHasLoadingMoreMyGridNewsLayout = false;
    private boolean mHasMyConcerns = false;
    private boolean mHasLoadingMoreMyConcernsLayout = false;
    private boolean mHasMyFans = false;
    private boolean mHasLoadingMoreMyFansLayout = false;
    private boolean mHasPriMsg = false;
    private boolean mHasLoadingMorePriMsgLayout = false;

    private String mPhotoIDForPhotoDetail = null;
    private int mNewsTagForPhotoDetail = 0;

    private void updateHotPhotoAdapter() {
        if (null == mHotPhotoAdapter) {
            mHotPhotoAdapter = new HotPhotoAdapter(this, mApp, mApp.GetGetWallData().getPicture());
            mHotPhotosGV.setAdapter(mHotPhotoAdapter);

        } else {
            mHotPhotoAdapter.setWallImgLst(mApp.GetGetWallData().getPicture());
            mHotPhotoAdapter.notifyDataSetChanged();
            // A reused adapter is refilled from the latest wall data, and the grid jumps back to
            // the first item.
            mHotPhotosGV.setSelection(0);
        }
    }

    private void updateMyGridNewsAdapter() {
        if (null == mMyGridNewsListAdapter) {
            // A new adapter gets the loading footer first, so the footer is already in the list
            // when the adapter is attached. Later calls only refresh the existing adapter.
            updateLoadingMoreMyGridNewsView(true);
            mMyGridNewsListAdapter = new MainpageGridItemAdapter(this, mApp, onGridPhotoClick,
                    "dc_in_my_mainpage");
            mMyGridNewsList.setAdapter(mMyGridNewsListAdapter);
        } else {
            mMyGridNewsListAdapter.notifyDataSetChanged();
        }

    }

    private void setMyGridNewsList(List<DynamicCalendar> dynamicCalendar) {
        if (null != dynamicCalendar) {
            for (DynamicCalendar dc : dynamicCalendar) {
                String tempStr = dc.getDynamic_date();
                // dynamic_date is read as epoch milliseconds, and a missing date falls back to the
                // current time. A non-numeric string throws NumberFormatException.
                long currentTime = (tempStr != null) ? Long.valueOf(tempStr) : System.currentTimeMillis();
                String day = DateUtil.getDateDay(currentTime);
                String year = DateUtil.getYear(currentTime);
                String month = DateUtil.getDateMonth(currentTime);
                String week = DateUtil.getDayOfWeek(currentTime);
                dc.setDay(day);
                dc.setYear(year);
                dc.setMonth(month);
                dc.setDayOfWeek(week);

                dc.setPageToDownloadIndex(0);
                dc.setScrollTo(0);
                int size = (dc.getPicture() != null) ? dc.getPicture().size() : 0;
                // 8 pictures per page
                int pageTotal = (0 == size) ? 0 : ((dc.getPicture().size() - 1) / 8 + 1);
                // The page index is 1-based and starts on the first page. It is 0 only when there
                // are no pictures.
                if (0 != size) {
                    dc.setPageIndex(String.valueOf(1));
                } else {
                    dc.setPageIndex(String.valueOf(0));
                }
                dc.setPageTotal(String.valueOf(pageTotal));
                mApp.addMyDynamicCalendar(dc);
            }
        }
    }

    private void updateLoadingMoreMyGridNewsView(boolean isAdd) {
        if (isAdd) {
            // The flag keeps add and remove paired, so the footer is never added twice or removed
            // while absent. The same pattern is used for every list footer below.
            if (!mHasLoadingMoreMyGridNewsLayout) {
                mMyGridNewsList.addFooterView(mLoadingMoreMyGridNewsFooterView);
                mHasLoadingMoreMyGridNewsLayout = true;
            }
        } else {
            if (mHasLoadingMoreMyGridNewsLayout) {
                mMyGridNewsList.removeFooterView(mLoadingMoreMyGridNewsFooterView);
                mHasLoadingMoreMyGridNewsLayout = false;
            }
        }
    }

    private void checkMyFansListIsNull() {
        // The empty-list tab is shown only when no loading footer is pending, since a pending
        // footer means more items may still arrive.
        if (!mHasLoadingMoreMyFansLayout && mApp.getMyFansListSize() == 0) {
            mHasMyFans = false;
            showMyPageTab(17);
        }
    }

    private void checkMyConcernsListIsNull() {
        if (!mHasLoadingMoreMyConcernsLayout && mApp.getMyConcernsListSize() == 0) {
            mHasMyConcerns = false;
            showMyPageTab(16);
        }
    }

    private void setMyConcernsAndFansList(List<UserConcern> userConcerns, String concernTag) {
        if (null != userConcerns) {
            for (UserConcern uc : userConcerns) {
                uc.setDelChecked(false);
                uc.setConcernEnable(true);
                uc.setAvatarUseable(true);
                mApp.addMyConcernsOrMyFans(concernTag, uc);
            }
        }
    }


    private void updateMyDynAndMyFavCountByTag(int tag, boolean isAdd) {
        // Only tag 6 changes the counter, and only while the mine layout is visible. The button
        // label then reads like "My photos(5)".
        if (tag == 6) {
            if (mMineLL.getVisibility() == View.VISIBLE) {
                if (isAdd) {
                    myDynCount++;
                } else {
                    myDynCount--;
                }
                mDynamicTabBtn.setText(getString(R.string.my_photos) + "(" + String.valueOf(myDynCount) + ")");
            }
        }
    }

    private void onGetPicDetCommentListSucc(String ID, int tag, boolean isMyPage, List<Comment> commentList,
            String commentNumber) {
        int newsPosition = mApp.getNewsPositionByPicIDAndUserID(ID, tag);
        DynamicPicture dp = mApp.getNewsByIndex(newsPosition, tag);
        if (dp != null) {
            dp.setComment_number(commentNumber);
        }
        NewsCommentData newCommentData = new NewsCommentData();
        NewsCommentData commentData = mApp.getNewsCommentDataByPicID(ID);
        if (commentData != null) {
            // An existing entry keeps its picID, and a new entry starts with an empty one. Each
            // comment is copied into a fresh object, so the stored list does not share Comment
            // instances with the caller.
            newCommentData.picID = commentData.picID;
        } else {
            newCommentData.picID = "";
        }
        newCommentData.hasMoreComment = true;
        newCommentData.SetCommentList(new ArrayList<Comment>());
        for (Comment c : commentList) {
            Comment newComment = new Comment();
            newComment.setAdd_date(c.getAdd_date());
            newComment.setIs_delete(c.getIs_delete());
            newComment.setIs_concerned(c.getIs_concerned());
            newComment.setUser_id(c.getUser_id());
            newComment.setComment_id(c.getComment_id());
            // A comment with no nickname shows its user ID instead.
            newComment.setNickname((c.getNickname() != null) ? c.getNickname() : c.getUser_id());
            newComment.setContent(c.getContent());
            newComment.setCurrent_date(c.getCurrent_date());
            newComment.setDelEnable(true);
            newComment.setPortrait_path(c.getPortrait_path());
            newComment.setCited_user_id(c.getCited_user_id());
            newComment.setCited_nickname(c.getCited_nickname());
            newCommentData.GetCommentList().add(newComment);
        }
        mApp.addNewsCommentList(ID, newCommentData);
        // The caller's list is emptied after copying, so the only remaining copy is the one stored
        // under ID.
        if (commentList != null) {
            commentList.clear();
        }
    }

    private void updateFavoriteDataByIDAndTag(String ID, String tagString, boolean isMyPage, String likeNums) {
        if (null != tagString) {
            int tag = Integer.valueOf(tagString);
            int newsPosition = mApp.getNewsPositionByPicIDAndUserID(ID, tag);
            DynamicPicture dp = mApp.getNewsByIndex(newsPosition, tag);
            if (dp != null) {
                // The stored praise flag is "0" when isMyPage is true and "1" otherwise.
                if (isMyPage) {
                    dp.setIs_praise("0");
                } else {
                    dp.setIs_praise("1");
                }
                dp.setLikeEnable(true);
                // A null count leaves the existing praise number unchanged.
                if (null != likeNums) {
                    dp.setPraise_number(likeNums);
                }
                updateNewsListByTag(tag);
            }
        }

    }

    private void updateLoadingMoreMyListNewsView(boolean isAdd) {
        if (isAdd) {
            if (!mHasLoadingMoreMyListNewsLayout) {
                mMyListNewsList.addFooterView(mLoadingMoreMyListNewsFooterView);
                mHasLoadingMoreMyListNewsLayout = true;
            }
        } else {
            if (mHasLoadingMoreMyListNewsLayout) {
                mMyListNewsList.removeFooterView(mLoadingMoreMyListNewsFooterView);
                mHasLoadingMoreMyListNewsLayout = false;
            }
        }
    }

    private void updateLoadingMoreNewsView(boolean isAdd) {
        if (isAdd) {
            if (!mHasAddMoreNewsLayout) {
                mNewLV.addFooterView(mLoadingMoreNewsFooterView);
                mHasAddMoreNewsLayout = true;
            }
        } else {
            if (mHasAddMoreNewsLayout) {
                mNewLV.removeFooterView(mLoadingMoreNewsFooterView);
                mHasAddMoreNewsLayout = false;
            }
        }

    }

    private void setDefaultAvatar() {
        // myGender must be set before this is called. "0" selects the female default, and any
        // other value selects the male one.
        if (myGender.equals("0")) {
            mAvatarIV.setImageResource(R.drawable.avatar_female_default);
        } else {
            mAvatarIV.setImageResource(R.drawable.avatar_male_default);
        }
        isDefaultAvatar = true;
    }

    private void updateNewsListByTag(int tag) {
        switch (tag) {
        case 0:
            if (null != mNewsAdapter) {
                mNewsAdapter.notifyDataSetChanged();
            }
            break;
        case 1:
            if (null != mMyListNewsListAdapter) {
                mMyListNewsListAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    private View getDynamicItemByPos(int pos) {
        View dynamicItemView = null;
        if (mMyListNewsList != null && mMyListNewsList.getVisibility() == android.view.View.VISIBLE) {
            // The list position is converted to a child index by subtracting the first visible
            // position. The result is null when the row is scrolled off screen or the list is
            // hidden.
            if (mMyListNewsList.getChildAt(pos - mMyListNewsList.getFirstVisiblePosition()) != null) {
                dynamicItemView = mMyListNewsList.getChildAt(pos - mMyListNewsList.getFirstVisiblePosition());
            }
        }
        return dynamicItemView;
    }

    private void setMyAvatar(String timeStamp) {
        if (mMineLL.getVisibility() == View.VISIBLE) {
            mAvatarIV.setImageBitmap(getBitmap(timeStamp));
            isDefaultAvatar = false;
        }
    }

    private void setMyListNewsList(List<DynamicPicture> dynamicPicture) {
        if (null != dynamicPicture) {
            // Each item is stored in the tag 1 news list. Its embedded comments are moved into the
            // comment store under the forward ID, so the item does not keep a second copy.
            for (DynamicPicture dp : dynamicPicture) {
                dp.setLikeEnable(true);
                dp.setDelEnable(true);
                dp.setLoadPicSucc(true);
                mApp.addNewsInfo(dp, 1);
                if (null != dp.getCommentList()) {
                    // A missing comment count is stored as "0".
                    String commentNum = (dp.getComment_number() != null) ? dp.getComment_number() : "0";
                    onGetPicDetCommentListSucc(dp.getForward_id(), 1, true,
                            dp.getCommentList(), commentNum);
                    dp.getCommentList().clear();
                }
            }
        }

    }



    private void loadMyListNewsList() {
        // A fetch starts only when the own-news list is empty, and the empty end ID asks for the
        // first page. Tab 4 is shown either way, so reopening the tab keeps what was already
        // loaded.
        if (mApp.getNewsLst(1).size() == 0) {
            mApp.clearNewsArray(1);
            updateMyListNewsAdapter();

            mMyLoadMyListNewsEndID = "";
            getMyNews(mMyLoadMyListNewsEndID);
            mIsLoadingMyListNews = true;
            if (mHasLoadingMoreMyListNewsLayout) {
                mLoadingMoreMyListNewsFooterView.showLoadingLayout();
            }
        }
        showMyPageTab(4);
    }

    private void getMyNews(String newsId) {
        // The logged-in user's ID is passed for both user arguments, so this requests the user's
        // own dynamics.
        MioshowProtocalManager.getInstance().MyDynamicList(mApp, this, mApp.GetUser().getUser_id(),
                mApp.GetUser().getUser_id(), mApp.getScreenWidth(), mApp.getScreenHeight(), null, null, null, newsId);
    }

    private View getNewsItemByPosAndTag(int pos, int tag) {
        View newsItem = null;
        switch (tag) {
        case 0:
            newsItem = getNewsItemByPos(pos);
            break;
        case 1:
            newsItem = getDynamicItemByPos(pos);
            break;
        default:
            break;
        }
        return newsItem;
    }

    private View getNewsItemByPos(int pos) {
        View newsItemView = null;
        if (mNewLV != null && mNewLV.getVisibility() == android.view.View.VISIBLE) {
            if (mNewLV.getChildAt(pos - mNewLV.getFirstVisiblePosition()) != null) {
                newsItemView = mNewLV.getChildAt(pos - mNewLV.getFirstVisiblePosition());
            }
        }
        return newsItemView;
    }


    protected void startEffectProcessingActivity(Bundle bundle, boolean iscamera) {
        Intent intent = new Intent(this, EffectsProcessingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void StartCropImage(String fileName, boolean ifromCamera) {
        Intent intent = new Intent();
        Bundle myConcernbl = new Bundle();
        intent.setClass(this, CropImage.class);
        // This parameter can return data. Then use onActivityResult to receive
        // it.
        myConcernbl.putBoolean("return-data", true);
        myConcernbl.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", fileName);
        // The flag tells the crop screen whether the file came from the camera or the gallery.
        myConcernbl.putBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_IMAGE_SOURCE", (ifromCamera ? true : false));

        intent.putExtras(myConcernbl);
        // Request code 12 routes the crop result to the case 12 branch of onActivityResult.
        startActivityForResult(intent, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a non-OK result only request 0 does any work, refreshing the layout for the current
        // login state. Every other cancelled request returns here without reaching
        // super.onActivityResult.
        if (Activity.RESULT_OK != resultCode) {
            if (requestCode == 0) {
                if (mApp.isLogined()) {
                    UpdateLayout(true);
                } else {
                    UpdateLayout(false);
                }
            }
            return;
        }

        Bundle bd = null;
        if (null != data) {
            bd = data.getExtras();
        }
        switch (requestCode) {
        case 10:
            // An empty or absent camera file means nothing was captured. In that case this returns
            // instead of breaking, so cropping and the super call are both skipped.
            if (mCameraTempFile.length() > 0) {
                StartCropImage(mCameraTempFile.getPath(), true);
                break;
            }
            return;
        case 11:
            if (resultCode == Activity.RESULT_OK && null != data) {
                Uri url = data.getData();
                String imgPath;
                // A content URI is resolved through the resolver, and the path is read from column
                // index 1 of the first row. File and data URIs only have their scheme prefix
                // removed to leave a path.
                if (url.toString().startsWith("content://")) {
                    Cursor cursor = getContentResolver().query(url, null, null, null, null);
                    if (null == cursor) {
                        return;
                    }
                    cursor.moveToFirst();
                    imgPath = cursor.getString(1);
                } else if (url.toString().startsWith("file://")) {
                    imgPath = url.toString().replace("file://", "");
                } else if (url.toString().startsWith("data://")) {
                    imgPath = url.toString().replace("data://", "");
                } else {
                    LogUtil.i("File Error: " + url.toString());
                    return;
                }
                LogUtil.i("imgPath: " + imgPath);
                StartCropImage(imgPath, false);
                break;
            }
            return;
        // This is the crop result requested by StartCropImage with code 12. Its extras are handed
        // unchanged to the effects screen.
        case 12:
            if (resultCode == Activity.RESULT_OK && null != data) {
                startEffectProcessingActivity(data.getExtras(), false);
            }
            break;
        case 0:
            String nickname = null;
            String gender = null;

            if (null != bd) {
                nickname = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_NICKNAME");
                gender = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_PERSONAL_INFO_GENDER");
            }

            updateSelfInfo(nickname, gender);
            // The nickname is pushed into the loaded own-news items only while the news frame is
            // visible. mMyListNewsListAdapter must already exist when it is.
            if (mNewsFrameLayout.getVisibility() == View.VISIBLE) {
                mApp.updateMyNicknameInMyNews(nickname);
                mMyListNewsListAdapter.notifyDataSetChanged();
            }
            break;
        case 1:
            showTab(0);
            break;
        case 3:
            String forwardPhotoID = null;
            String forwardTag = null;
            if (null != bd) {
                forwardPhotoID = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID");
                forwardTag = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_TAG");
            }
            // The forward state is updated only when both extras arrived. An unparsable tag string
            // makes Integer.valueOf throw NumberFormatException.
            if (null != forwardPhotoID && null != forwardTag) {
                onForwardSucc(forwardPhotoID, forwardTag);
            }
            getPhotoDetail(forwardPhotoID, forwardTag);
            break;
        case 5:
            if (null != bd) {
                boolean hasDelPhoto = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_HAS_DELETE_PHOTO_FROM_PHOTO_DETAIL");
                // A photo deleted in the detail screen is removed from both news lists (tags 0 and
                // 1) and from the calendar grid. The early return skips the like, count and
                // comment updates, which no longer have an item to apply to.
                if (hasDelPhoto) {
                    mApp.deleteNewsItemByPicIDAndUserID(mPhotoIDForPhotoDetail, 0);
                    if (null != mNewsAdapter) {
                        mNewsAdapter.initExpanded();
                        updateNewsListByTag(0);
                    }
                    mApp.deleteNewsItemByPicIDAndUserID(mPhotoIDForPhotoDetail, 1);
                    if (null != mMyListNewsListAdapter) {
                        mMyListNewsListAdapter.initExpanded();
                        updateNewsListByTag(1);
                    }
                    mApp.delMyDynamciCalendarByItemID(mPhotoIDForPhotoDetail);
                    updateMyGridNewsAdapter();
                    return;
                }
                boolean isLikePhoto = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_IS_LIKE_THIS_PHOTO_FROM_PHOTO_DETAIL");
                // mPhotoIDForPhotoDetail and mNewsTagForPhotoDetail must still hold the photo that
                // opened the detail screen. Every update in this branch is keyed on them.
                mApp.setNewsIsFavorite(mPhotoIDForPhotoDetail, isLikePhoto, mNewsTagForPhotoDetail);
                updateNewsListByTag(mNewsTagForPhotoDetail);
                String favoriteNumber = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_FAVORITE_NUMBER_FROM_PHOTO_DETAIL");
                if (null != favoriteNumber) {
                    mApp.setNewsFavoriteNumber(mPhotoIDForPhotoDetail, mNewsTagForPhotoDetail, favoriteNumber);
                    updateNewsListByTag(mNewsTagForPhotoDetail);
                }
                boolean isCommentListChanged = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_IS_COMMENTLIST_CHANGED_FROM_PHOTO_DETAIL");
                if (isCommentListChanged) {
                    getPhotoCommentList(mPhotoIDForPhotoDetail, String.valueOf(mNewsTagForPhotoDetail));
                }
            }
            break;
        case 8:
            boolean isDelPriMsg = bd.getBoolean("com.jalmetec.mioshow.intent.extra.EXTRA_HAS_DELETE_PRI_MSG_FROM_CONVERSATION");
            if (isDelPriMsg) {
                String userID = bd.getString("com.jalmetec.mioshow.intent.extra.EXTRA_USER_ID");
                mApp.deletePriMsgByMsgID(userID);
                updatePriMsgListAdapter();
                checkPriMsgListIsNull();
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkPriMsgListIsNull() {
        // As with the fans and concerns lists, the empty message tab is shown only when no loading
        // footer is pending.
        if (!mHasLoadingMorePriMsgLayout && mApp.getPriMsgListSize() == 0) {
            mHasPriMsg = false;
            showMsgTab(6);
        }
    }

    private void onForwardSucc(String forwardPhotoID, String forwardTag) {
        if (null != forwardTag) {
            int tag = Integer.valueOf(forwardTag);
            int newsPosition = mApp.getNewsPositionByPicIDAndUserID(forwardPhotoID, tag);
            DynamicPicture dp = mApp.getNewsByIndex(newsPosition, tag);
            if (dp != null) {
                // A successful forward sets the forward and delete flags to "0" on the cached
                // item. It also adds one to the tag 6 counter even when the item is not in the
                // cache.
                dp.setIs_forward("0");
                dp.setIs_delete("0");
                updateNewsListByTag(tag);
            }
            updateMyDynAndMyFavCountByTag(6, true);
        }

    }

    private void getPhotoCommentList(String forwardPhotoID, String tag) {
        // A null photo ID sends no request. The photo ID is passed both as the target and as the
        // trailing key that identifies the response.
        if (null != forwardPhotoID) {
            MioshowProtocalManager.getInstance().CommentList(mApp, this, mApp.GetUser().getUser_id(), forwardPhotoID,
                    mApp.getScreenWidth(), mApp.getScreenHeight(), null, "6", null, null,
                    forwardPhotoID, tag);
        }
    }

}
