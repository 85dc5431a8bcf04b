/*
 * Lists admin users, showing name, department, avatar and a label that appears only for type 1. A
 * tap on the row hands its position and user id to the OnAdapterClick set through
 * setmOnAdapterClick. That handler must be set before rows are tapped, since it is called
 * directly.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.R;
import com.valravia.apk.http.entity.UserInfoEntity;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.view.RoundImageView;

import java.util.List;

public class AdminListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A scratch field that getView overwrites for each row; it is valid only during that call,
     * which is why the tap handler captures the id in a local.
     */
    private UserInfoEntity mUIE;
    private List<UserInfoEntity> admins;
    private OnAdapterClick mOnAdapterClick;

    public void setmOnAdapterClick(OnAdapterClick mOnAdapterClick) {
        this.mOnAdapterClick = mOnAdapterClick;
    }

    public AdminListAdapter(List<UserInfoEntity> admins, Context mContext) {
        super();
        this.admins = admins;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return admins == null ? 0 : admins.size();
    }

    @Override
    public Object getItem(int position) {
        return admins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.admin_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.department_tv = (TextView) convertView.findViewById(R.id.department_tv);
            viewHolder.mAdminLl = (RelativeLayout)convertView.findViewById(R.id.admin_ll);
            viewHolder.mTypeTv = (TextView)convertView.findViewById(R.id.type_tv);
            viewHolder.mHeadImg = (RoundImageView)convertView.findViewById(R.id.head_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        mUIE = admins.get(position);

        viewHolder.name_tv.setText(mUIE.getNickname());
        viewHolder.department_tv.setText(mUIE.getDepartName());
        // A null or empty image URL falls back to the gray placeholder. Setting it every time
        // replaces the avatar a recycled row may still show.
        if (TextUtils.isEmpty(mUIE.getImageUrl())) {
            viewHolder.mHeadImg.setImageResource(R.drawable.no_head_icon_gray);
        }else{
            ImageLoader.getInstance().displayImage(mUIE.getImageUrl(), viewHolder.mHeadImg);
        }

        // Only type 1 shows the type label; other values hide it so recycled rows don't keep it.
        if(mUIE.getType() == 1){
            viewHolder.mTypeTv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mTypeTv.setVisibility(View.GONE);
        }

        // Captured per bind so each row's tap reports its own id even after mUIE has moved on to
        // other rows.
        final String id = mUIE.getId();

        viewHolder.mAdminLl.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mOnAdapterClick.onAdapterClick(position,id);
            }
        });
        return convertView;
    }


    public static class ViewHolder {
        public TextView name_tv;
        public TextView department_tv;
        public RelativeLayout mAdminLl;
        public TextView mTypeTv;
        public RoundImageView mHeadImg;
    }

    /**
     * Receives the tapped row's position and the id from getId.
     */
    public interface OnAdapterClick {
        void onAdapterClick(int position,String userId);
    }
}
