/*
 * Draws a customer breakdown as a donut-style pie chart with a matching list below it. The
 * breakdown kind is fixed at creation through newInstance, read back from the arguments in
 * onAttach, and used only to label the data set. onCreateView builds the chart and list and
 * renders once with the still-empty list, which shows a grey placeholder ring. The owner later
 * pushes categories and a total through updateData, which refills the shared list, re-renders the
 * chart and refreshes the list adapter.
 */
package com.valravia.apk.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.valravia.apk.R;
import com.valravia.apk.adapter.CustomerStatDataAdapter;
import com.valravia.apk.http.entity.CustomerDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户统计：饼图与listView
 */

public class CustomerStatFragment extends Fragment {


    private Activity mCurActivity;
    private View mContentView;
    private PieChart mChart;
    private ListView lv;
    private CustomerStatDataAdapter mAdapter;
    /**
     * Category rows used by both the chart and the list adapter. The list handed to the adapter in
     * initView is refilled in place rather than reassigned.
     */
    private List<CustomerDataEntity.ListBean> dataList = new ArrayList<>();

    /**
     * Customer total shown in the chart centre. It comes from the caller and is not summed from
     * the rows.
     */
    private int total = 0;

    private int type;//0地域,1年龄,2性别

    /**
     * Stores the breakdown kind in the arguments bundle so it survives the fragment being
     * recreated; onAttach relies on these arguments being present.
     */
    public static CustomerStatFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        CustomerStatFragment fragment = new CustomerStatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCurActivity = activity;
        // getArguments() is null for an instance built without newInstance, so this line needs the
        // factory.
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_data_product, container, false);
        initView();
        initListener();
        // The first render runs with an empty list, so the chart starts with the placeholder slice
        // and the no-data centre text.
        setData();
        return mContentView;
    }

    private void initView() {

        mChart = (PieChart) mContentView.findViewById(R.id.chart);
        initPieChart();

        lv = (ListView) mContentView.findViewById(R.id.lv);
        // Zero divider height removes the row separators, and a non-focusable list does not take
        // focus from other views.
        lv.setDividerHeight(0);
        lv.setFocusable(false);
        mAdapter = new CustomerStatDataAdapter(mCurActivity, dataList);
        lv.setAdapter(mAdapter);
    }

    private void initListener() {

    }

    private void initPieChart() {
        mChart.setTouchEnabled(true);
        mChart.setBackgroundColor(Color.WHITE);
        // Percent mode turns slices into shares of the summed entry values; for example, values 30
        // and 10 give 75% and 25%.
        mChart.setUsePercentValues(true);
        mChart.getLegend().setEnabled(false);
        mChart.setDrawSliceText(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawCenterText(true);
        mChart.setCenterText("");
        mChart.setCenterTextSize(16f);
        mChart.setCenterTextColor(Color.parseColor("#FF383838"));
        mChart.setCenterTextTypeface(Typeface.DEFAULT);
        mChart.setNoDataText("暂无数据");
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        // Hole radius 58 and transparent circle radius 61 are percentages of the chart radius,
        // leaving a 3% translucent band around the hole.
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);
        // At -90 degrees the first slice starts at the top, and turning off touch rotation keeps
        // it there.
        mChart.setRotationAngle(-90);
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(true);

        mChart.animateY(1000, Easing.EasingOption
                .EaseInOutQuad);
    }

    /**
     * Replaces the rows and redraws, and it must be called after onCreateView since it uses mChart
     * and mAdapter. total is stored before the empty check. A null or empty list returns early, so
     * the chart and list keep their previous rows and the new total shows only at the next render.
     */
    public void updateData(List<CustomerDataEntity.ListBean> list, int total) {
        this.total = total;
        if (list == null || list.size() == 0) {
            return;
        }
        dataList.clear();
        dataList.addAll(list);
        setData();
        mAdapter.notifyDataSetChanged();
    }

    private void setData() {

        // With total 25, the centre text reads 客户总数 on the first line and 25人 on the second.
        if (null == dataList || dataList.size() == 0) {
            mChart.setCenterText("暂无数据");
        } else {
            mChart.setCenterText("客户总数\n" + total + "人");
        }

        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            entries.add(new PieEntry(dataList.get(i).getValue(), dataList.get(i).getKey()));
        }
        // An empty set gets one unlabelled slice of value 1, so a full ring is drawn instead of
        // the chart's own no-data text.
        if (entries.size() == 0) {
            entries.add(new PieEntry(1f, ""));
        }
        PieDataSet dataSet;
        // Types 0 and 1 pick their own labels, and any other value falls through to the gender
        // label. No label is visible while the legend is disabled.
        if (type == 0) {
            dataSet = new PieDataSet(entries, "地域分布");
        } else if (type == 1) {
            dataSet = new PieDataSet(entries, "年龄分布");
        } else {
            dataSet = new PieDataSet(entries, "性别分布");
        }

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(2f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        // Colours follow the entry order, so slice i takes row i's colour. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        for (int i = 0; i < dataList.size(); i++) {
            colors.add(Color.parseColor(dataList.get(i).getColor()));
        }
        // Gives the placeholder slice a grey fill.
        if (colors.size() == 0) {
            colors.add(Color.parseColor("#CCCCCC"));
        }
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.DEFAULT);
        mChart.setData(data);


        // Value labels are switched off on every set here, so the percent formatter set above is
        // not visible on the chart.
        for (IDataSet<?> set : mChart.getData().getDataSets())//设置饼图区域文字
            set.setDrawValues(false);

        // Clears any slice selection left from before the data changed.
        mChart.highlightValues(null);

        mChart.invalidate();
    }
}
