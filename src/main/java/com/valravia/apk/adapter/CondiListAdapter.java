/*
 * Backs a list of conditions: each row shows a CondiEntity's title. The row whose entity is
 * focusable gets blue text and a visible tick, and every other row gets grey text and no tick. A
 * tap is passed to the registered OnAdapterClickListener as the row position. The adapter never
 * changes which entity is focusable itself, so the caller updates the entities and refreshes the
 * list to move the mark.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.CondiEntity;

import java.util.List;

/**
 * Rows of a sort or screen popup: each shows its title, and the focusable one is drawn as chosen
 * (blue text and a tick). A row tap reports its position to the listener.
 */
public class CondiListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CondiEntity> list;
    private OnAdapterClickListener mListener;

    public CondiListAdapter(Context context, List<CondiEntity> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setOnAdapterClickListener(OnAdapterClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not asked for one.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are fully rebound below, both colour and tick visibility, so nothing from
        // the earlier position stays.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_condi_list, parent, false);
        }
        CondiEntity item = list.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.condi_title);
        ImageView check = (ImageView) convertView.findViewById(R.id.condi_check);
        title.setText(item.getTitle());
        title.setTextColor(item.isFocusable() ? Color.parseColor("#428FEA") : Color.parseColor("#4A4A4A"));
        check.setVisibility(item.isFocusable() ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled row reports its current position, not
        // the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is set.
                if (mListener != null) {
                    mListener.onAdapterClick(position);
                }
            }
        });
        return convertView;
    }

    public interface OnAdapterClickListener {
        void onAdapterClick(int position);
    }
}
