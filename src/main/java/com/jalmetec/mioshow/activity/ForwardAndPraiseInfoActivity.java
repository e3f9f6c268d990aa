/*
 * Shows two tabs of users tied to one forward ID passed in the intent: those who praised it and
 * those who forwarded it, each loaded page by page through MioshowProtocalManager with this
 * activity as the callback. loadPraiseList and loadForwardList request a first page only when
 * their list is empty, and showMyPageTab decides which of the loading layout, the empty text or
 * the list is visible. Scroll listeners and footer retry buttons request later pages, using the
 * end ID stored from the previous reply as a cursor. doCallBack receives every reply, appends
 * users to the matching ArrayList, refreshes adapters and footers, and applies follow ("concern")
 * results to the matching row. The loading layouts' visibility is shared state that doCallBack
 * reads to tell a first-page reply on a shown tab from a load-more reply, and a map of weak bitmap
 * references caches decoded images until onDestroy recycles them.
 */
package com.jalmetec.mioshow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.LoadingMoreListItemsFooterView;
import com.jalmetec.mioshow.adapter.ForwardAndPraiseInfoAdapter;
import com.jalmetec.mioshow.beans.GetConcernData;
import com.jalmetec.mioshow.beans.UserConcern;
import com.jalmetec.mioshow.interfaces.ICallBack;
import com.jalmetec.mioshow.interfaces.ILoadingMoreListItemsFooterViewListener;
import com.jalmetec.mioshow.interfaces.IMenuListener;
import com.jalmetec.mioshow.interfaces.OnUserItemInMainpageClick;
import com.jalmetec.mioshow.manager.MioshowProtocalManager;
import com.jalmetec.mioshow.util.BitmapUtil;
import com.jalmetec.mioshow.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the back and tab buttons, as the ICallBack that receives every
 * protocol reply in doCallBack, and as the IMenuListener whose top item scrolls the visible list.
 */
public class ForwardAndPraiseInfoActivity extends UIActivity implements View.OnClickListener, ICallBack, IMenuListener
{
    /**
     * Tab indices passed to showMyPageTab; any other value hides both tabs and enables both tab
     * buttons.
     */
    private static final int MYPAGE_TABINDEX_PRAISE_LIST = 0;
    /**
     * Forward tab index, the second value showMyPageTab recognizes.
     */
    private static final int MYPAGE_TABINDEX_FORWARD_LIST = 1;
    
    // 返回
    private Button backBtn;
    
    /**
     * Read once in onCreate from the intent extras and sent with every praise and forward list
     * request.
     */
    private String mForwardID;
    
    // 对应页面一上方的标签
    private Button mPraiseTabBtn;

    // 对应页面一显示点赞列表界面的framelayout
    private FrameLayout mPraiseFrameLayout;
    // 对应页面一中载入标签
    private LinearLayout mLoadingPraiseLayout;
    // 对应页面一中进度条
    private ProgressBar mLoadingPraisePB;
    // 对应页面一中没有内容时文本提示
    private TextView mNoPraiseTV;
    // 对应页面一中没有内容列表项时文本提示
    private TextView mNoPraiseItemTV;
    // 对应于页面一中的点赞项列表
    private ListView mPraiseList;
    // 对应页面一中的点赞项列表的适配器
    private ForwardAndPraiseInfoAdapter mPraiseListAdapter = null;
    // 标识是否正在加载点赞数据
    private boolean mIsLoadingPraise = false;
    // 标识是否有点赞数据
    private boolean mHasPraise = false;
    // 标识是否正在加载更多数据
    private boolean mIsLoadingPraiseInList = false;
    // 标识点赞列表界面中最后一个显示项的索引
    private int mCurrLastPraiseItemIndexInList = 0;
    // 用作加载更多的布局已经显示过的标识
    private boolean mHasLoadingMorePraiseLayout = false;
    // 标识当前点赞列表数据的最后一个列表项的ID
    private String mMyLoadPraiseEndID = null;
    // 点赞数据
    private ArrayList<UserConcern> mPraiseArrayList = null;
    // 加载更多点赞列表项时显示内容的脚视图
    private LoadingMoreListItemsFooterView mLoadingMorePraiseItemFootView;
    

    // 对应页面2上方的标签
    private Button mForwardTabBtn;

    // 对应页面二显示转发列表界面的framelayout
    private FrameLayout mForwardFrameLayout;
    // 对应页面二中载入标签
    private LinearLayout mLoadingForwardLayout;
    // 对应页面二中进度条
    private ProgressBar mLoadingForwardPB;
    // 对应页面二中没有内容时文本提示
    private TextView mNoMyFanTV;
    // 对应页面二中没有内容出现在列表显示时文本提示
    private TextView mNoForwardItemTV;
    // 对应于页面二中的转发项列表
    private ListView mForwardList;
    // 对应于页面二中的转发项列表的适配器
    private ForwardAndPraiseInfoAdapter mForwardListAdapter = null;
    // 标识是否正在加载转发数据
    private boolean mIsLoadingForward = false;
    // 标识是否有转发数据
    private boolean mHasForward = false;
    // 标识是否正在加载更多数据
    private boolean mIsLoadingForwardInList = false;
    // 标识转发列表界面中最后一个显示项的索引
    private int mCurrLastForwardItemIndexInList = 0;
    // 用作加载更多的布局已经显示过的标识
    private boolean mHasLoadingMoreForwardLayout = false;
    // 标识当前转发列表数据的最后一个列表项的ID
    private String mMyLoadForwardEndID = null;
    // 转发数据
    private ArrayList<UserConcern> mForwardArrayList = null;
    // 加载更多转发列表项时显示内容的脚视图
    private LoadingMoreListItemsFooterView mLoadingMoreForwardItemFootView;

    // 位图缓冲管理器
    private HashMap<String, WeakReference<Bitmap>> mBitmapManager = null;
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.forward_and_praise_info);
        
        backBtn = (Button) findViewById(R.id.btn_back);
        // The back button ends up in onClick, which finishes the activity.
        backBtn.setOnClickListener(this);
        
        // 获取转发ID
        mForwardID = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_ID");
        // Logs the forward ID received from the intent.
        LogUtil.d("ForwardAndPraiseInfoActivity, ForwardID: " + mForwardID);
        
        // 点赞列表
        // 点赞标签
        mPraiseTabBtn = (Button)findViewById(R.id.praise_btn);
        // The praise count extra is used twice: as the tab label prefix and, later in this method,
        // parsed with Integer.valueOf to pick the first tab, so it must be a decimal integer
        // string or a NumberFormatException is thrown.
        String praiseCount = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_PRAISE_COUNT");
        // Label is the count string followed by a resource postfix, for example "12" plus the
        // praise postfix.
        mPraiseTabBtn.setText(praiseCount + getString(R.string.praise_count_postfix));
        mPraiseTabBtn.setOnClickListener(this);
        
        // 点赞列表容器
        mPraiseFrameLayout = (FrameLayout)findViewById(R.id.fl_praise_layout);
        // 动态加载对应的加载标签
        mLoadingPraiseLayout = (LinearLayout)findViewById(R.id.loading_praise_layout);
        // 动态加载对应的进度条
        mLoadingPraisePB = (ProgressBar)findViewById(R.id.loading_praise_pb);
        // Replaces the default indeterminate spinner with the animated drawable used while the
        // first praise page loads.
        mLoadingPraisePB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        // 动态加载对应无项显示的文本提示
        mNoPraiseItemTV = (TextView)findViewById(R.id.TV_no_praise_item);
        // 点赞列表
        mPraiseList = (ListView) findViewById(R.id.praise_list);
        // 点赞列表滚动监听
        mPraiseList.setOnScrollListener(new ListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The adapter is created only when the first reply arrives, via
                // updatePraiseListAdapter, so no load-more can start before any page has been
                // received.
                if (null == mPraiseListAdapter)
                    return;

                // Counts rows by ListView position, where the footer sits right after the
                // adapter's items. With 20 items, the footer is at position 20; after onScroll
                // reports first=12 and visible=9, the last index is 12+9-1=20, which equals
                // getCount(), so the footer is on screen. The list must also be idle, no page
                // request in flight, the footer attached and showing its loading layout rather
                // than its retry button.
                if (mCurrLastPraiseItemIndexInList == mPraiseListAdapter.getCount() &&
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState &&
                    !mIsLoadingPraiseInList &&
                    mHasLoadingMorePraiseLayout &&
                    mLoadingMorePraiseItemFootView.isLoadingLayoutVisible())
                {
                    // Set before the request so further idle events do not send duplicate
                    // requests; doCallBack clears it when any praise reply arrives.
                    mIsLoadingPraiseInList = true;
                    // The end ID from the last praise reply is the cursor for the next page.
                    getPraises(mMyLoadPraiseEndID);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount)
            {
                // Index of the last visible row, counting the footer as a row; compared with the
                // adapter count in onScrollStateChanged.
                mCurrLastPraiseItemIndexInList = firstVisibleItem + visibleItemCount - 1;
            }
        });
        
        // 没有点赞时对应的文本提示
        mNoPraiseTV = (TextView)findViewById(R.id.no_praise);
        
        // The list must exist before any load, since addPraise silently drops items while it is
        // null.
        mPraiseArrayList = new ArrayList<UserConcern>();
        
        // 转发列表
        // 转发标签
        mForwardTabBtn = (Button)findViewById(R.id.forward_btn);
        String forwardCount = getIntent().getExtras().getString("com.jalmetec.mioshow.intent.extra.EXTRA_FORWARD_COUNT");
        mForwardTabBtn.setText(forwardCount + getString(R.string.forward_count_postfix));
        mForwardTabBtn.setOnClickListener(this);
        
        // 转发列表容器
        mForwardFrameLayout = (FrameLayout)findViewById(R.id.fl_forward_layout);
        // 动态加载对应的加载标签
        mLoadingForwardLayout = (LinearLayout)findViewById(R.id.loading_forward_layout);
        // 动态加载对应的进度条
        mLoadingForwardPB = (ProgressBar)findViewById(R.id.loading_forward_pb);
        mLoadingForwardPB.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_progress_anim));
        // 显示在列表中，无内容时对应的文本提示
        mNoForwardItemTV = (TextView)findViewById(R.id.TV_no_forward_item);
        // 转发列表
        mForwardList = (ListView) findViewById(R.id.forward_list);
        // 转发列表滚动监听
        mForwardList.setOnScrollListener(new ListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Same as the praise listener: no adapter means no page has arrived yet.
                if (null == mForwardListAdapter)
                    return;

                // Same bottom test as the praise list: the last visible row index equals the
                // forward adapter count only when the footer row is visible.
                if (mCurrLastForwardItemIndexInList == mForwardListAdapter.getCount() &&
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState &&
                    !mIsLoadingForwardInList &&
                    mHasLoadingMoreForwardLayout &&
                    mLoadingMoreForwardItemFootView.isLoadingLayoutVisible())
                {
                    // Blocks duplicate forward requests until doCallBack clears the flag.
                    mIsLoadingForwardInList = true;
                    // Uses the end ID stored from the previous forward reply.
                    getForwards(mMyLoadForwardEndID);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount)
            {
                // Last visible forward row index, footer included.
                mCurrLastForwardItemIndexInList = firstVisibleItem + visibleItemCount - 1;
            }
        });
        
        // 没有转发时对应的文本提示
        mNoMyFanTV = (TextView)findViewById(R.id.no_forward);
        
        // Must exist before any load, since addForward drops items while it is null.
        mForwardArrayList = new ArrayList<UserConcern>();
        
        // 位图缓冲管理器
        mBitmapManager = new HashMap<String, WeakReference<Bitmap>>();
        
        
        // The inflater is needed only to build the two footer views below.
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // 创建加载更多点赞列表项时显示内容的脚视图
        mLoadingMorePraiseItemFootView = (LoadingMoreListItemsFooterView) inflater.inflate(R.layout.loading_more_item_view, null);
        // Tapping retry restarts the load-more request with the same end ID that failed.
        mLoadingMorePraiseItemFootView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener()
        {
            @Override
            public void onRetryBtnClick()
            {
                // Switches the footer back to its loading layout so the retry button disappears
                // while the request runs.
                mLoadingMorePraiseItemFootView.showLoadingLayout();
                
                // Marks a load-more request in flight so the scroll listener cannot start a second
                // one.
                mIsLoadingPraiseInList = true;
                getPraises(mMyLoadPraiseEndID);
            }
        });
        
        // 创建加载更多转发列表项时显示内容的脚视图
        mLoadingMoreForwardItemFootView = (LoadingMoreListItemsFooterView) inflater.inflate(R.layout.loading_more_item_view, null);
        // Retry for the forward footer, mirroring the praise footer.
        mLoadingMoreForwardItemFootView.setOnRetryBtnListener(new ILoadingMoreListItemsFooterViewListener()
        {
            @Override
            public void onRetryBtnClick()
            {
                // Shows the loading layout again in place of the retry button.
                mLoadingMoreForwardItemFootView.showLoadingLayout();
                
                // Blocks scroll-triggered forward requests until the reply arrives.
                mIsLoadingForwardInList = true;
                getForwards(mMyLoadForwardEndID);
            }
        });
        
        
        // 检查转发和点赞的个数，并选择显示其中一个，默认（点赞、转发个数都为0）为点赞显示
        int praiseNum = Integer.valueOf(praiseCount);
        // Throws NumberFormatException if the forward count extra is not an integer string.
        int forwardNum = Integer.valueOf(forwardCount);
        // With praise "0" and forward "3" the forward tab opens first; with both "0" the praise
        // tab opens and requests its first page.
        if(praiseNum > 0)
        {
            // Requests the first praise page and shows the praise tab in its loading state.
            loadPraiseList();
        }
        else if(forwardNum > 0)
        {
            // Reached only when there are no praises but at least one forward.
            loadForwardList();
        }
        else
        {
            // Both counts are zero or negative, so the praise tab opens, where it requests a page
            // and then shows the empty text.
            loadPraiseList();
        }
        
        // 禁用菜单中的更新项
        setMenuUpdateItemEnable(false);
        
        // 设置菜单监听器
        SetMenuListen(this);
    }
    
    /**
     * 获取位图
     * @param fileName
     * @return
     */
    public Bitmap getBitmap(String fileName)
    {
        // Returns null for a null file name; otherwise returns a cached bitmap or a freshly
        // decoded one.
        Bitmap bitmap = null;
        if (null != fileName)
        {
            // A missing entry and a collected weak reference both give null here.
            WeakReference<Bitmap> ref = mBitmapManager.get(fileName);
            bitmap = (null == ref) ? null : ref.get();
            // Decodes again when the bitmap is absent, was collected, or was recycled by
            // recycleBitmaps.
            if ((null == bitmap) || (bitmap.isRecycled()))
            {
                // The new weak reference replaces the old entry under the same file name, so the
                // map holds at most one entry per file.
                bitmap = BitmapUtil.instance().DecodeFromFile(fileName);
                mBitmapManager.put(fileName, new WeakReference<Bitmap>(bitmap));
            }
        }
        
        return bitmap;
    }
    
    
    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the clicked view.
        int iID = v.getId();
        switch (iID)
        {
        case R.id.btn_back:
            finish();
            break;
        // 点赞列表
        case R.id.praise_btn:
            // Requests data only if the praise list is still empty; otherwise it just switches to
            // the praise tab.
            loadPraiseList();
            break;
        // 转发列表
        case R.id.forward_btn:
            // Requests data only if the forward list is still empty; otherwise it just switches
            // tabs.
            loadForwardList();
            break;
        default:
            break;
        }
    }
    
    /**
     * 跳转到指定其他用户主页
     * @param userID
     */
    private void startUserMainPage(String userID)
    {
        // userID must be non-null because equals is called on it; this one ID shows a toast
        // instead of opening a page.
        if(userID.equals("10001"))
        {
            Toast.makeText(this, getString(R.string.nonexistent_user_toast_msg), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Opens UserMainPageActivity with the user ID under the extra key it reads.
            Intent userMainPageIntent = new Intent(this, UserMainPageActivity.class);
            Bundle extras = new Bundle();
            extras.putString("com.jalmetec.mioshow.intent.extra.USER_MAIN_PAGE_UID", userID);
            userMainPageIntent.putExtras(extras);
            startActivity(userMainPageIntent);
        }
    }
    
    /**
     * 释放全部位图
     */
    private void recycleBitmaps()
    {
        // Recycles every bitmap still held by a weak reference and skips entries whose bitmap was
        // already collected.
        if (null != mBitmapManager)
        {
            for (String key : mBitmapManager.keySet())
            {
                if ((null != mBitmapManager.get(key)) && (null != mBitmapManager.get(key).get()))
                {
                    // After this, getBitmap sees isRecycled() and decodes a new bitmap if called
                    // again.
                    mBitmapManager.get(key).get().recycle();
                }
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        // Lists are emptied and adapters refreshed before the bitmaps are recycled.
        super.onDestroy();

        if (null != mPraiseArrayList)
        {
            // Clearing the list and then notifying the adapter shows no rows; if no reply had
            // arrived yet, updatePraiseListAdapter creates the adapter at this point.
            mPraiseArrayList.clear();
            // Refreshes or creates the praise adapter so it reflects the empty list.
            updatePraiseListAdapter();
        }
        
        if (null != mForwardArrayList)
        {
            mForwardArrayList.clear();
            // Same for the forward adapter.
            updateForwardListAdapter();
        }
        
        // 释放全部位图和位图缓冲管理器
        recycleBitmaps();
        // Empties the cache only after recycleBitmaps has walked it.
        if (null != mBitmapManager)
            mBitmapManager.clear();
    }
    
    /**
     * Hides every view of both tabs and re-enables both tab buttons, then disables the chosen
     * tab's button so clicking it again does nothing. It shows that tab's frame plus exactly one
     * of the loading layout, the empty text or the list. The error text shown inside the frame is
     * always hidden here and only doCallBack shows it. Switching tabs also hides the other tab's
     * loading layout, so a reply for that tab is later handled as a load-more reply.
     */
    private void showMyPageTab(int index)
    {
        // 隐藏点赞相关内容
        mPraiseFrameLayout.setVisibility(View.GONE);
        mLoadingPraiseLayout.setVisibility(View.GONE);
        mPraiseList.setVisibility(View.GONE);
        mNoPraiseTV.setVisibility(View.GONE);
        mNoPraiseItemTV.setVisibility(View.GONE);
        // 隐藏转发相关内容
        mForwardFrameLayout.setVisibility(View.GONE);
        mLoadingForwardLayout.setVisibility(View.GONE);
        mForwardList.setVisibility(View.GONE);
        mNoMyFanTV.setVisibility(View.GONE);
        mNoForwardItemTV.setVisibility(View.GONE);
        
        // 默认点赞、转发标签按钮可点击
        mPraiseTabBtn.setEnabled(true);
        mForwardTabBtn.setEnabled(true);
        // 显示对应的项
        if (MYPAGE_TABINDEX_PRAISE_LIST == index)
        {
            mPraiseTabBtn.setEnabled(false);
            mPraiseFrameLayout.setVisibility(View.VISIBLE);
            // The loading layout's visibility matters beyond display: doCallBack reads it to decide
            // whether the reply redraws this tab.
            if (mIsLoadingPraise)
            {
                // Shown only while the first-page request set up by the load method is in flight.
                mLoadingPraiseLayout.setVisibility(View.VISIBLE);
            }
            else if (false == mHasPraise)
            {
                // mHasPraise becomes true only when a first-page reply has at least one user.
                mNoPraiseTV.setVisibility(View.VISIBLE);
            }
            else
            {
                mPraiseList.setVisibility(View.VISIBLE);
                // Scrolls the list back to the top each time the tab is shown.
                mPraiseList.setSelection(0);
            }
        }
        else if (MYPAGE_TABINDEX_FORWARD_LIST == index)
        {
            mForwardTabBtn.setEnabled(false);
            mForwardFrameLayout.setVisibility(View.VISIBLE);
            // Same priority as the praise tab: loading first, then empty text, then the list.
            if (mIsLoadingForward)
            {
                mLoadingForwardLayout.setVisibility(View.VISIBLE);
            }
            else if (false == mHasForward)
            {
                // mHasForward is still false until a first-page reply contains users.
                mNoMyFanTV.setVisibility(View.VISIBLE);
            }
            else
            {
                mForwardList.setVisibility(View.VISIBLE);
                // Scrolls the forward list to the top on every tab switch.
                mForwardList.setSelection(0);
            }
        }
    }
    
    @Override
    public void doCallBack(Map<String, Object> map)
    {
        // Any errno other than "0" takes the error branch.
        String errno = (String) map.get("errno");
        if (!errno.equals("0"))
        {
            // The reply type routes handling: 2126 replies update the praise tab, 2127 replies the
            // forward tab, and 2231 replies the follow buttons.
            int type = (Integer) map.get("type");
            if (2126 == type)
            {
                // Both praise flags are cleared so a later tab click, scroll or retry can start a
                // new request.
                mIsLoadingPraise = false;
                mIsLoadingPraiseInList = false;
                
                // A hidden loading layout means either a load-more request or a first request
                // whose tab is not on screen. The error goes to the footer retry button, if a
                // footer is attached, and the method returns without showing the error dialog.
                if (mLoadingPraiseLayout.getVisibility() != View.VISIBLE)
                {
                    if (mHasLoadingMorePraiseLayout)
                    {
                        // FormatErrorMsg turns the reply's data into the footer text.
                        mLoadingMorePraiseItemFootView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
                        mLoadingMorePraiseItemFootView.showRetryBtn();
                    }
                    // Returning here skips the error dialog for load-more failures.
                    return;
                }
                else
                {
                    // First-page failure on the shown tab: the spinner is replaced by the error
                    // text, and the code falls through to the error dialog.
                    mLoadingPraiseLayout.setVisibility(View.GONE);
                    // 显示提示
                    mNoPraiseItemTV.setText(FormatErrorMsg((String) map.get("data")));
                    // 显示相应项
                    mNoPraiseItemTV.setVisibility(View.VISIBLE);
                }
            }
            else if (2127 == type)
            {
                // Forward counterpart of the praise error handling.
                mIsLoadingForward = false;
                mIsLoadingForwardInList = false;
                
                // Load-more or hidden-tab forward errors show the footer retry button and skip the
                // dialog.
                if (mLoadingForwardLayout.getVisibility() != View.VISIBLE)
                {
                    if (mHasLoadingMoreForwardLayout)
                    {
                        mLoadingMoreForwardItemFootView.setErrorMsg(FormatErrorMsg((String) map.get("data")));
                        mLoadingMoreForwardItemFootView.showRetryBtn();
                    }
                    // Returns before the error dialog.
                    return;
                }
                else
                {
                    // First-page forward failure on the shown tab shows the error text, then the
                    // dialog below.
                    mLoadingForwardLayout.setVisibility(View.GONE);
                    // 显示提示
                    mNoForwardItemTV.setText(FormatErrorMsg((String) map.get("data")));
                    // 显示相应项
                    mNoForwardItemTV.setVisibility(View.VISIBLE);
                }
            }
            
            // 显示错误对话框
            showErrorDialog(getString(R.string.error), (String) map.get("data"), getString(R.string.ok));
            
            // 增加关注异常或错误后对添加、移除关注正在进行的操作设置
            if (2231 == type)
            {
                // A failed follow request re-enables that user's follow button so it can be tried
                // again and leaves is_concerned unchanged. The category must be one of the two
                // list tags to match a row.
                String ID = (String) map.get("keyid");
                String tagString = (String) map.get("category");
                /** 设置对应用户的按键的启用状态 */
                setForwardOrPraiseConcernBtnEnabledByUserID(tagString, ID, true);
                /** 更新适配器 */
                updatePraiseOrFansListByTag(tagString);
            }
        }
        else
        {
            // A zero errno is routed by type exactly as in the error branch.
            int type = (Integer) map.get("type");
            if (2231 == type)
            {
                // keyid selects the user row within the list named by category.
                String ID = (String) map.get("keyid");
                Toast.makeText(this, getString(R.string.add_concern_succ), Toast.LENGTH_SHORT).show();
                String tagString = (String) map.get("category");
                /** 设置对应用户的按键的启用状态 */
                setForwardOrPraiseConcernBtnEnabledByUserID(tagString, ID, true);
                /** 设置对应用户的已关注标识 */
                setForwardOrPraiseIsConcernedByUserID(tagString, ID, "1");
                /** 更新适配器 */
                updatePraiseOrFansListByTag(tagString);
            }
            else if (2126 == type)
            {
                // Captured before clearing: true only when this reply answers the first-page
                // request made by loadPraiseList, false for load-more and retry requests.
                boolean isFirstPraisePage = mIsLoadingPraise;
                mIsLoadingPraise = false;
                mIsLoadingPraiseInList = false;
                
                GetConcernData getConcernData = (GetConcernData) map.get("data");
                // No data is treated as no users. A waiting shown tab switches to the empty text;
                // otherwise the footer is removed, since there is nothing more to load.
                if (null == getConcernData)
                {
                    if (mLoadingPraiseLayout.getVisibility() == View.VISIBLE)
                    {
                        mHasPraise = false;
                        showMyPageTab(MYPAGE_TABINDEX_PRAISE_LIST);
                    }
                    else
                    {
                        updateLoadingMorePraiseView(false);
                    }
                }
                else
                {
                    // Users are appended to the end of the praise list in reply order, and
                    // duplicates are not checked.
                    List<UserConcern> userList = getConcernData.getUser();
                    
                    // 设置合法用户标识，开启对应的按键
                    setPraiseAndFansList(userList, "praise_info");
                    // 更新适配器
                    updatePraiseListAdapter();
                    
                    // An empty page removes the footer. mHasPraise is cleared only when the tab
                    // was waiting on screen, and the end ID is still stored.
                    if ((null == userList) || (0 == userList.size()))
                    {
                        if (mLoadingPraiseLayout.getVisibility() == View.VISIBLE)
                        {
                            mHasPraise = false;
                        }
                        updateLoadingMorePraiseView(false);
                        
                        mMyLoadPraiseEndID = getConcernData.getEnd_id();
                    }
                    else
                    {
                        // Only a first-page reply sets mHasPraise; load-more pages arrive when it
                        // is already true.
                        if (isFirstPraisePage)
                        {
                            mHasPraise = true;
                        }
                        
                        String hasMore;
                        // A missing has_more is treated as "0". Any other value, for example "1",
                        // keeps or re-adds the footer so scrolling to the bottom loads more.
                        if (null != getConcernData.getHas_more())
                        {
                            hasMore = getConcernData.getHas_more();
                        }
                        else
                        {
                            hasMore = "0";
                        }
                        if(hasMore.equals("0"))
                        {
                            updateLoadingMorePraiseView(false);
                        }
                        else
                        {
                            updateLoadingMorePraiseView(true);
                        }
                        // Cursor for the next getPraises call from the scroll listener or the
                        // retry button.
                        mMyLoadPraiseEndID = getConcernData.getEnd_id();
                    }
                    
                    // 如果正在加载，隐藏，显示指定列表项
                    if (mLoadingPraiseLayout.getVisibility() == View.VISIBLE)
                    {
                        // A still-visible loading layout means this tab is shown and waiting.
                        // showMyPageTab hides that layout and shows the list or the empty text.
                        showMyPageTab(MYPAGE_TABINDEX_PRAISE_LIST);
                    }
                }
            }
            else if (2127 == type)
            {
                // Forward counterpart: true only for the reply to loadForwardList's first request.
                boolean isFirstForwardPage = mIsLoadingForward;
                mIsLoadingForward = false;
                mIsLoadingForwardInList = false;
                
                GetConcernData getConcernData = (GetConcernData) map.get("data");
                // No data on the forward tab: empty text if it is waiting on screen, otherwise the
                // footer is removed.
                if (null == getConcernData)
                {
                    if (mLoadingForwardLayout.getVisibility() == View.VISIBLE)
                    {
                        mHasForward = false;
                        showMyPageTab(MYPAGE_TABINDEX_FORWARD_LIST);
                    }
                    else
                    {
                        updateLoadingMoreForwardView(false);
                    }
                }
                else
                {
                    // Forward users are appended in reply order without duplicate checks.
                    List<UserConcern> userList = getConcernData.getUser();
                    
                    // 设置合法用户标识，开启对应的按键
                    setPraiseAndFansList(userList, "forward_info");
                    // 更新适配器
                    updateForwardListAdapter();
                    
                    // An empty forward page removes the footer and still stores the end ID.
                    if ((null == userList) || (0 == userList.size()))
                    {
                        if (mLoadingForwardLayout.getVisibility() == View.VISIBLE)
                        {
                            mHasForward = false;
                        }
                        updateLoadingMoreForwardView(false);
                        
                        mMyLoadForwardEndID = getConcernData.getEnd_id();
                    }
                    else
                    {
                        // Only the first forward page sets mHasForward.
                        if (isFirstForwardPage)
                        {
                            mHasForward = true;
                        }
                        
                        // A null has_more stops paging, the same as "0".
                        String hasMore;
                        if (null != getConcernData.getHas_more())
                        {
                            hasMore = getConcernData.getHas_more();
                        }
                        else
                        {
                            hasMore = "0";
                        }
                        if(hasMore.equals("0"))
                        {
                            updateLoadingMoreForwardView(false);
                        }
                        else
                        {
                            updateLoadingMoreForwardView(true);
                        }
                        // Cursor for the next getForwards call.
                        mMyLoadForwardEndID = getConcernData.getEnd_id();
                    }
                    
                    // 如果正在加载，隐藏，显示指定列表项
                    if (mLoadingForwardLayout.getVisibility() == View.VISIBLE)
                    {
                        // Switches the waiting forward tab from spinner to list or empty text.
                        showMyPageTab(MYPAGE_TABINDEX_FORWARD_LIST);
                    }
                }
            }
        }
    }
    
    
    // 更新指定列表的数据适配器
    private void updatePraiseOrFansListByTag(String tag)
    {
        // Any tag other than the two list tags refreshes nothing.
        if(tag.equals("praise_info"))
        {
            updatePraiseListAdapter();
        }
        else if(tag.equals("forward_info"))
        {
            updateForwardListAdapter();
        }
    }
    
    @Override
    public void onEditItemClick()
    {}
    
    @Override
    public void onTopItemClick()
    {
        // showMyPageTab keeps at most one list visible, so only the shown tab scrolls; the praise
        // list is checked first.
        if(null != mPraiseList && mPraiseList.getVisibility() == View.VISIBLE)
        {
            // 点赞列表滚动至顶
            mPraiseList.setSelection(0);
        }
        else if(null != mForwardList && mForwardList.getVisibility() == View.VISIBLE)
        {
            // 转发列表滚动至顶
            mForwardList.setSelection(0);
        }
    }
    
    @Override
    public void onUpdateItemClick()
    {
    }
    
    
    // 用以解析、设置适配器数据
    
    /**
     * 设置点赞和转发列表
     * @param userList
     * @param tag
     */
    private void setPraiseAndFansList(List<UserConcern> userList, String tag)
    {
        // A null user list adds nothing. Each user is reset to unchecked, follow button enabled
        // and avatar usable before being appended to the list named by the tag.
        if (null != userList)
        {
            for (UserConcern item : userList)
            {
                // 默认未选中标识，启用关注按键和头像
                item.setDelChecked(false);
                item.setConcernEnable(true);
                item.setAvatarUseable(true);
                // 加入到数据列表中
                addPraiseOrForward(tag, item);
            }
        }
    }
    
    /**
     * 加入点赞或者转发userconcern
     * @param tag
     * @param item
     */
    public void addPraiseOrForward(String tag, UserConcern item)
    {
        // Routes by tag; any other tag drops the item.
        if(tag.equals("praise_info"))
        {
            addPraise(item);
        }
        else if(tag.equals("forward_info"))
        {
            addForward(item);
        }
    }
    
    /**
     * 设置点赞和转发的对应用户是否已经关注
     * @param userID
     * @param isConcerned
     */
    public void setForwardOrPraiseIsConcernedByUserID(String tag, String userID, String isConcerned)
    {
        // Takes the first row with that user ID in the tagged list; no match or an unknown tag
        // changes nothing. doCallBack passes "1" after a successful follow.
        UserConcern item = null;
        
        if(tag.equals("praise_info"))
        {
            item = getPraiseItemByUserID(userID);
        }
        else if(tag.equals("forward_info"))
        {
            item = getForwardItemByUserID(userID);
        }
        
        if (null != item)
        {
            item.setIs_concerned(isConcerned);
        }
    }
    
    /**
     * 设置点赞或者转发的对应用户的关注按键是否启用
     * @param userID
     * @param enabled
     */
    public void setForwardOrPraiseConcernBtnEnabledByUserID(String tag, String userID, boolean enabled)
    {
        // Same lookup as above, setting the flag that the adapters' follow buttons read when rows
        // are redrawn.
        UserConcern item = null;
        
        if(tag.equals("praise_info"))
        {
            item = getPraiseItemByUserID(userID);
        }
        else if(tag.equals("forward_info"))
        {
            item = getForwardItemByUserID(userID);
        }
        
        if (null != item)
        {
            item.setConcernEnable(enabled);
        }
    }
    
    /**
     * 设置点赞或者转发的对应用户的头像是否可用
     * @param userID
     * @param isUseable
     */
    public void setForwardOrPraiseIsAvatarUseless(String tag, String userID, boolean isUseable)
    {
        // Same lookup, setting the avatar-usable flag; called with false when an avatar fails to
        // load.
        UserConcern item = null;
        
        if(tag.equals("praise_info"))
        {
            item = getPraiseItemByUserID(userID);
        }
        else if(tag.equals("forward_info"))
        {
            item = getForwardItemByUserID(userID);
        }
        
        if (null != item)
        {
            item.setAvatarUseable(isUseable);
        }
    }

    /*********************************** 转发列表相关操作 **************************/
    public void clearForwardList()
    {
        // Emptying the list makes the next loadForwardList request the first page again.
        if(null != mForwardArrayList)
        {
            mForwardArrayList.clear();
        }
    }

    public UserConcern getForwardItemByIndex(int index)
    {
        // The index is not range-checked, so an out-of-range value throws
        // IndexOutOfBoundsException from ArrayList.get.
        return ((null == mForwardArrayList) ? null : mForwardArrayList.get(index));
    }

    private UserConcern getForwardItemByUserID(String userID)
    {
        if (null != mForwardArrayList)
        {
            for (UserConcern item : mForwardArrayList)
            {
                // Linear search that returns the first match.
                if (item.getUser_id().equals(userID))
                {
                    return item;
                }
            }
        }
        
        return null;
    }

    public int getForwardListSize()
    {
        // Returns 0 while the list is null; loadForwardList uses 0 to decide whether to request.
        return ((null != mForwardArrayList) ? mForwardArrayList.size() : 0);
    }

    private void addForward(UserConcern item)
    {
        if (null != mForwardArrayList)
        {
            // Items are dropped while the list is null.
            mForwardArrayList.add(item);
        }
    }
    
    /*********************************** 点赞列表相关操作 **************************/
    public void clearPraiseList()
    {
        // Emptying the list makes the next loadPraiseList request the first page again.
        if(null != mPraiseArrayList)
        {
            mPraiseArrayList.clear();
        }
    }

    public UserConcern getPraiseItemByIndex(int index)
    {
        // Out-of-range indices throw IndexOutOfBoundsException from ArrayList.get.
        return ((null == mPraiseArrayList) ? null : mPraiseArrayList.get(index));
    }

    private UserConcern getPraiseItemByUserID(String userID)
    {
        if (null != mPraiseArrayList)
        {
            for (UserConcern item : mPraiseArrayList)
            {
                // Returns the first praise row with that user ID.
                if (item.getUser_id().equals(userID))
                {
                    return item;
                }
            }
        }
        
        return null;
    }

    public int getPraiseListSize()
    {
        // A null list counts as empty, which triggers a fresh request in loadPraiseList.
        return ((null != mPraiseArrayList) ? mPraiseArrayList.size() : 0);
    }

    private void addPraise(UserConcern item)
    {
        if (null != mPraiseArrayList)
        {
            // Appends to the end, so rows keep reply order across pages.
            mPraiseArrayList.add(item);
        }
    }
    
    
    // 获取点赞和转发列表
    /**
     * 加载点赞列表
     */
    private void loadPraiseList()
    {
        // Requests only when nothing is loaded, so returning to a filled tab just re-shows its
        // rows without a reload. The empty end ID asks for the first page.
        if (0 == getPraiseListSize())
        {
            mMyLoadPraiseEndID = "";
            getPraises(mMyLoadPraiseEndID);
            // This must be set before showMyPageTab below so the loading layout becomes visible.
            // The flag is what marks the reply as the first page.
            mIsLoadingPraise = true;
        }
        
        showMyPageTab(MYPAGE_TABINDEX_PRAISE_LIST);
    }
    
    /**
     * 获取点赞列表
     * @param endID
     */
    private void getPraises(String endID)
    {
        // Sends the current user ID, the forward ID, the screen size, three nulls and the cursor;
        // the reply reaches doCallBack because this activity is passed as the callback.
        MioshowProtocalManager.getInstance().GetPraiseList(mApp, this,
                                                mApp.GetUser().getUser_id(), mForwardID, 
                                                mApp.getScreenWidth(), mApp.getScreenHeight(),
                                                null, null, null, endID);
    }

    /**
     * 加载转发列表
     */
    private void loadForwardList()
    {
        // Forward counterpart: the first request only happens on an empty list, with an empty end
        // ID.
        if (0 == getForwardListSize())
        {
            mMyLoadForwardEndID = "";
            getForwards(mMyLoadForwardEndID);
            // Set before showMyPageTab so the loading layout shows, and so doCallBack treats the
            // reply as the first page.
            mIsLoadingForward = true;
        }
        
        // Shows the forward tab in its loading, empty or list state.
        showMyPageTab(MYPAGE_TABINDEX_FORWARD_LIST);
    }

    /**
     * 获取转发列表
     * @param endID
     */
    private void getForwards(String endID)
    {
        // Same request shape as getPraises, for the forward list.
        MioshowProtocalManager.getInstance().GetForwardList(mApp, this,
                                                mApp.GetUser().getUser_id(), mForwardID, 
                                                mApp.getScreenWidth(), mApp.getScreenHeight(),
                                                null, null, null, endID);
    }
    
    /**
     * 更新点赞列表适配器
     */
    private void updatePraiseListAdapter()
    {
        // The first call attaches the footer and then sets a new adapter with the "praise_info"
        // tag; the footer is added before setAdapter, the order older ListView versions require.
        // Later calls only notify the adapter of data changes.
        if (null == mPraiseListAdapter)
        {
            updateLoadingMorePraiseView(true);
            
            mPraiseListAdapter = new ForwardAndPraiseInfoAdapter(this, mApp, "praise_info");
            mPraiseList.setAdapter(mPraiseListAdapter);
            mPraiseListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick()
            {
                @Override
                public void onNicknameClick(String userID)
                {
                    startUserMainPage(userID);
                }
                
                @Override
                public void onIsDelCheckBoxClick(String userID, boolean isCheck)
                {
                }
                
                @Override
                public void onConcernStatusBtnClick(View btn, String userID, String action)
                {
                    // Only the "add_concern" action sends a request; other actions are ignored.
                    if (action.equals("add_concern"))
                    {
                        // Disables the pressed view at once and the stored row flag, so redraws
                        // keep it disabled until doCallBack re-enables it.
                        btn.setEnabled(false);
                        // 设置对应用户的关注按键不可用
                        setForwardOrPraiseConcernBtnEnabledByUserID("praise_info", userID, false);
                        AddConcerns(userID, "praise_info");
                    }
                }
                
                @Override
                public void onAvatarLoadingFinished(String userID, boolean isSucc)
                {
                    // A failed avatar load marks that user's avatar unusable, and the list is
                    // refreshed in both cases.
                    if (!isSucc)
                    {
                        // 设置对应用户的头像为不可用
                        setForwardOrPraiseIsAvatarUseless("praise_info", userID, false);
                    }
                    
                    // 更新点赞列表的适配器
                    updatePraiseListAdapter();
                }

                @Override
                public void onAvatarClick(String userID)
                {
                    startUserMainPage(userID);
                }
            });
        }
        else
        {
            // Redraws rows from the current list contents.
            mPraiseListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 更新转发列表适配器
     */
    private void updateForwardListAdapter()
    {
        // First call adds the forward footer, then creates and sets the "forward_info" adapter;
        // later calls just notify.
        if (null == mForwardListAdapter)
        {
            updateLoadingMoreForwardView(true);
            
            mForwardListAdapter = new ForwardAndPraiseInfoAdapter(this, mApp, "forward_info");
            mForwardList.setAdapter(mForwardListAdapter);
            mForwardListAdapter.setOnUserItemInMainpageClickListener(new OnUserItemInMainpageClick()
            {
                @Override
                public void onNicknameClick(String userID)
                {
                    startUserMainPage(userID);
                }
                
                @Override
                public void onIsDelCheckBoxClick(String userID, boolean isCheck)
                {
                }
                
                @Override
                public void onConcernStatusBtnClick(View btn, String userID, String action)
                {
                    // Forward rows send a follow request only for "add_concern".
                    if (action.equals("add_concern"))
                    {
                        // Keeps the follow button disabled across redraws until the reply arrives.
                        btn.setEnabled(false);
                        // 设置对应用户的关注按键不可用
                        setForwardOrPraiseConcernBtnEnabledByUserID("forward_info", userID, false);
                        AddConcerns(userID, "forward_info");
                    }
                }
                
                @Override
                public void onAvatarLoadingFinished(String userID, boolean isSucc)
                {
                    // A failed avatar is marked unusable for that forward row.
                    if (!isSucc)
                    {
                        // 设置对应用户的头像为不可用
                        setForwardOrPraiseIsAvatarUseless("forward_info", userID, false);
                    }
                    
                    // 更新转发列表的适配器
                    updateForwardListAdapter();
                }

                @Override
                public void onAvatarClick(String userID)
                {
                    startUserMainPage(userID);
                }
            });
        }
        else
        {
            // Redraws the forward rows.
            mForwardListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 发送指定用户的关注请求
     * @param userID 待关注的用户ID
     * @param tag 所属列表标识
     */
    protected void AddConcerns(String userID, String tag)
    {
        // Shows a toast and then sends the follow request with the current user ID and the list
        // tag; doCallBack later reads keyid and category from the reply to find the row.
        Toast.makeText(this, getString(R.string.adding_concern_toast_msg), Toast.LENGTH_SHORT).show();
        MioshowProtocalManager.getInstance().AddConcern(mApp, this, userID, mApp.GetUser().getUser_id(), userID, tag);
    }
    
    // 添加或移除点赞列表的加载更多点赞列表项时显示相关内容的视图
    private void updateLoadingMorePraiseView(boolean isAdd)
    {
        // Adds or removes the footer only when the flag says it is needed, so repeated calls with
        // the same value do nothing. The flag also gates load-more in the scroll listener and
        // footer errors in doCallBack.
        if (isAdd)
        {
            if (!mHasLoadingMorePraiseLayout)
            {
                mPraiseList.addFooterView(mLoadingMorePraiseItemFootView);
                mHasLoadingMorePraiseLayout = true;
            }
        }
        else
        {
            if (mHasLoadingMorePraiseLayout)
            {
                mPraiseList.removeFooterView(mLoadingMorePraiseItemFootView);
                mHasLoadingMorePraiseLayout = false;
            }
        }
    }

    // 添加或移除转发列表的加载更多转发列表项时显示相关内容的视图
    private void updateLoadingMoreForwardView(boolean isAdd)
    {
        // Forward counterpart; the flag keeps add and remove idempotent and gates forward
        // load-more.
        if (isAdd)
        {
            if (!mHasLoadingMoreForwardLayout)
            {
                mForwardList.addFooterView(mLoadingMoreForwardItemFootView);
                mHasLoadingMoreForwardLayout = true;
            }
        }
        else
        {
            if (mHasLoadingMoreForwardLayout)
            {
                mForwardList.removeFooterView(mLoadingMoreForwardItemFootView);
                mHasLoadingMoreForwardLayout = false;
            }
        }
    }
}
