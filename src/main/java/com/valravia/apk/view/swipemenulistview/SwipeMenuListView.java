package com.valravia.apk.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valravia.apk.view.SlideDelete;

/**
 * A ListView whose rows, once a SwipeMenuCreator is set, swipe left to reveal a menu. Each row is
 * wrapped in a SlideDelete; a tap on the row still reaches the list's item click listener.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** index is the menu item's place among the menu's children (0 for a single view). */
        void onMenuItemClick(int position, int index);
    }

    private SwipeMenuCreator mCreator;
    private OnMenuItemClickListener mMenuListener;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private View wrap(ListAdapter inner, final int position, View convertView, ViewGroup parent) {
        SlideDelete box = null;
        View row = convertView;
        if (convertView instanceof SlideDelete) {
            box = (SlideDelete) convertView;
            row = box.getChildAt(0);
            box.removeAllViews();
        }
        row = inner.getView(position, row, parent);
        View menu = mCreator == null ? null : mCreator.create(position);
        if (menu == null) return row;
        if (box == null) box = new SlideDelete(getContext());
        box.scrollTo(0, 0);
        box.isShowDelete(false);
        box.addView(row);
        box.addView(menu);
        final SlideDelete slide = box;
        box.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(slide, position + getHeaderViewsCount(), getItemIdAtPosition(position + getHeaderViewsCount()));
            }
        });
        ViewGroup items = menu instanceof ViewGroup ? (ViewGroup) menu : null;
        for (int i = 0; i < (items == null ? 1 : items.getChildCount()); i++) {
            final int index = i;
            (items == null ? menu : items.getChildAt(i)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    slide.isShowDelete(false);
                    if (mMenuListener != null) mMenuListener.onMenuItemClick(position, index);
                }
            });
        }
        return box;
    }

    /** Passes everything to the given adapter and wraps its rows. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return wrap(mInner, position, convertView, parent);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mInner.isEmpty();
        }
    }
}
