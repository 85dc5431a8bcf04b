/*
 * Draws a vertical timeline of process steps, one row per ProcessStatus.ListBean, with connector
 * lines above and below each marker. initializeViews picks the marker icons and colours from the
 * step's status text and hides the outer line at each end of the list. Only steps whose status is
 * "已完成" or "进行中" get a tap listener. That listener passes the row position and flow id to the
 * ProcessItemClick set through setProcessItemClick, which must be set before such a row is tapped.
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
import com.valravia.apk.http.entity.ProcessStatus;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class ProcessProgressAdapter extends BaseAdapter {
    private Context context;
    private List<ProcessStatus.ListBean> mPe;
    private LayoutInflater layoutInflater;

    public void setProcessItemClick(ProcessItemClick processItemClick) {
        this.processItemClick = processItemClick;
    }

    /**
     * Receives taps on finished or running steps; it stays null until setProcessItemClick is
     * called.
     */
    private ProcessItemClick processItemClick;

    public ProcessProgressAdapter(Context context, List<ProcessStatus.ListBean> mPe) {
        this.context = context;
        this.mPe = mPe;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPe.size();
    }

    @Override
    public ProcessStatus.ListBean getItem(int position) {
        return mPe.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none can be recycled; the ViewHolder tag saves the view
        // lookups on later binds.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.process_progress_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(final ProcessStatus.ListBean mPe, final ViewHolder holder, final int pos) {

        // The first row hides its top line and the last row hides its bottom line, so the timeline
        // does not run past its ends. With a single row only the first case applies, so that row's
        // bottom line stays visible. getCount is read on each bind, so changing the list changes
        // which row counts as last.
        if (pos == 0) {
            holder.mRankTopLine.setVisibility(View.INVISIBLE);
            holder.mRankDownLine.setVisibility(View.VISIBLE);
        } else if (pos == getCount()-1) {
            holder.mRankTopLine.setVisibility(View.VISIBLE);
            holder.mRankDownLine.setVisibility(View.INVISIBLE);
        } else {
            holder.mRankTopLine.setVisibility(View.VISIBLE);
            holder.mRankDownLine.setVisibility(View.VISIBLE);
        }
        // Listener and clickable state are cleared first because rows are recycled: a row that
        // last showed a finished step would otherwise stay tappable when bound to a waiting or
        // stopped step. setOnClickListener in the two branches below makes the row clickable
        // again.
        holder.mItem.setOnClickListener(null);
        holder.mItem.setClickable(false);
        // Status text is matched exactly; any text not listed here falls to the last branch and is
        // drawn in grey with the waiting icons.
        if (mPe.getStatusDesc().equals("已完成")) {
            holder.mRankImgv.setImageResource(R.drawable.process_complete_icon);
            holder.mRankTopLine.setBackgroundColor(Color.parseColor("#878DD1"));
            holder.mRankDownLine.setBackgroundColor(Color.parseColor("#878DD1"));
            holder.mRankState.setImageResource(R.drawable.s_completed_icon);
            holder.mStateName.setTextColor(Color.parseColor("#878DD1"));
            holder.mItem.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    processItemClick.processItemClick(pos, mPe.getFlowId());
                }
            });
        } else if (mPe.getStatusDesc().equals("进行中")) {
            holder.mRankImgv.setImageResource(R.drawable.process_playing_icon);
            holder.mRankTopLine.setBackgroundColor(Color.parseColor("#878DD1"));
            holder.mRankDownLine.setBackgroundColor(Color.parseColor("#878DD1"));
            holder.mRankState.setImageResource(R.drawable.s_playing_icon);
            holder.mStateName.setTextColor(Color.parseColor("#878DD1"));
            holder.mItem.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    processItemClick.processItemClick(pos, mPe.getFlowId());
                }
            });
        } else if (mPe.getStatusDesc().equals("终止中")) {
            // "终止中" and "已终止" share the marker and colour and differ only in the state icon;
            // neither gets a tap listener.
            holder.mRankImgv.setImageResource(R.drawable.process_shoutdown_icon);
            holder.mRankTopLine.setBackgroundColor(Color.parseColor("#FF607F"));
            holder.mRankDownLine.setBackgroundColor(Color.parseColor("#FF607F"));
            holder.mRankState.setImageResource(R.drawable.process_shoutdownloding_icon);
            holder.mStateName.setTextColor(Color.parseColor("#FF607F"));
        } else if (mPe.getStatusDesc().equals("已终止")) {
            holder.mRankImgv.setImageResource(R.drawable.process_shoutdown_icon);
            holder.mRankTopLine.setBackgroundColor(Color.parseColor("#FF607F"));
            holder.mRankDownLine.setBackgroundColor(Color.parseColor("#FF607F"));
            holder.mRankState.setImageResource(R.drawable.s_shutdown_icon);
            holder.mStateName.setTextColor(Color.parseColor("#FF607F"));
        } else {
            holder.mRankImgv.setImageResource(R.drawable.process_wait_icon);
            holder.mRankTopLine.setBackgroundColor(Color.parseColor("#9B9B9B"));
            holder.mRankDownLine.setBackgroundColor(Color.parseColor("#9B9B9B"));
            holder.mRankState.setImageResource(R.drawable.s_waiting_icon);
            holder.mStateName.setTextColor(Color.parseColor("#9B9B9B"));
        }
        // The step name is set for every status, after the colour chosen above.
        holder.mStateName.setText(mPe.getFlowName());
    }

    protected class ViewHolder {
        private View mRankTopLine;
        private ImageView mRankImgv;
        private View mRankDownLine;
        private TextView mStateName;
        private ImageView mRankState;
        private LinearLayout mItem;

        public ViewHolder(View view) {
            mRankTopLine = view.findViewById(R.id.rank_top_line);
            mRankImgv = (ImageView) view.findViewById(R.id.rank_imgv);
            mRankDownLine = view.findViewById(R.id.rank_down_line);
            mStateName = (TextView) view.findViewById(R.id.state_name);
            mRankState = (ImageView) view.findViewById(R.id.rank_state);
            mItem = (LinearLayout) view.findViewById(R.id.item);
        }
    }


    /**
     * Called when a finished or running step is tapped, with its position and flow id.
     */
    public interface ProcessItemClick {
        void processItemClick(int position, String flowId);
    }
}
