/*
 * Lists departments, showing each one's name and the number from getDepartNum, with a divider
 * under every row but the last. A tap forwards the position and department id to the OnDepClick
 * set through setmOnDepClick. That handler must be set before any tap, since it is called without
 * a check.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.DepartmentEntity;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class DepAdapter extends BaseAdapter {
    private OnDepClick mOnDepClick;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A scratch field holding the row being bound; the tap handler does not use it and reads the
     * list again instead.
     */
    private DepartmentEntity departmentEntity;
    private List<DepartmentEntity> dep;

    public void setmOnDepClick(OnDepClick mOnDepClick) {
        this.mOnDepClick = mOnDepClick;
    }

    public DepAdapter(List<DepartmentEntity> dep, Context mContext) {
        super();
        this.dep = dep;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return dep == null ? 0 : dep.size();
    }

    @Override
    public Object getItem(int position) {
        return dep.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.department_item, null);
            viewHolder = new ViewHolder();
            viewHolder.department_name = (TextView) convertView.findViewById(R.id.department_name);
            viewHolder.department_num = (TextView) convertView.findViewById(R.id.department_num);
            viewHolder.dep_line = convertView.findViewById(R.id.department_line);
            viewHolder.mDepartmentLl = (LinearLayout)convertView.findViewById(R.id.department_ll);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        departmentEntity = dep.get(position);
        // With 3 departments, only position 2 hides its divider; every other row sets it visible
        // again, which undoes the hidden state a recycled last row may carry.
        if(position == dep.size()-1){
            viewHolder.dep_line.setVisibility(View.GONE);
        }else{
            viewHolder.dep_line.setVisibility(View.VISIBLE);
        }

        int num = departmentEntity.getDepartNum();
        viewHolder.department_name.setText(departmentEntity.getDepartName());
        // The number is turned into text so setText shows it and does not treat the int as a
        // string resource id.
        viewHolder.department_num.setText(num + "");

        viewHolder.mDepartmentLl.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Looks up the department when the tap happens, so the id matches the list at that
                // moment rather than at bind time.
                mOnDepClick.onDepClick(position,dep.get(position).getDepartId());
            }
        });
        return convertView;
    }


    public static class ViewHolder {
        public TextView department_name;
        public View dep_line;
        public TextView department_num;
        public LinearLayout mDepartmentLl;
    }

    /**
     * Receives the tapped position and the department's id from getDepartId.
     */
    public interface OnDepClick {
        void onDepClick(int position,String departId);
    }
}
