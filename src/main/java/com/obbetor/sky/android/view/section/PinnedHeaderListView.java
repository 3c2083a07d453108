package com.obbetor.sky.android.view.section;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.sky.android.R;

/**
 * ListView that draws a header view over its top edge showing the title of the section at the
 * top of the list. When the last row of that section scrolls up past the header's height, the
 * header is pushed up with it. The header's title goes into its R.id.tv_section_title TextView.
 * The adapter must be a SectionListAdapter and the list's scroll listener that adapter.
 */
public class PinnedHeaderListView extends ListView {

	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// the header covers the top edge, so a fading edge there would show through it
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Puts the header on the section of the given (top) position.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null) {
			return;
		}
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof SectionListAdapter) || adapter.getCount() == 0) {
			mHeaderViewVisible = false;
			return;
		}
		SectionListAdapter<?> sectionAdapter = (SectionListAdapter<?>) adapter;
		int section = sectionAdapter.getSectionForPosition(position);
		TextView title = (TextView) mHeaderView.findViewById(R.id.tv_section_title);
		String text = sectionAdapter.getSections()[section];
		if (!text.equals(title.getText().toString())) {
			title.setText(text);
			// the header has no parent to lay it out again after the text changed
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(mHeaderViewWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mHeaderViewHeight, MeasureSpec.EXACTLY));
		}
		int y = 0;
		View firstView = getChildAt(0);
		if (firstView != null && sectionAdapter.isLastInSection(position)) {
			int bottom = firstView.getBottom();
			if (bottom < mHeaderViewHeight) {
				y = bottom - mHeaderViewHeight;
			}
		}
		mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		mHeaderViewVisible = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// the header is not a child, so it is drawn here at the place configureHeaderView gave it
			canvas.save();
			canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}
}
