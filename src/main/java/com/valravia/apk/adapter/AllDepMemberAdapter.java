/*
 * Shows a department's members as display-only rows, with no tap handling: nickname, an avatar
 * loaded through ImageLoader with no_head_icon in its options, and an image marker shown only for
 * type 2. Recycled rows are reused through a holder kept in the view tag.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.utils.ImageUtils;
import com.valravia.apk.R;
import com.valravia.apk.http.entity.DepartmentListBean;
import com.valravia.apk.view.RoundImageView;

import java.util.List;

public class AllDepMemberAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A scratch field overwritten for every row in getView; it has no meaning between calls.
     */
    private DepartmentListBean mUIE;
    private List<DepartmentListBean> members;

    public AllDepMemberAdapter(List<DepartmentListBean> members, Context mContext) {
        super();
        this.members = members;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.all_dep_member_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.mAdminLl = (RelativeLayout)convertView.findViewById(R.id.admin_ll);
            viewHolder.mHeadImg = (RoundImageView) convertView.findViewById(R.id.head_img);
            viewHolder.mFzrImg = (ImageView) convertView.findViewById(R.id.fzr_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        mUIE = members.get(position);

        viewHolder.name_tv.setText(mUIE.getNickname());
        // Both branches call ImageLoader with the same options, so a recycled row always gets a
        // new request instead of keeping the previous member's avatar; a null URL is passed on as
        // an empty string.
        if (mUIE.getImageUrl()!= null){
            String substring = mUIE.getImageUrl().toString();
            ImageLoader.getInstance().displayImage(substring, viewHolder.mHeadImg, ImageUtils.options(R.drawable.no_head_icon));
        }else{
            String humen = "";
            ImageLoader.getInstance().displayImage(humen, viewHolder.mHeadImg, ImageUtils.options(R.drawable.no_head_icon));
        }

        // fzr_img appears only for type 2 and is hidden otherwise, which clears it on recycled
        // rows.
        if(mUIE.getType() == 2){
            viewHolder.mFzrImg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mFzrImg.setVisibility(View.GONE);
        }

        return convertView;
    }


    public static class ViewHolder {
        public TextView name_tv;
        public RelativeLayout mAdminLl;
        public RoundImageView mHeadImg;
        private ImageView mFzrImg;
    }
}
