/*
 * Shows saved addresses in rows that can slide open to reveal a delete area, with a separate edit
 * area. The caller passes in slideDeleteArrayList and shares it with the adapter, which uses it to
 * track open rows. Opening a row first closes and clears every tracked row and then adds the new
 * one, so after an open the list holds only that row. Taps on delete and edit go to listeners
 * installed through the setters, and these must be set before any row is tapped because they are
 * called without a check.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.AddressListBean;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.view.SlideDelete;

import java.util.List;
import java.util.ListIterator;

public class AddressItemAdapter extends BaseAdapter {
    private String itemId;
    private OnDeleteListener onDeleteListener;
    private OnEditClickListener onEditClickListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener){
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener){
        this.onEditClickListener = onEditClickListener;
    }

    /**
     * Gets only the position; removing the entry from the data and refreshing the list is up to
     * the caller.
     */
    public interface OnDeleteListener{
        void onDeleteListener(int position);
    }

    public interface OnEditClickListener{
        void onEditClickListener(int position,String id,AddressListBean bean);
    }

    /**
     * Owned by the caller and changed here by the slide callbacks, so it may hold views that have
     * since been recycled for other positions.
     */
    private List<SlideDelete> slideDeleteArrayList;
    private LayoutInflater mInflater;
    private List<AddressListBean> mData;
    private Context mContext;

    public AddressItemAdapter(Context mContext, List<AddressListBean> mData, List<SlideDelete>slideDeleteArrayList) {
        this.mContext = mContext;
        this.mData = mData;
        this.slideDeleteArrayList = slideDeleteArrayList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null data list counts as zero rows, so getView is not reached for a null list.
        return mData!=null? mData.size():0;
    }

    @Override
    public Object getItem(int i) {
        return mData!=null? mData.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.address_manager_item, null);
            viewHolder.mSlideDelete = view.findViewById(R.id.mSlideDelete);
            viewHolder.mTvContent = view.findViewById(R.id.mTvContent);
            viewHolder.mLlDelete = view.findViewById(R.id.mLlDelete);
            viewHolder.mEditRl = view.findViewById(R.id.edit_rl);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.mTvContent.setText(mData.get(position).getEntireAddress());
        viewHolder.mLlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteListener.onDeleteListener(position);
            }
        });

        // Opening row B while row A is open closes A, clears the list and adds B, leaving a size
        // of 1; closing B removes it again, giving 0.
        viewHolder.mSlideDelete.setOnSlideDeleteListener(new SlideDelete.OnSlideDeleteListener() {
            @Override
            public void onOpen(SlideDelete slideDelete) {
                closeOtherItem();
                slideDeleteArrayList.add(slideDelete);
                Log.d("Slide","slideDeleteArrayList当前数量："+slideDeleteArrayList.size());
            }

            @Override
            public void onClose(SlideDelete slideDelete) {
                slideDeleteArrayList.remove(slideDelete);
                Log.d("Slide","slideDeleteArrayList当前数量："+slideDeleteArrayList.size());
            }
        });

        viewHolder.mEditRl.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reads position, id and bean from mData when the tap happens, so the listener
                // sees the list as it is then.
                onEditClickListener.onEditClickListener(position,mData.get(position).getId(),mData.get(position));

            }
        });
        return view;
    }

    /**
     * Collapses every tracked row by calling isShowDelete(false) on each, then empties the list so
     * the next open starts fresh.
     */
    private void closeOtherItem(){
        ListIterator<SlideDelete> slideDeleteListIterator = slideDeleteArrayList.listIterator();
        while (slideDeleteListIterator.hasNext()){
            slideDeleteListIterator.next().isShowDelete(false);
        }
        slideDeleteArrayList.clear();
    }

    class ViewHolder{
        TextView mTvContent;
        LinearLayout mLlDelete;
        SlideDelete mSlideDelete;
        RelativeLayout mEditRl;
    }
}
