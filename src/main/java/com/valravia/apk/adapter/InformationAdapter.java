/*
 * Renders MsgEntity messages with title, publish date, description and a read marker, and forwards
 * a row tap to an OnAdapterClick listener. getView fills the row from the entity at that position,
 * and each bind attaches a new InTenderClick carrying the message id and position. The listener
 * has to be set through setAdaperClick before a row is tapped, since onClick calls it directly.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.MsgEntity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InformationAdapter extends BaseAdapter{
	private List<MsgEntity> mList;
	private Context mContext;
	private OnAdapterClick mOnAdapterClick;
	
	public InformationAdapter(Context context,List<MsgEntity> list){
		this.mList = list;
		this.mContext = context;
	}

	@Override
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewhodler=null ;
		if (convertView==null) {
			convertView = View.inflate(mContext, R.layout.message_info_item, null);
			viewhodler = new ViewHodler();
			viewhodler.readstade = (ImageView) convertView.findViewById(R.id.readstade);
			viewhodler.title = (TextView) convertView.findViewById(R.id.title);
			viewhodler.time = (TextView) convertView.findViewById(R.id.time);
			viewhodler.content = (TextView) convertView.findViewById(R.id.content);
			viewhodler.item = (RelativeLayout) convertView.findViewById(R.id.item);
			convertView.setTag(viewhodler);
		}else {
			viewhodler = (ViewHodler) convertView.getTag();
		}
		viewhodler.title.setTag(position);
		// A TextView needs the selected state for marquee scrolling when its layout enables it.
		viewhodler.title.setSelected(true);
		viewhodler.title.setText(mList.get(position).getTitle());
		viewhodler.time.setTag(position);
		SimpleDateFormat simp=new SimpleDateFormat("yyyy-MM-dd");
		// Only the date part of the publish time is parsed and shown
		ParsePosition pos = new ParsePosition(0);
		// Parsing with a ParsePosition stops after the yyyy-MM-dd part instead of failing on
		// trailing text, so any time after the date is dropped when the result is formatted back.
		Date date = simp.parse(mList.get(position).getPublishDate(), pos);
		viewhodler.time.setText(simp.format(date));
		viewhodler.content.setTag(position);
		viewhodler.content.setText(mList.get(position).getDesc());
		// Status 未读 shows the marker and dark text; 已读 hides the marker with INVISIBLE, which
		// keeps its space, and greys all three texts.
		if ("未读".equals(mList.get(position).getStatus())) {
			viewhodler.readstade.setVisibility(View.VISIBLE);
			viewhodler.title.setTextColor(Color.parseColor("#FF4A4A4A"));
			viewhodler.time.setTextColor(Color.parseColor("#FF4A4A4A"));
			viewhodler.content.setTextColor(Color.parseColor("#FF4A4A4A"));
		}else if ("已读".equals(mList.get(position).getStatus())) {
			viewhodler.readstade.setVisibility(View.INVISIBLE);
			viewhodler.title.setTextColor(Color.parseColor("#FFBCBCBC"));
			viewhodler.time.setTextColor(Color.parseColor("#FFBCBCBC"));
			viewhodler.content.setTextColor(Color.parseColor("#FFBCBCBC"));
		}
		// A new listener replaces the old one on every bind, so a recycled row always reports the
		// message it currently shows.
		viewhodler.item.setOnClickListener(new InTenderClick(mList.get(position).getId(),position));
		return convertView;
	}

	class InTenderClick implements View.OnClickListener{
		
		private String id;
		private int position;
		
		public InTenderClick(String id,int position){
			this.id =id;
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			// Only taps on the view with id item reach the callback.
			switch (v.getId()) {
			case R.id.item:
				mOnAdapterClick.setPosition(position,id);
				break;
			}
		}
	}
	
	/**
	 * Receives the tapped row's position and message id.
	 */
	public interface OnAdapterClick{
		public void setPosition(int position, String id);
	}
	
	public void setAdaperClick(OnAdapterClick mOnAdapterClick){
		this.mOnAdapterClick = mOnAdapterClick;
	}
	
	static class ViewHodler{
		ImageView readstade;
		TextView title;
		TextView time;
		TextView content;
		RelativeLayout item;
	}
}
