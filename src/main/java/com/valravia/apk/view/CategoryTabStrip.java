/*
 * Shows month tabs in a horizontally scrolling strip. setDates replaces the list, and
 * notifyDataSetChanged inflates one tab per entry, each one fifth of the screen wide, labelled
 * with the month and a suffix and carrying a flag view shown when isShowPoint is true. setCurTabs
 * records the selected index, scrolls so that tab stays at least scrollOffset from either viewport
 * edge, and invalidates. draw then paints a triangle under the selected tab's centre and sets its
 * text to 18sp and the other tabs to 14sp. Taps are forwarded by index to OnTabClickListener.
 */
package com.valravia.apk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.MonthPointEntity;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabStrip extends HorizontalScrollView {

	private int currentPosition = 0;
	/**
	 * Fraction of the way toward the next tab; calculateIndicatorRect blends between the two tabs
	 * when it is above 0.
	 */
	private float currentPositionOffset = 0f;
	private int tabCount;
	/**
	 * Replaced in the constructor by screenWidth / 2 - screenWidth / 10. For a 1080 screen that is
	 * 432, so a 216-wide tab kept 432 from the left edge spans 432 to 648 and is centred.
	 */
	private int scrollOffset = 10;
	private Rect indicatorRect;
	private Rect rect_line;
	private Drawable indicator;
	private List<MonthPointEntity> list_date = new ArrayList<MonthPointEntity>();
	private TextDrawable[] drawables;
	private LayoutInflater mLayoutInflater;

	private LinearLayout tabsContainer;
	private LinearLayout.LayoutParams defaultTabLayoutParams;

	private OnTabClickListener onTabClickListener;

	public CategoryTabStrip(Context context) {
		this(context, null);
	}

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLayoutInflater = LayoutInflater.from(context);
		drawables = new TextDrawable[3];
		for (int i = 0; i < drawables.length; i++) {
			drawables[i] = new TextDrawable(getContext());
		}
		indicatorRect = new Rect();
		rect_line = new Rect();
		// Stretches the container to at least the viewport width and lets this view group draw, so
		// the indicator in draw is painted.
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addView(tabsContainer);
		getResources().getDisplayMetrics();
		scrollOffset = SystemUtils.getScreenWidth(getContext()) / 2 - SystemUtils.getScreenWidth(getContext()) / 10;
		defaultTabLayoutParams = new LinearLayout.LayoutParams(SystemUtils.getScreenWidth(getContext()) / 5,
				LayoutParams.FILL_PARENT);
		indicator = getResources().getDrawable(R.drawable.icon_sanjiao);
	}

	public void setDates(List<MonthPointEntity> list) {
		list_date = list;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds every tab from list_date; currentPosition is not reset, so it may point past a
	 * shorter list.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		tabCount = list_date.size();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, list_date.get(i).getMonth() + "月");
		}
	}

	private void addTab(final int position, String title) {
		ViewGroup tab = (ViewGroup) mLayoutInflater.inflate(R.layout.category_tab, this, false);
		TextView category_text = (TextView) tab.findViewById(R.id.category_text);
		TextView flag = (TextView) tab.findViewById(R.id.flag);
		flag.setVisibility(list_date.get(position).isShowPoint()?View.VISIBLE:View.GONE);
		// Inside this guard every "0" is removed: "01月" becomes "1月", while "10月" does not start
		// with 0 and stays unchanged.
		if (!TextUtils.isEmpty(title) && title.startsWith("0")){
			title = title.replace("0", "");
		}
		category_text.setText(title);
		category_text.setGravity(Gravity.CENTER);
		category_text.setSingleLine();
		category_text.setFocusable(true);
		category_text.setTextColor(Color.WHITE);
		// The captured position is the tab's index at build time, which is also its index in
		// list_date.
		tab.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				if (onTabClickListener != null)
					onTabClickListener.onTabClick(position);
			}
		});
		// All tabs share one LayoutParams of fixed width screenWidth / 5.
		tabsContainer.addView(tab, position, defaultTabLayoutParams);
	}

	/**
	 * When currentPosition has no child, rect keeps its previous bounds. Example with offset 0.5,
	 * current tab at left 0 and width 216, and next tab at left 216: left becomes 108 and right
	 * 324.
	 */
	private void calculateIndicatorRect(Rect rect) {
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab != null) {
			float lineLeft = currentTab.getLeft();
			float lineRight = lineLeft + currentTab.getWidth();
			if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
				View nextTab = tabsContainer.getChildAt(currentPosition + 1);
				final float nextTabLeft = nextTab.getLeft();
				lineLeft = currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft;
				lineRight = lineRight * (1f - currentPositionOffset) + currentPositionOffset
						* (nextTabLeft + nextTab.getWidth());
			}
			rect.set((int) lineLeft + getPaddingLeft(), getPaddingTop() + currentTab.getTop(),
					(int) lineRight + getPaddingLeft(), currentTab.getTop() + getPaddingTop()
							+ currentTab.getHeight());
		}
	}

	/**
	 * How far the container can scroll past the viewport, never below 0.
	 */
	private int getScrollRange() {
		return getChildCount() > 0 ? Math.max(0,
				getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
	}

	/**
	 * The scroll target comes from the indicator rect for currentPosition. Example: scrollX 0,
	 * width 1080, scrollOffset 432, tab from 1080 to 1296; right exceeds 648, so newScrollX = 1296
	 * - 1080 + 432 = 648.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		calculateIndicatorRect(indicatorRect);

		int newScrollX = getScrollX();
		if (indicatorRect.left < getScrollX() + scrollOffset) {
			newScrollX = indicatorRect.left - scrollOffset;
		} else if (indicatorRect.right > getScrollX() + getWidth() - scrollOffset) {
			newScrollX = indicatorRect.right - getWidth() + scrollOffset;
		}
		if (newScrollX != getScrollX()) {
			scrollTo(newScrollX, 0);
		}
	}
	@Override
	public void draw(Canvas canvas) {
		// Draw the tabs
		super.draw(canvas);
		// Computed after super.draw so the triangle is painted over the tabs.
		calculateIndicatorRect(indicatorRect);
		if (indicator != null) {
			// A 14dp by 6dp box centred on the selected tab, with its bottom on the tab's bottom
			// edge.
			rect_line.set((indicatorRect.right + indicatorRect.left) / 2-
							SystemUtils.dip2px(getContext(), 7), indicatorRect.bottom -
							SystemUtils.dip2px(getContext(), 6), (indicatorRect.right + indicatorRect.left) / 2+
							SystemUtils.dip2px(getContext(), 7), indicatorRect.bottom);
			indicator.setBounds(rect_line);
			indicator.draw(canvas);
		}
		// Text size is reapplied on every draw, so a selection change shows up at the next
		// invalidate.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(i);
			if (tab != null) {
				TextView category_text = (TextView) tab.findViewById(R.id.category_text);
				if (category_text != null) {
					category_text.setTextColor(Color.WHITE);
					if (i == currentPosition) {
						category_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					} else {
						category_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					}
				}
			}
		}
		int saveCount = canvas.save();
		int translateX = getScrollX() + 0;
		int translateY = getHeight() / 2;
		int sel_x = getWidth();
		canvas.translate(translateX, 0);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * If no tab exists at position, getChildAt returns null and the resulting exception is caught
	 * and printed; currentPosition already holds the new value, but no scroll or invalidate
	 * happens.
	 */
	public void setCurTabs(int position) {
		try {
			currentPosition = position;
			currentPositionOffset = 0;
			scrollToChild(position, (int) (currentPositionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only one listener is kept; a later call replaces it, and null turns click forwarding off.
	 */
	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}

	public interface OnTabClickListener {
		/**
		 * Receives the index of the tapped tab.
		 */
		void onTabClick(int position);
	}

}
