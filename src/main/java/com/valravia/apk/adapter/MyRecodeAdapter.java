/*
 * Shows field-visit records as list rows grouped under a date header. getView inflates or reuses a
 * row with its ViewHolder and hands it to tendview. tendview shows the date block only when
 * getPositionForSection finds this row to be the first with its MMDD value, then fills in time,
 * place, the optional customer and remarks, and a picture grid. The grid's height is set from the
 * picture count, and a tap on a picture opens FinalPicActivity with the tapped index and the full
 * picture list.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.FinalPicActivity;
import com.valravia.apk.http.entity.FieldRecodEntity;
import com.valravia.apk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRecodeAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context mContext;
    /**
     * Held by reference. The date grouping relies on records with equal MMDD sitting next to each
     * other, since only the first one found gets the header.
     */
    private List<FieldRecodEntity> mList;


    public MyRecodeAdapter(Context mContext, List<FieldRecodEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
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
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the layout's own params
            // without adding the view to the list.
            convertView = inflater.inflate(R.layout.my_field_item, parent, false);
            holder.day_tv = (TextView) convertView.findViewById(R.id.day_tv);
            holder.month_tv = (TextView) convertView.findViewById(R.id.month_tv);
            holder.hm_tv = (TextView) convertView.findViewById(R.id.hm_tv);
            holder.local_name = (TextView) convertView.findViewById(R.id.local_name);
            holder.customer = (TextView) convertView.findViewById(R.id.customer);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
            holder.dy_line = (LinearLayout) convertView.findViewById(R.id.dy_line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        tendview(holder,position);

        return convertView;
    }

    private void tendview(ViewHolder holder,int position) {
        // The header shows when this position is the earliest one with the same MMDD. With MMDD
        // values A, A, B, positions 0 and 2 show a header and position 1 hides it. A null MMDD
        // returns -1, which never equals a position, so its header stays hidden.
        if (position == getPositionForSection(position)) {
            holder.dy_line.setVisibility(View.VISIBLE);
            holder.month_tv.setText(mList.get(position).getMonth());
            holder.day_tv.setText(mList.get(position).getDay());
        } else {
            holder.dy_line.setVisibility(View.GONE);
        }
        holder.hm_tv.setText(mList.get(position).getHHMM());
        holder.address.setText(mList.get(position).getAddress());
        holder.local_name.setText(mList.get(position).getLocation());

        // Customer and remarks are hidden when empty and made visible otherwise, so recycled rows
        // are reset in either case.
        if (TextUtils.isEmpty(mList.get(position).getLenderName())){
            holder.customer.setVisibility(View.GONE);
        }else {
            holder.customer.setVisibility(View.VISIBLE);
            holder.customer.setText("拜访客户:  "+mList.get(position).getLenderName());
        }
        if (TextUtils.isEmpty(mList.get(position).getRemarks())){
            holder.desc.setVisibility(View.GONE);
        }else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(mList.get(position).getRemarks());
        }
        if (TextUtils.isEmpty(mList.get(position).getImageUrl())){
            holder.pic_grid.setVisibility(View.GONE);
        }else {
            holder.pic_grid.setVisibility(View.VISIBLE);

            // The image field holds a comma-separated list of URLs.
            String[] pics = mList.get(position).getImageUrl().split(",");
            final ArrayList<String> picsA = new ArrayList<>();
            for (String str : pics
                 ) {
                picsA.add(str);
            }
            // Rows needed at two images per row, rounding up: 3 images give 3/2 + 3%2 = 2 rows, so
            // the grid is set to 2 × 78dp tall.
            int lines = picsA.size() / 2 + picsA.size() % 2;

            // The height is set explicitly from the row count rather than left to the grid's
            // content.
            ViewGroup.LayoutParams params = holder.pic_grid.getLayoutParams();
            params.height = SystemUtils.dip2px(mContext,78) * lines;
            holder.pic_grid.setLayoutParams(params);

            // A new grid adapter is made on each bind, since the picture list differs per record.
            FieldPicAdapterNoUp mGridAdapter = new FieldPicAdapterNoUp(mContext, picsA);
            holder.pic_grid.setAdapter(mGridAdapter);

            holder.pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(mContext, FinalPicActivity.class);
                    intent.putExtra("pos",position);
                    intent.putExtra("pics",picsA);
                    mContext.startActivity(intent);
                }
            });
        }

    }


    /**
     * Scans linearly from the top for the first record whose MMDD equals the given row's and
     * returns its index, or -1; the cost grows with list size for every row bound.
     */
    public int getPositionForSection(int position) {
        String pinyin = mList.get(position).getMMDD();
        String sortStr;
        for (int i = 0; i < getCount(); i++) {
            sortStr = mList.get(i).getMMDD();
            if (sortStr != null) {
                if (sortStr.equals(pinyin)) {
                    return i;
                }
            }
        }
        return -1;
    }


    class ViewHolder{
        TextView day_tv;
        TextView month_tv;
        TextView hm_tv;
        TextView local_name;
        TextView customer;
        TextView desc;
        TextView address;
        GridView pic_grid;
        LinearLayout dy_line;
    }
}
