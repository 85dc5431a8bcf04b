/*
 * Lists lender pools by name, one row each, from the list given to the constructor. getView reuses
 * rows through a ViewHolder stored as the tag, and initializeViews sets the name and a tap
 * listener. The listener reports the row's position and pool id to the OnClick set through
 * setOnClick, which must be set before any row is tapped.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.ListPoolData;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class PoolListAdapter extends BaseAdapter {

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    private Context context;
    private final LayoutInflater layoutInflater;
    private List<ListPoolData.LenderPoolsBean> mPoolList;
    private OnClick onClick;

    public PoolListAdapter(Context context, List<ListPoolData.LenderPoolsBean> mPoolList) {
        this.context = context;
        this.mPoolList = mPoolList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPoolList.size();
    }

    @Override
    public ListPoolData.LenderPoolsBean getItem(int position) {
        return mPoolList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none can be recycled; the holder kept as the tag saves
            // the view lookups on later binds.
            convertView = layoutInflater.inflate(R.layout.back_list_pool_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    /**
     * Inside this method the parameter mPoolList is one pool, not the list field of the same name,
     * which it hides.
     */
    private void initializeViews(final ListPoolData.LenderPoolsBean mPoolList, ViewHolder holder,
                                 final int pos) {

        //添加监听
        holder.mItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
               // Sends the position and pool id captured when this row was last bound, so a
               // recycled row reports its current item.
               onClick.onAClick(pos,mPoolList.getId());
            }
        });
        holder.mPoolName.setText(mPoolList.getName());

    }

    class ViewHolder {
        TextView mPoolName;
        RelativeLayout mItem;

        public ViewHolder(View view) {
            mItem = (RelativeLayout) view.findViewById(R.id.item);
            mPoolName = (TextView) view.findViewById(R.id.pool_name);
        }
    }

    /**
     * Called when a row is tapped, with the list position and that pool's id.
     */
    public interface OnClick {
        void onAClick(int position,String id);
    }
}
