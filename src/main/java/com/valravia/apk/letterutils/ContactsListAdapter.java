/*
 * Feeds a PinnedHeaderListView from a list of ContactsData. MySectionIndexer maps rows to letter
 * sections, and LetterView highlights the section now on top. A row tap flips the item's picked
 * flag, reports it to the activity through modiCurNum and redraws. Each scroll calls the list's
 * configureHeaderView, which asks getPinnedHeaderState and configurePinnedHeader how to show the
 * floating header. The list and the indexer must describe the same rows in the same order.
 */
package com.valravia.apk.letterutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.ContactsActivity;
import com.valravia.apk.http.entity.ContactsData;

import java.util.List;

/**
 * The phone contacts, grouped by letter with a pinned section header. A tap picks or unpicks a
 * contact. The context must be a ContactsActivity, which counts the picks (at most MAXNUM).
 */
public class ContactsListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
        AbsListView.OnScrollListener {

    private final List<ContactsData> mList;
    private final MySectionIndexer mIndexer;
    private final LetterView mLetterView;
    private final Context mContext;
    private final LayoutInflater mInflater;

    public ContactsListAdapter(List<ContactsData> mList, MySectionIndexer mIndexer, LetterView mLetterView, Context mContext) {
        this.mList = mList;
        this.mIndexer = mIndexer;
        this.mLetterView = mLetterView;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; every view in it is set again below, so nothing
        // from its previous contact stays.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_contacts_list, parent, false);
        TextView group_title = (TextView) view.findViewById(R.id.group_title);
        ImageView iv_pick = (ImageView) view.findViewById(R.id.iv_pick);
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        final ContactsData item = mList.get(position);

        // The first row of a section carries its title; the others show the divider instead.
        boolean first = mIndexer.getPositionForSection(mIndexer.getSectionForPosition(position)) == position;
        group_title.setVisibility(first ? View.VISIBLE : View.GONE);
        // Set even when hidden, so a recycled row that becomes a section's first row shows the
        // right text.
        group_title.setText(item.getPinyin());
        view.findViewById(R.id.line).setVisibility(first ? View.GONE : View.VISIBLE);
        iv_pick.setImageResource(item.isPicked() ? R.drawable.pick_true : R.drawable.pick_false);
        if (item.getContactPhoto() != null) {
            iv_head.setImageBitmap(item.getContactPhoto());
        } else {
            iv_head.setImageResource(R.drawable.no_head_icon);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getContactName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(item.getPhoneNumber());
        // A new listener is made on each bind and captures this row's item, so a recycled view
        // never acts on its former contact.
        view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the adapter was built with any other Context.
                ContactsActivity activity = (ContactsActivity) mContext;
                // Unpicking is always allowed; a new pick is refused at MAXNUM.
                if (item.isPicked() || activity.getCurNum() < ContactsActivity.MAXNUM) {
                    // Flips before reporting, so modiCurNum gets true for a new pick and false for
                    // an unpick; once getCurNum reaches MAXNUM, only taps on picked rows change
                    // anything.
                    item.setPicked(!item.isPicked());
                    activity.modiCurNum(item.isPicked());
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    // 0：隐藏悬浮头，1：显示悬浮头，2：悬浮头被下一分组顶起
    @Override
    public int getPinnedHeaderState(int position) {
        // An empty list or a negative position hides the header.
        if (getCount() == 0 || position < 0) return 0;
        // Example: section A with 3 rows and B with 2 give starts 0, 3 and 5. Position 2 is in A,
        // next is 3, and 2 equals 3 minus 1, so the state is 2 (pushed). Position 1 gives 1.
        // Positions 3 and 4 are in the last section, next is -1, so the state is 1.
        int next = mIndexer.getPositionForSection(mIndexer.getSectionForPosition(position) + 1);
        return next != -1 && position == next - 1 ? 2 : 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = mIndexer.getSectionForPosition(position);
        // A position outside every section gives -1; the header then keeps its old title and the
        // side bar its old highlight.
        if (section != -1) {
            // Keeps the side bar's highlight in step with the section the header shows.
            mLetterView.updateColor(section);
            ((TextView) header.findViewById(R.id.group_title)).setText((String) mIndexer.getSections()[section]);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a header to move; other lists get no header work.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }
}
