/*
 * Binds a list of Share entries to grid cells, showing each entry's image resource and label, and
 * reports a tapped cell's position to one registered listener. The list is stored by reference,
 * not copied, so the caller keeps ownership and its changes show only when cells are rebound.
 */
package com.valravia.apk.utils.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.apk.R;

import java.util.List;

public class ShareGridViewAdapter extends BaseAdapter {

	private List<Share> mList;
	private Context context;

	public ShareGridViewAdapter(Context context, List<Share> mList) {
		this.context = context;
		this.mList = mList;
	}

	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled cell already carries its ViewHolder in its tag, so only a new cell is
		// inflated and has its child views looked up.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.share_gridview_item,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.share_img = (ImageView) convertView.findViewById(R.id.share_img);
			mViewHolder.share_name = (TextView) convertView.findViewById(R.id.share_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.share_img.setImageResource(mList.get(position).getShareImg());
		mViewHolder.share_name.setText(mList.get(position).getShareName());
		// The listener field is read at click time, so it may be set after binding, but a tap
		// before setonItemClickListener is called throws NullPointerException.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnItemCliclistener.onPosition(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView share_img; 
		TextView share_name;
	}
	
	public OnItemCliclistener mOnItemCliclistener;
	
	public void setonItemClickListener(OnItemCliclistener callback){
		mOnItemCliclistener = callback;
	}
	
	public interface OnItemCliclistener{
		
		void onPosition(int position);
		
	}
}
