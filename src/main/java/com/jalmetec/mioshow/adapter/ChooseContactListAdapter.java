/*
 * Binds a list of PhoneContact entries to rows that show a name, a number and an invite checkbox,
 * and keeps each contact's invite flag matched to what the user taps. Each row stores the contact
 * ID as a tag on its checkbox and on its row layout. A tap on either one writes the new flag into
 * the list entry, then passes the ID and the state to ChooseContactActivity.onCheckBoxClick. The
 * list is kept by reference, so whoever else holds it sees the changed flags, and getCount reads
 * its size on every call.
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
import com.jalmetec.mioshow.activity.ChooseContactActivity;
import com.jalmetec.mioshow.beans.PhoneContact;

import java.util.List;

// 联系人列表数据适配器
public class  ChooseContactListAdapter  extends BaseAdapter {


  	private LayoutInflater mInflater;
  	// 通讯录中的联系人
  	private List<PhoneContact> mPCList;

    private ChooseContactActivity mContext;
  	/**
  	 * PCList must not be null, because getCount calls size() on it.
  	 */
  	public ChooseContactListAdapter(ChooseContactActivity context, List<PhoneContact> PCList) {
  		        // 根据context上下文加载布局
  		        this.mInflater = (LayoutInflater) context
  		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		        this.mPCList = PCList;
                mContext = context;
  	}

  	@Override
  	public long getItemId(int position) {
  		// The row index serves as the id, so ids follow positions rather than contacts.
  		return position;
  	}

  	@Override
  	public Object getItem(int position) {
  		return null;
  	}
      
  	@Override
  	public int getCount() {
  		return mPCList.size();
  	}

  	@Override
  	public View getView(final int position, View convertView, ViewGroup parent) {
  		        ViewHolder holder = null;
  		        // A row is inflated only when there is no view to recycle; its child views are
  		        // then looked up once and cached in a ViewHolder on the row's tag.
  		        if (convertView == null) {
  		            convertView = mInflater.inflate(R.layout.item_invite_by_contact, null);
  		            holder = new ViewHolder();

  				    holder.layout = (RelativeLayout) convertView.findViewById(R.id.RL_invite_by_contact);
  		            holder.name = (TextView) convertView.findViewById(R.id.TV_nickname);
  		            holder.number = (TextView) convertView.findViewById(R.id.TV_number);
  				    holder.InviteStatusCB = (CheckBox) convertView.findViewById(R.id.CB_invite);
  		            convertView.setTag(holder);
  		        } else {
  		            holder = (ViewHolder) convertView.getTag();
  		        }

  				final String contactID = mPCList.get(position).getID();
  				holder.name.setText(mPCList.get(position).getsName());
  				holder.number.setText(mPCList.get(position).getsNumber());
				final CheckBox cb = holder.InviteStatusCB;
  				// The checked state is set from the list on every bind, because a recycled row
  				// still shows the state of the contact it held before.
  				holder.InviteStatusCB.setChecked(mPCList.get(position).isbInvite());
  				holder.InviteStatusCB.setTag(contactID);
  				// The row layout keeps the ID under the R.id.contact_id key, and its click
  				// listener reads it back with the same key.
  				holder.layout.setTag(R.id.contact_id, contactID);
                // Both listeners are replaced on each bind so they capture this call's position;
                // old ones would update the contact that the recycled row showed earlier.
                holder.InviteStatusCB.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        // By the time onClick runs, the checkbox has already toggled itself, so
                        // isChecked() returns the new state.
                        mPCList.get(position).setbInvite(cb.isChecked());
                        mContext.onCheckBoxClick((String)view.getTag(), cb.isChecked());
                    }
                });
				holder.layout.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						// A row tap takes the new state from the list rather than the checkbox,
						// then sets both to it. For example, a contact whose flag is false gets
						// true, its box is ticked, and onCheckBoxClick(id, true) is called.
						boolean bCheck = !mPCList.get(position).isbInvite();
						cb.setChecked(bCheck);
						mPCList.get(position).setbInvite(bCheck);
                        mContext.onCheckBoxClick((String)view.getTag(R.id.contact_id), bCheck);
					}
					
				});
  		        return convertView;
  	}

  	class ViewHolder {
		private RelativeLayout layout;
  	private TextView name;
  		private 	TextView   number;
  		private 	CheckBox InviteStatusCB;
  	}

    
}
