/*
 * Keeps three arrays built from the source adapter's items: section titles, each section's first
 * row, and each row's section index. updateSections rebuilds them at construction and whenever the
 * source reports a change or invalidation, and only then is the notice passed on. getView and the
 * SectionIndexer methods read these arrays, while item, id and view-type calls go straight to the
 * source.
 */
package com.obbetor.sky.android.view.section;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter whose items are SectionListItems that SectionSortHelper has grouped by
 * section. It indexes the sections (in the order they first appear), tells the source adapter
 * which rows open or close a section, and, set as the list's scroll listener, keeps a
 * PinnedHeaderListView's header on the section at the top of the list.
 */
public class SectionListAdapter<T extends BaseAdapter & SectionListAdapter.IPositionInSection>
		extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

	/**
	 * Told, for each row view, whether it is the first or the last row of its section.
	 */
	public interface IPositionInSection {
		public void ifFirstPositionInSection(View view, int position, boolean ifFirst);

		public void ifLastPositionInSection(View view, int position, boolean ifLast);
	}

	private T mSourceAdapter;
	/**
	 * Empty until the constructor's updateSections fills them. mSectionFirstPosition has one entry
	 * per mSections entry, and mPositionSection has one entry per source row.
	 */
	private String[] mSections = new String[0];
	private int[] mSectionFirstPosition = new int[0];
	private int[] mPositionSection = new int[0];

	public SectionListAdapter(Context context, T sourceAdapter) {
		mSourceAdapter = sourceAdapter;
		mSourceAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Rebuilt before notifying, so the views the list then requests see the new
				// sections.
				updateSections();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				updateSections();
				notifyDataSetInvalidated();
			}
		});
		updateSections();
	}

	public T getSourceAdapter() {
		return mSourceAdapter;
	}

	private void updateSections() {
		int count = mSourceAdapter.getCount();
		List<String> sections = new ArrayList<String>();
		List<Integer> firstPositions = new ArrayList<Integer>();
		int[] positionSection = new int[count];
		String last = null;
		for (int i = 0; i < count; i++) {
			// Each item must be a SectionListItem, or the cast throws ClassCastException.
			String section = ((SectionListItem) mSourceAdapter.getItem(i)).section;
			// A section starts wherever the title differs from the row before, so a title that
			// returns later opens a new entry: titles A,A,B,A give mSections [A,B,A], first
			// positions [0,2,3] and row sections [0,0,1,2].
			if (i == 0 || !equals(section, last)) {
				sections.add(section);
				firstPositions.add(i);
				last = section;
			}
			positionSection[i] = sections.size() - 1;
		}
		mSections = sections.toArray(new String[sections.size()]);
		mSectionFirstPosition = new int[firstPositions.size()];
		for (int i = 0; i < mSectionFirstPosition.length; i++) {
			mSectionFirstPosition[i] = firstPositions.get(i);
		}
		mPositionSection = positionSection;
	}

	/**
	 * Null-safe comparison, so two null titles count as the same section.
	 */
	private static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public boolean isFirstInSection(int position) {
		// The position must be below the source's count, or the lookup throws. With first
		// positions [0,2,3], row 2 maps to section 1, which starts at 2, so the result is true.
		return mSectionFirstPosition[mPositionSection[position]] == position;
	}

	public boolean isLastInSection(int position) {
		// The final row always closes its section; any other row closes one when the next row's
		// section index differs.
		return position == mPositionSection.length - 1
				|| mPositionSection[position + 1] != mPositionSection[position];
	}

	@Override
	public int getCount() {
		return mSourceAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mSourceAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mSourceAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mSourceAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mSourceAdapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mSourceAdapter.getView(position, convertView, parent);
		// Runs after the source builds or rebinds the view, so a recycled convertView gets both
		// flags set for its new position.
		mSourceAdapter.ifFirstPositionInSection(view, position, isFirstInSection(position));
		mSourceAdapter.ifLastPositionInSection(view, position, isLastInSection(position));
		return view;
	}

	/**
	 * The section titles, one per section, as a String[].
	 */
	@Override
	public String[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped, not thrown: a negative section or no sections gives
		// 0, and one past the end gives the last section's first row.
		if (section < 0 || mSectionFirstPosition.length == 0) {
			return 0;
		}
		if (section >= mSectionFirstPosition.length) {
			return mSectionFirstPosition[mSectionFirstPosition.length - 1];
		}
		return mSectionFirstPosition[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Clamped the same way, by row.
		if (position < 0 || mPositionSection.length == 0) {
			return 0;
		}
		if (position >= mPositionSection.length) {
			return mPositionSection[mPositionSection.length - 1];
		}
		return mPositionSection[position];
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only a PinnedHeaderListView is told; other lists get nothing from this listener.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
