/*
 * Shows one row per dynamic calendar entry, each row holding a horizontal strip of photo pages
 * with up to 8 photos per page. mTag chooses where entries come from: "dc_in_my_mainpage" reads
 * from the application object, "dc_in_user_mainpage" reads from the context cast to
 * UserMainPageActivity, and any other tag gives zero rows. Each bind rebuilds the pages, restores
 * the saved scroll offset and starts photo downloads for the saved page. Scroll callbacks write
 * the offset, the current page and the page to download back into the entry, so this state
 * outlasts view reuse.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetec.mioshow.MioshowApplication;
import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.Views.GridItemView;
import com.jalmetec.mioshow.Views.MyHorizontalScrollView;
import com.jalmetec.mioshow.activity.UserMainPageActivity;
import com.jalmetec.mioshow.beans.DynamicCalendar;
import com.jalmetec.mioshow.beans.Picture;
import com.jalmetec.mioshow.interfaces.IMyHorizontalScrollViewListener;
import com.jalmetec.mioshow.util.LogUtil;
import com.jalmetec.mioshow.util.Setting;

import java.util.ArrayList;

public class MainpageGridItemAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	private MioshowApplication mApp;
	private GridItemView.ItemOnClickListener mListener;
	/**
	 * Must be one of the two tags checked in getCount; for the user tag the constructor's context
	 * must be a UserMainPageActivity.
	 */
	private String mTag; // MyMainPage or UserMainpage

	private Context mContext;

	public MainpageGridItemAdapter(Context context, MioshowApplication app,
			GridItemView.ItemOnClickListener listener, String tag)
	{
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mApp = app;
		mListener = listener;
		mTag = tag;
	}

	public int getCount()
	{
		if (mTag.equals("dc_in_my_mainpage"))
		{
			return mApp.getMyDynamicCalendarListSize();
		}
		else if (mTag.equals("dc_in_user_mainpage"))
		{
			return ((UserMainPageActivity) mContext)
					.getMyDynamicCalendarListSize();
		}
		return 0;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	class ViewHolder
	{
		TextView day;
		TextView dayOfWeek;
		TextView date;
		TextView location;
		TextView index;
		MyHorizontalScrollView scrollView;
		LinearLayout gridPhotosLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.main_page_grid_item, null);
			holder = new ViewHolder();
			holder.day = (TextView) convertView.findViewById(R.id.iv_day);
			holder.dayOfWeek = (TextView) convertView
					.findViewById(R.id.iv_day_of_week);
			holder.date = (TextView) convertView.findViewById(R.id.iv_date);
			holder.location = (TextView) convertView
					.findViewById(R.id.iv_location);
			holder.index = (TextView) convertView.findViewById(R.id.iv_index);
			holder.gridPhotosLayout = (LinearLayout) convertView
					.findViewById(R.id.grid_items_layout);
			holder.scrollView = (MyHorizontalScrollView) convertView
					.findViewById(R.id.photos_scrollview);
			// The holder is stored under a resource key instead of in the view's plain tag slot.
			convertView.setTag(R.id.mainpage_grid_item_settagkey_holder, holder);
		}
		else
		{
			holder = (ViewHolder) convertView
					.getTag(R.id.mainpage_grid_item_settagkey_holder);
		}

		DynamicCalendar curr = null;

		if (mTag.equals("dc_in_my_mainpage"))
		{
			curr = mApp.getMyDynamicCalendarByIndex(position);
		}
		else if (mTag.equals("dc_in_user_mainpage"))
		{
			curr = ((UserMainPageActivity) mContext)
					.getMyDynamicCalendarByIndex(position);
		}

		if (curr != null)
		{
			holder.day.setText(curr.getDay());
			holder.dayOfWeek.setText(Setting.getDayOfWeek(curr.getDayOfWeek(), mContext));
			String year = curr.getYear();
			String month = curr.getMonth();
			holder.date.setText(year + mContext.getResources().getString(R.string.year) + month
					+ mContext.getResources().getString(R.string.month));
			holder.location.setText(curr.getLocation());
			String index = curr.getPageIndex() + "/" + curr.getPageTotal();
			holder.index.setText(index);

			// A reused row still holds the previous entry's pages, so they are removed before new
			// ones are built.
			holder.gridPhotosLayout.removeAllViews();

			int count = curr.getPicture().size();

			ArrayList<String> list = new ArrayList<String>();
			// Filled in parallel with list, so index k in both lists refers to the same picture.
			ArrayList<String> listOfPhotoId = new ArrayList<String>();

			for (Picture item : curr.getPicture())
			{

				list.add(item.getPicture_path());
				listOfPhotoId.add(item.getForward_id());
			}

			buildGridPics(list, listOfPhotoId, count, holder.gridPhotosLayout);

			list.clear();
			listOfPhotoId.clear();

			int x = curr.getScrollTo();

			if (position == 0)
			{
				LogUtil.d("scrollTo: " + x);
			}
			// Restores the offset last saved by onScrollChanged, so a row that scrolls back into
			// view shows the same page.
			holder.scrollView.scrollTo(x, 0);
			final TextView indexView = holder.index;

			// The row position becomes the id handed to every callback, and the setter methods use
			// it to find the entry again.
			holder.scrollView.setID(position);
			// The page total is kept on the scroll view so the page-change callback can rebuild
			// the "current/total" label.
			holder.scrollView.setTag(curr.getPageTotal());
			holder.scrollView
					.setOnPageChangedListener(new IMyHorizontalScrollViewListener()
					{
						@Override
						public void onNewPageAppear(int id,
								MyHorizontalScrollView scrollView, int targetPageIndex)
						{
							LogUtil.d("onNewPageAppear: " + targetPageIndex);
							// The target page is saved first, so a later bind downloads that page,
							// and then its GridItemView is looked up inside the scroll view's
							// first child to download now.
							setPageToDownloadIndex(id, targetPageIndex);
							ViewGroup dc = (ViewGroup) scrollView
									.getChildAt(0);
							((GridItemView) dc.getChildAt(targetPageIndex)).downloadPhotos();
						}

						@Override
						public void onScrollChanged(int id,
								MyHorizontalScrollView scrollView, int x)
						{
							LogUtil.d("horCoordinate: " + x);
							LogUtil.d("index: " + id);
							setScrollToHorCoordinate(id, x);

						}

						@Override
						public void onCurrPageChanged(int id,
								MyHorizontalScrollView scrollView, int currPageIndex)
						{
							LogUtil.d("pageIndex: " + (currPageIndex + 1));
							// currPageIndex counts from zero while the stored and shown index
							// counts from one: page 0 of 3 shows "1/3".
							setPageIndex(id, currPageIndex + 1);
							String totalPage = (String) scrollView.getTag();
							indexView.setText(String.valueOf(currPageIndex + 1)
									+ "/" + totalPage);
						}
					});
			// Starts downloads for the saved page, using its index among the children of the
			// scroll view's first child.
			int pageIndex = curr.getPageToDownloadIndex();
			ViewGroup dc = (ViewGroup) holder.scrollView.getChildAt(0);
			((GridItemView) dc.getChildAt(pageIndex)).downloadPhotos();
			return convertView;
		}
		else
		{
			// No view is built when the source has no entry at this position.
			return null;
		}

	}

	/**
	 * Finds the entry through the same tag-chosen source as getView, using the row index, and
	 * records which page should download.
	 */
	protected void setPageToDownloadIndex(int index, int targetPageIndex) {
        if (mTag.equals("dc_in_my_mainpage")) {
            mApp.getMyDynamicCalendarByIndex(index)
                    .setPageToDownloadIndex(targetPageIndex);
        } else if (mTag.equals("dc_in_user_mainpage")) {
            ((UserMainPageActivity) mContext)
                    .getMyDynamicCalendarByIndex(index).setPageToDownloadIndex(targetPageIndex);
        }
    }

	protected void setScrollToHorCoordinate(int index, int x)
	{
		if (mTag.equals("dc_in_my_mainpage"))
		{
			// Saves the horizontal offset that getView later passes to scrollTo.
			mApp.getMyDynamicCalendarByIndex(index).setScrollTo(x);
		}
		else if (mTag.equals("dc_in_user_mainpage"))
		{
			((UserMainPageActivity) mContext).getMyDynamicCalendarByIndex(index)
					.setScrollTo(x);
		}
	}

	protected void setPageIndex(int index, int targetPageIndex)
	{
		if (mTag.equals("dc_in_my_mainpage"))
		{
			// The page index is stored as a String on the entry.
			mApp.getMyDynamicCalendarByIndex(index).setPageIndex(
					String.valueOf(targetPageIndex));
		}
		else if (mTag.equals("dc_in_user_mainpage"))
		{
			((UserMainPageActivity) mContext).getMyDynamicCalendarByIndex(index)
					.setPageIndex(String.valueOf(targetPageIndex));
		}
	}

	/**
	 * Splits the parallel path and id lists into pages of up to 8 items, each one a GridItemView
	 * added to gridPhotosLayout.
	 */
	private void buildGridPics(ArrayList<String> list,
			ArrayList<String> listOfPhotoId, int count,
			LinearLayout gridPhotosLayout)
	{
		// With no photos no page is added, so the row stays empty after the earlier
		// removeAllViews.
		if (count == 0)
			return;

		// Rounds up the page count: 17 photos give (16/8)+1 = 3 pages, 16 give 2 and 8 give 1.
		int pageCount = (count - 1) / 8 + 1;

		for (int i = 0; i < pageCount; i++)
		{
			// ///////////////// Generate 8 items as a view of a group/////////
			GridItemView temp = (GridItemView) mInflater.inflate(
					R.layout.grid_item_view, gridPhotosLayout, false);

			// ///////The total items for the last element ///////
			int itemCount;// 每页的actual item数
			if (i == pageCount - 1) // if is at the last page
			{
				// The last page takes the remainder: 17 photos leave 17 - 2*8 = 1 item, and 16
				// leave a full page of 8.
				itemCount = count - (pageCount - 1) * 8;// 余下的元素个数定义
			}
			else
			{
				itemCount = 8;
			}
			ArrayList<String> list1 = new ArrayList<String>(itemCount);
			ArrayList<String> listOfPhotoId1 = new ArrayList<String>(itemCount);
			int j;
			for (j = 0; j < itemCount; j++)
			{
				// Item j of page i is overall item i*8+j, so page 1 holds items 8 to 15.
				list1.add(j, list.get(i * 8 + j));
				listOfPhotoId1.add(j, listOfPhotoId.get(i * 8 + j));
			}
			temp.setApp(mApp);
			// After the loop j equals itemCount, so the page gets the number of items copied.
			temp.setValues(list1, listOfPhotoId1, j);
			temp.addPhotos(); // Add photo items to the view

			// Pages are appended in order, so a child's index matches its page index, which the
			// download lookups in getView depend on.
			gridPhotosLayout.addView(temp);
			list1.clear();
			listOfPhotoId1.clear();

			// Listen on click event.
			temp.setOnClickListener(mListener);
		}
	}
}
