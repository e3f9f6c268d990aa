/*
 * Binds a list of phone contacts to rows that show a name, a number and an invite checkbox, and
 * writes each checkbox state back into its PhoneContact, so the list itself holds the selection.
 * Rows are reused through a ViewHolder kept as the view's tag. A tap on the checkbox and a tap on
 * the whole row both update the contact's invite flag.
 */
package com.jalmetec.mioshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmetec.mioshow.R;
import com.jalmetec.mioshow.beans.PhoneContact;

import java.util.List;

public class InviteByContactListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	/**
	 * Assigned as passed in, so invite flags changed here are seen by whoever owns this list.
	 */
	private List<PhoneContact> mPCList;

	public InviteByContactListAdapter(Context context,
			List<PhoneContact> PCList)
	{
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPCList = PCList;
	}

	public int getCount()
	{
		return mPCList.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	class ViewHolder
	{
		CheckBox InviteStatusCB;
		RelativeLayout layout;
		TextView name;
		TextView number;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A fresh row is inflated and its child views looked up only once; a reused row gets its
		// holder back from the tag.
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.item_invite_by_contact, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.RL_invite_by_contact);
			holder.name = (TextView) convertView.findViewById(R.id.TV_nickname);
			holder.number = (TextView) convertView.findViewById(R.id.TV_number);
			holder.InviteStatusCB = (CheckBox) convertView.findViewById(R.id.CB_invite);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(mPCList.get(position).getsName());
		holder.number.setText(mPCList.get(position).getsNumber());
		// Set on every bind, because a reused row still shows the previous contact's check state.
		holder.InviteStatusCB.setChecked(mPCList.get(position).isbInvite());	
		
		final CheckBox cb = holder.InviteStatusCB;
		// Listeners are set again on every bind, so each one captures the position the row now
		// shows.
		holder.InviteStatusCB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				// The checkbox has already toggled itself by the time of the click, so its new
				// state is copied into the contact.
				mPCList.get(position).setbInvite(cb.isChecked());
			}
		});
		
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
            public void onClick(View arg0) {
                // Toggles from the model flag, not from the checkbox: a contact flagged true
                // becomes false, and both the checkbox and the contact are set to false.
                boolean bInvite = true;
                if (mPCList.get(position).isbInvite()) {
                    bInvite = false;
                }
                cb.setChecked(bInvite);
                mPCList.get(position).setbInvite(bInvite);
            }
        });
		
		return convertView;
	}

}
