/*
 * Shows a product breakdown for order statistics as a donut pie chart with a list beneath it, both
 * fed from one shared dataList. newInstance stores the mode in the arguments and onAttach reads it
 * back. onCreateView configures the chart, builds the list adapter on dataList and draws a no-data
 * placeholder. updateData later replaces dataList's contents, rebuilds the chart through setData
 * and tells the adapter to refresh.
 */
package com.valravia.apk.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.valravia.apk.adapter.SummaryDataAdapter;
import com.valravia.apk.http.entity.ProductDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 订单统计：产品分类
 */
public class ProductDataFragment extends Fragment {
  /**
   * 0-借款额分布,1-订单数分布
   */
  private int type;
  private Activity mCurActivity;
  private View mContentView;
  private ListView lv;
  private SummaryDataAdapter mAdapter;
  private PieChart mChart;

  /**
   * The adapter keeps this same list object, so it must be changed in place and never reassigned,
   * or the list and the chart would show different data.
   */
  private List<ProductDataItem> dataList = new ArrayList<>();

  /**
   * Creating the fragment through this method matters: onAttach reads the mode from the arguments,
   * and getArguments() is null for a fragment built with the plain constructor.
   */
  public static ProductDataFragment newInstance(int type) {
    ProductDataFragment fm = new ProductDataFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    fm.setArguments(bundle);
    return fm;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mCurActivity = activity;
    // Any value other than 0 gets the second data set label in setData. The mode is also passed on
    // to the adapter.
    type = getArguments().getInt("type");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContentView = inflater.inflate(R.layout.fragment_data_product, container, false);
    initView();
    initListener();
    // At this point dataList is still empty, so the chart starts with the grey placeholder ring
    // and the no-data center text.
    setData();
    return mContentView;
  }

  private void initView() {
    mChart = (PieChart) mContentView.findViewById(R.id.chart);
    initPieChart();
    lv = (ListView) mContentView.findViewById(R.id.lv);
    lv.setDividerHeight(0);
    lv.setFocusable(false);
    mAdapter = new SummaryDataAdapter(mCurActivity, dataList, type);
    lv.setAdapter(mAdapter);
  }

  private void initListener() {
  }


  private void initPieChart() {

    mChart.setTouchEnabled(true);

    mChart.setBackgroundColor(Color.WHITE);
    // With percent values on, each slice is sized by its share of the total. For example, amounts
    // of 300 and 100 give 75% and 25%.
    mChart.setUsePercentValues(true);

    mChart.getLegend().setEnabled(false);

    mChart.setDrawSliceText(false);
    mChart.getDescription().setEnabled(false);
    // 中间圆 设置中间文本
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

    // The hole covers 58% of the radius and the translucent ring reaches 61%, so a 3% white band
    // at alpha 110 separates the hole from the slices.
    mChart.setHoleRadius(58f);
    mChart.setTransparentCircleRadius(61f);
    // Starting at -90 degrees puts the first slice at the top of the ring.
    mChart.setRotationAngle(-90);

    mChart.setRotationEnabled(false);
    mChart.setHighlightPerTapEnabled(true);

    mChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);


  }

  public void updateData(List<ProductDataItem> list) {
    // Null or empty input returns early and keeps the previous data, so this method can never
    // clear the chart back to the placeholder.
    if (list == null || list.size() == 0) {
      return;
    }
    dataList.clear();
    dataList.addAll(list);
    setData();
    mAdapter.notifyDataSetChanged();
  }

  private void setData() {
    if (dataList == null || dataList.size() == 0) {
      mChart.setCenterText("暂无数据");
    } else {
      mChart.setCenterText("");
    }
    ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
    for (int i = 0; i < dataList.size(); i++) {
      // Each slice's value comes from getOrderAmount and its label from the product name. Slices
      // are in list order and use the color at the same index.
      entries.add(new PieEntry(dataList.get(i).getOrderAmount(), dataList.get(i).getProductName()));
    }
    if (entries.size() == 0) {
      // A single slice of value 1 with no label draws a full ring, so the empty chart looks like a
      // grey donut instead of nothing.
      entries.add(new PieEntry(1, ""));
    }


    PieDataSet dataSet = new PieDataSet(entries, type == 0 ? "借款额分布" : "订单数分布");
    dataSet.setDrawIcons(false);
    dataSet.setSliceSpace(2f);
    dataSet.setIconsOffset(new MPPointF(0, 40));
    dataSet.setSelectionShift(5f);

    ArrayList<Integer> colors = new ArrayList<>();
    for (int i = 0; i < dataList.size(); i++) {
      // Color.parseColor throws IllegalArgumentException for an unknown color string, which would
      // abort the whole chart update.
      colors.add(Color.parseColor(dataList.get(i).getProductColor()));
    }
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

    // Value labels are turned off on every data set after the data is set, so the formatter and
    // text styling above have no visible effect.
    for (IDataSet<?> set : mChart.getData().getDataSets()) {
      set.setDrawValues(false);

    }
    // Clears any slice highlighted by an earlier tap, since its index may not match the new data.
    mChart.highlightValues(null);
    mChart.invalidate();

  }
}
