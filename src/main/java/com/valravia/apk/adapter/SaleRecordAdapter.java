/*
 * Binds a list of sales memos into rows that show a date header, owner name, time and remark, plus
 * delete and edit buttons. getView inflates or recycles a row and its ViewHolder, then
 * initializeViews compares the first twelve characters of each memo's timeDesc with the previous
 * memo's to decide whether the header and its connector lines show. Taps on delete and edit go to
 * two callbacks set from outside, each given the row position and memo id.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.SalesRecord;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.PreferenceUtils;

import java.util.List;

/**
 * List adapter for sales memos grouped under date headers. Whether a header shows depends on the
 * date of the row above.
 */
public class SaleRecordAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * The backing list is held by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    private List<SalesRecord.MemosBean> mSr;
    /**
     * Date prefix of the most recently bound row that showed a header. It follows the order in
     * which rows are bound, which depends on scrolling, not on list order.
     */
    private String day = "";
    private OnAdapterClickListener onAdapterClickListener;
    private EditClick mEditClick;

    public SaleRecordAdapter(List<SalesRecord.MemosBean> sr, Context context) {
        this.mSr = sr;
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * Must be set before an edit tap, because the edit handler calls mEditClick without a null
     * check.
     */
    public  void  setmEditClick(EditClick editClick){
        this.mEditClick=editClick;
    }

    /**
     * Must be set before a delete tap, because the delete handler calls this listener without a
     * null check.
     */
    public void setOnAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.onAdapterClickListener = onAdapterClickListener;
    }

    @Override
    public int getCount() {
        return mSr.size();
    }

    @Override
    public SalesRecord.MemosBean getItem(int i) {
        return mSr.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The row and its ViewHolder are created only for a new row. A recycled row keeps its
        // holder in its tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.sales_record_item, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        initializeViews(this.getItem(i), viewHolder, i);
        return view;
    }

    private void initializeViews(final SalesRecord.MemosBean mSri, ViewHolder holder, final int pos) {
        // While no header date has been recorded, the empty day value is written to preferences as
        // it is.
        if (TextUtils.isEmpty(day)) {
            PreferenceUtils.getInstance().setRecordTime(context, day);
        }
        // the date header is only shown when the date differs from the row above
        if (pos != 0 && mSri.getTimeDesc().substring(0, 12).equals(mSr.get(pos - 1).getTimeDesc().substring(0, 12))) {
            // The row has the same date as the row above and is not the first row, so the
            // header and its connector lines are hidden.
            holder.mLineTimeTop.setVisibility(View.GONE);
            holder.mTimeLl.setVisibility(View.GONE);
            holder.mLineTimeBottom.setVisibility(View.GONE);
        } else {
            // Header row, meaning the first row or a date change. timeDesc must have at least
            // twelve characters, or substring throws StringIndexOutOfBoundsException. Example:
            // rows 0 and 1 share a prefix and row 2 differs, so row 0 shows a header without a top
            // line, row 1 hides it, and row 2 shows it with a top line.
            day = mSri.getTimeDesc().substring(0, 12);
            holder.mTimeLl.setVisibility(View.VISIBLE);
            holder.mLineTimeBottom.setVisibility(View.VISIBLE);
            // Only the first row drops the top connector, since nothing sits above it.
            if (pos == 0) {
                holder.mLineTimeTop.setVisibility(View.GONE);
            } else {
                holder.mLineTimeTop.setVisibility(View.VISIBLE);
            }
            // This row's date is stored as the last shown header date.
            PreferenceUtils.getInstance().setRecordTime(context, day);
        }
        // INVISIBLE hides the last row's bottom red line but keeps the space it takes, so row
        // height stays the same.
        if (pos == mSr.size() - 1) {
            holder.mRedLineBottom.setVisibility(View.INVISIBLE);
        } else {
            holder.mRedLineBottom.setVisibility(View.VISIBLE);
        }

        // The header gets the twelve-character date prefix, and the time field gets everything
        // from index 12 on.
        holder.mTimeTv.setText(mSri.getTimeDesc().substring(0, 12));
        holder.mName.setText(mSri.getOwnerName());
        holder.mTimeNow.setText(mSri.getTimeDesc().substring(12));
        holder.mRecordContent.setText(mSri.getRemark());
        // Listeners are replaced on each bind, so a recycled row reports its current pos. The id
        // is read from the list at tap time.
        holder.mDeleteBt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onAdapterClickListener.onAdapterClickListener(pos,mSr.get(pos).getId());
            }
        });
        holder.mEditBt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mEditClick.toEditClick(pos,mSr.get(pos).getId());
            }
        });

    }

    /**
     * Looks up each child view once for each inflated row.
     */
    protected class ViewHolder {
        private View mLineTimeTop;
        private LinearLayout mTimeLl;
        private TextView mTimeTv;
        private View mLineTimeBottom;
        private LinearLayout mRecordLl;
        private LinearLayout mTopTitle;
        private TextView mName;
        private TextView mTimeNow;
        private RelativeLayout mDeleteBt;
        private RelativeLayout mEditBt;
        private TextView mRecordContent;
        private View mRedLineBottom;

        public ViewHolder(View view) {
            mLineTimeTop = view.findViewById(R.id.line_time_top);
            mTimeLl = (LinearLayout) view.findViewById(R.id.time_ll);
            mTimeTv = (TextView) view.findViewById(R.id.time_tv);
            mLineTimeBottom = view.findViewById(R.id.line_time_bottom);
            mRecordLl = (LinearLayout) view.findViewById(R.id.record_ll);
            mTopTitle = (LinearLayout) view.findViewById(R.id.top_title);
            mName = (TextView) view.findViewById(R.id.name);
            mTimeNow = (TextView) view.findViewById(R.id.time_now);
            mDeleteBt = (RelativeLayout) view.findViewById(R.id.delete_bt);
            mEditBt = (RelativeLayout) view.findViewById(R.id.edit_bt);
            mRecordContent = (TextView) view.findViewById(R.id.record_content);
            mRedLineBottom = view.findViewById(R.id.red_line_bottom);
        }
    }

    /**
     * Delete callback, given the row position and the memo id.
     */
    public interface OnAdapterClickListener {
        void onAdapterClickListener(int position, String id);
    }
    public interface EditClick{
        void toEditClick(int position,String Id);
    }
}
