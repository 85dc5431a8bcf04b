/*
 * Shows contact search results, highlights the search text in each name and phone number, and lets
 * the user tick or untick contacts. The caller passes the new search text through notify(String),
 * which stores it and redraws every row. Each row is then bound from the shared list and that
 * text. The adapter keeps the list reference it was given and only reads it; the picked flags live
 * on the ContactsData items themselves. The Context must be a ContactsActivity, because row clicks
 * cast it to read and change the running picked count.
 */
package com.valravia.apk.letterutils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.ContactsActivity;
import com.valravia.apk.http.entity.ContactsData;

import java.util.List;

/**
 * 描述：搜索适配器
 */
public class ContactsSearchListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ContactsData> mList;
	private Context mContext;
	
	/**
	 * An empty string means no highlighting; only notify(String) changes it.
	 */
	private String input = "";
	
	private ForegroundColorSpan span  = null;
	
    public ContactsSearchListAdapter(List<ContactsData> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// One span object is built here and attached to every highlighted name or phone.
		span = new ForegroundColorSpan(Color.parseColor("#428FEA"));
	}

	@Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a new row is inflated.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_search_contacts, null);
            holder = new ViewHolder();
            holder.iv_pick = (ImageView) view.findViewById(R.id.iv_pick);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.line = view.findViewById(R.id.line);
            holder.content = view.findViewById(R.id.content);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        
        // The divider is hidden on the last row only.
        holder.line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        
        final ContactsData item = mList.get(position);
        
        holder.iv_pick.setImageResource(item.isPicked() ? R.drawable.pick_true : R.drawable.pick_false);
        
        String name = item.getContactName();
        String phone = item.getPhoneNumber();
        
        if (TextUtils.isEmpty(input)) {
        	holder.tv_name.setText(name);
        	holder.tv_phone.setText(phone);
        } else {
        	// 在用户名中搜索
        	int red_name = name.indexOf(input);
            if (red_name != -1) {
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(span, red_name, red_name + input.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_name.setText(spannableString);
            } else {
            	holder.tv_name.setText(name);
            }
            
            // 在电话中搜索
            int red_phone = phone.indexOf(input);
            if (red_phone != -1) {
            	SpannableString spannableString = new SpannableString(phone);
            	spannableString.setSpan(span, red_phone, red_phone + input.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            	holder.tv_phone.setText(spannableString);
            } else {
            	holder.tv_phone.setText(phone);
            }
        }

        // Both branches set the image so that a recycled row never keeps the previous contact's
        // photo.
        if(item.getContactPhoto() != null){
        	holder.iv_head.setImageBitmap(item.getContactPhoto());
        }else {
            holder.iv_head.setImageResource(R.drawable.no_head_icon);
        }
        
        // A new listener is set on each bind so that it captures this row's item, not the one the
        // recycled view showed before.
        holder.content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (item.isPicked()) {
					// 如果该联系人被选中，则取消选中
					item.setPicked(false);
					((ContactsActivity)mContext).modiCurNum(false);
					ContactsSearchListAdapter.this.notifyDataSetChanged();
				} else {
					// Picking stops once the activity's count reaches 99; a click on an unpicked
					// contact past that limit does nothing.
					if (((ContactsActivity)mContext).getCurNum() < 99) {
						item.setPicked(true);
						((ContactsActivity)mContext).modiCurNum(true);
						ContactsSearchListAdapter.this.notifyDataSetChanged();
					}
				}
			}
		});

        return view;
    }

    public static class ViewHolder {
        public View line;
        public View content;
        public ImageView iv_pick;
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_phone;
    }
    
    /**
     * Replaces the search text and redraws all rows with the new highlighting.
     */
    public void notify(String input) {
    	this.input = input;
    	notifyDataSetChanged();
    }

}
