/*
 * Lists selectable options, each row showing a title with a check mark. initializeViews colors the
 * title and shows the check image from the entity's check flag. A tap on the row passes its
 * position to the listener set through setOnSOAdapterClickListener. The adapter never changes the
 * flag itself, so the caller must update the entities and refresh before a tap shows.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.ScreenOutEntity;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class OrdSOutAdapter extends BaseAdapter {
    /**
     * Backing list held by reference; the check flags of its entities drive how each row looks.
     */
    private List<ScreenOutEntity> mSoe;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnSOAdapterClickListener onSOAdapterClickListener;

    public void setOnSOAdapterClickListener(OnSOAdapterClickListener onSOAdapterClickListener) {
        this.onSOAdapterClickListener = onSOAdapterClickListener;
    }

    public OrdSOutAdapter(Context context,List<ScreenOutEntity> mSoe) {
        this.context=context;
        this.mSoe = mSoe;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSoe.size();
    }

    @Override
    public ScreenOutEntity getItem(int position) {
        return mSoe.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when there is no recycled row; the holder is stored in the tag for reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.screen_out_order_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(),position);
        return convertView;
    }


    private void initializeViews(ScreenOutEntity mSoe, final ViewHolder holder,final int pos) {

        // Checked rows get a blue title and the check image, and unchecked rows reset both, so a
        // reused row shows no state left from another item.
        if (mSoe.getCheck()){
            holder.mTitleTv.setTextColor(Color.parseColor("#FF438FE9"));
            holder.mCheckImgv.setVisibility(View.VISIBLE);
        }else {
            holder.mTitleTv.setTextColor(Color.parseColor("#FF4A4A4A"));
            holder.mCheckImgv.setVisibility(View.GONE);
        }

        holder.mTitleTv.setText(mSoe.getTitle());

        // The listener is replaced on each bind so it captures the current position; nothing
        // happens if no listener is set.
        holder.mContentLl.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(onSOAdapterClickListener!=null) {
                    onSOAdapterClickListener.onSOAdapterClick(pos);
                }
            }
        });
    }

    protected class ViewHolder {

        LinearLayout mContentLl;
        TextView mTitleTv;
        ImageView mCheckImgv;

        public ViewHolder(View view) {

            mContentLl = (LinearLayout) view.findViewById(R.id.content_ll);
            mTitleTv = (TextView) view.findViewById(R.id.title_tv);
            mCheckImgv = (ImageView) view.findViewById(R.id.check_imgv);
        }
    }

    public interface OnSOAdapterClickListener {
        public void onSOAdapterClick(int pos);
    }
}
