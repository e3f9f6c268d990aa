package com.jalmetec.mioshow.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.MyListView;
import com.jalmetec.mioshow.adapter.NewsAdapter;
import com.jalmetec.mioshow.beans.DynamicPicture;
import com.jalmetec.mioshow.file.FileRecvListener;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnPhotoClickListener;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.FileUtil;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.MD5;

public class mioshow extends UIActivity implements View.OnClickListener,
        OnPhotoClickListener, ICallBack, FileRecvListener, IMenuListener
{
    private NewsAdapter mNewsAdapter;
    private MyListView mNewLV;
    private MyListView mMyListNewsList;
    private NewsAdapter mMyListNewsListAdapter = null;
    private String mPhotoIDForPhotoDetail = null;
    private int mNewsTagForPhotoDetail = 0;
    private ProgressDialog progressdialog;

    @Override
    public void onForwardBtnClick(View v, String forwardID, int tag)
    {
        final Button btn = (Button)v;
        // The same button serves as either forward or delete, so its label decides which action
        // runs.
        if (btn.getText().equals(getString(R.string.photo_item_forward)))
        {
            DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
            // The cached copy is keyed by the MD5 of the picture path; forwarding needs that file
            // on the card, otherwise a toast is shown instead.
            String photoID = MD5.md5_string(item.getPicture_path());
            String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
            
            if (FileUtil.getInstance().isExistFile(photoPath))
            {
                Intent forwardPhotoIntent = new Intent(this, ForwardPhotoActivity.class);
                
                Bundle forwardPhotoBL = new Bundle();
                forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_START_PUBLISH_PHOTO_ACTIVITY_CATE", "forward_photo");
                
                forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID", forwardID);
                
                forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_PHOTO_PATH", photoPath);
                
                forwardPhotoBL.putString("com.jalmetec.mioshow.intent.extra.EXTRA_NEWS_TAG", String.valueOf(tag));

                forwardPhotoIntent.putExtras(forwardPhotoBL);
                
                // Request code 3 identifies the forward screen when its result comes back.
                startActivityForResult(forwardPhotoIntent, 3);
            } else
            {
                Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
            }
        } else if (btn.getText().equals(getString(R.string.photo_item_delete)))
        {
            new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon_confirm)
                    .setTitle(R.string.confirm_dia_title)
                    .setMessage(getString(R.string.delete_news_confirm))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            
                            // The button and the item's delete flag are both turned off before the
                            // request goes out, so a second tap can't send another delete while
                            // this one is pending.
                            btn.setEnabled(false);
                            mApp.setNewsDelEnable(forwardID, false, tag);
                            delPhoto(forwardID, tag);
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    private void delPhoto(String forwardID, int tag)
    {
        // Indeterminate and cancelable, but the key listener below consumes BACK, so the back key
        // never dismisses it.
        progressdialog = ProgressDialog.show(this,
                getString(R.string.progressdialog_title),
                getString(R.string.deleting_photo), true, true);
        progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The item ID goes in as both guid and relevant_GUID, and the tag is sent as the type
        // string.
        MioshowProtocalManager.getInstance().DeletePicture(
                mApp,
                this,
                mApp.GetUser().getUser_id(),
                forwardID, // guid
                forwardID, // relevant_GUID
                String.valueOf(tag)); // type
    }
    
    @Override
    public void onLikeBtnClick(View v, String forwardID, int tag)
    {
        // The item must exist for this ID and tag; a null item throws here.
        DynamicPicture item = mApp.getNewsItemByIDAndTag(forwardID, tag);
        String photoID = MD5.md5_string(item.getPicture_path());
        String photoPath = "/sdcard/.mioshow/zoomout/" + photoID + ".jpg";
        
        // Like and unlike are refused while the cached image is missing, the same rule as
        // forwarding.
        if (!FileUtil.getInstance().isExistFile(photoPath))
        {
            Toast.makeText(this, getString(R.string.useless_pic_toast_msg), Toast.LENGTH_SHORT).show();
        } else
        {
            // Disabled on the view and on the item before the request, which keeps repeated taps
            // from sending duplicates.
            v.setEnabled(false);
            mApp.setNewsLikeEnable(forwardID, false, tag);
            
            // The view must carry a Boolean under this key; a missing tag fails on unboxing. True
            // means the photo is already liked, so the tap cancels it.
            if ((Boolean) v.getTag(R.id.photo_detail_is_like_photo))
            {
                MioshowProtocalManager.getInstance().CancelFavorite(
                        mApp, // mApp
                        this, // context
                        mApp.GetUser().getUser_id(), // user_guid
                        forwardID,  // guid
                        forwardID,  // relevant_GUID
                        String.valueOf(tag)); // type
            }else
            {
                MioshowProtocalManager.getInstance().AddFavorite(mApp, this, mApp.GetUser().getUser_id(), // user_guid
                        forwardID, // guid
                        forwardID, // relevant_GUID
                        String.valueOf(tag)); // type
            }
        }
    }
    
    @Override
    public void onViewOrCloseCommentsBtnClick(View photoItemView, View photoView, final String forwardID,
            boolean isExpand, int pos, int tag)
    {
        // Collapsing removes the inline comment rows; the list is refreshed either way.
        if (!isExpand)
        {
            clearExpandLayout(photoItemView);
        }
        updateNewsListByTag(tag);
    }

    private void getPhotoDetail(String forwardID, String tag)
    {
        LogUtil.d("getPhotoDetail, forwardID: " + forwardID);
        // Screen width and height are sent as the large and small image sizes.
        MioshowProtocalManager.getInstance().GetDetail(
                mApp,   // mApp
                this, // mcontext 
                mApp.GetUser().getUser_id(), // usr_guid
                forwardID, // guid
                mApp.getScreenWidth(), // limage
                mApp.getScreenHeight(), // simage
                forwardID, // relevant_guid
                tag); // type
        
    }
    
    private void clearExpandLayout(View photoItemView)
    {
        LinearLayout rootLayout = (LinearLayout)photoItemView.findViewById(R.id.lv_comment_list);
        rootLayout.removeAllViews();
    }

    @Override
    public void onViewAllComment(String forwardID, int tag)
    {
        startPhotoDetailActivity(forwardID, tag);
    }
    
    private void startPhotoDetailActivity(final String forwardID, int tag)
    {
        // Kept on the activity alongside the launch, which uses request code 5.
        mPhotoIDForPhotoDetail = forwardID;
        mNewsTagForPhotoDetail = tag;
        Intent photoDetailIntent = new Intent(mioshow.this, PhotoDetailActivity.class);

        Bundle bl = new Bundle();
        bl.putString("com.jalmetec.mioshow.intent.extra.LOGIN_AND_REGISTER_PHOTO_ID", forwardID);
        
        photoDetailIntent.putExtras(bl);

        startActivityForResult(photoDetailIntent, 5);
    }
    
    /**
     * The first call creates and attaches the adapter and shows the loading-more view; later calls
     * reset the expanded rows and redraw.
     */
    private void updateNewsAdapter()
    {
        if (mNewsAdapter == null)
        {
            updateLoadingMoreNewsView(true);
            mNewsAdapter = new NewsAdapter(mioshow.this, false,
                    0, mApp);
            mNewLV.setAdapter(mNewsAdapter);
            mNewsAdapter.setOnPhotoClickListener(this);
        } else
        {
            mNewsAdapter.initExpanded();
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern for the second list, whose adapter is built with true and 1 instead of false
     * and 0.
     */
    private void updateMyListNewsAdapter()
    {
        if (mMyListNewsListAdapter == null)
        {
            updateLoadingMoreMyListNewsView(true);
            mMyListNewsListAdapter = new NewsAdapter(mioshow.this,
                    true, 1, mApp);
            mMyListNewsList.setAdapter(mMyListNewsListAdapter);
            mMyListNewsListAdapter.setOnPhotoClickListener(this);
        } else
        {
            mMyListNewsListAdapter.initExpanded();
            mMyListNewsListAdapter.notifyDataSetChanged();
        }
    }
}
