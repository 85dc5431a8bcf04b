package com.valravia.apk.letterutils;

import android.widget.SectionIndexer;

import java.util.List;

/**
 * Maps list rows to letter sections, given the section keys in display order and the number of
 * rows in each. Positions outside the list and sections outside the keys give -1.
 */
public class MySectionIndexer implements SectionIndexer {

    private List<String> mSections;
    /** mStarts[i] is the first row of section i; mStarts[n] is the row count. */
    private int[] mStarts = new int[1];

    public MySectionIndexer(List<String> sections, List<Integer> counts) {
        update(sections, counts);
    }

    public void update(List<String> sections, List<Integer> counts) {
        mSections = sections;
        mStarts = new int[counts.size() + 1];
        for (int i = 0; i < counts.size(); i++) {
            mStarts[i + 1] = mStarts[i] + counts.get(i);
        }
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        return section < 0 || section >= mStarts.length - 1 ? -1 : mStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mStarts.length - 1; i++) {
            if (position >= mStarts[i] && position < mStarts[i + 1]) return i;
        }
        return -1;
    }
}
