package com.obbetor.sky.android.view.viewflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager over an adapter: one full-width page at a time, swiped with a finger or moved
 * on by a timer. Only the pages within mSideBuffer of the current position exist as child views,
 * so an adapter may report a huge count (AdvertAdapter's Integer.MAX_VALUE for endless looping).
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_DURATION = 300;

	/**
	 * Told when another page has become the current one.
	 */
	public interface ViewSwitchListener {
		public void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mSideBuffer = 2;
	private long mTimeSpan = 3000;
	private List<View> mLoadedViews = new ArrayList<View>();
	private int mFirstPosition; // adapter position of mLoadedViews.get(0)
	private int mCurrentAdapterIndex;
	private int mCurrentBufferIndex;

	private ValueAnimator mSnapAnimator;
	private boolean mDragging;
	private float mLastMotionX;
	private int mTouchSlop;

	private boolean mAutoFlow;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mCurrentAdapterIndex + 1 < mAdapter.getCount()) {
				snapTo(1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	/**
	 * How many pages to keep on each side of the current one.
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mAdapter != null) {
			setSelection(mCurrentAdapterIndex);
		}
	}

	/**
	 * Milliseconds between two automatic moves.
	 */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/**
	 * Moves one page on every time span, from now on, as long as the view is in a window.
	 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	@Override
	public View getSelectedView() {
		if (mCurrentBufferIndex >= 0 && mCurrentBufferIndex < mLoadedViews.size()) {
			return mLoadedViews.get(mCurrentBufferIndex);
		}
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (mSnapAnimator != null) {
			mSnapAnimator.cancel();
		}
		mCurrentAdapterIndex = position;
		fillAround(position);
	}

	/**
	 * Rebuilds the child views for the pages around position, handing the old children to the
	 * adapter as convert views (the page that stays keeps its own view).
	 */
	private void fillAround(int position) {
		List<View> oldViews = new ArrayList<View>(mLoadedViews);
		int oldFirst = mFirstPosition;
		removeAllViewsInLayout();
		mLoadedViews.clear();
		mCurrentBufferIndex = 0;
		if (mAdapter == null || mAdapter.getCount() == 0) {
			requestLayout();
			invalidate();
			return;
		}
		int count = mAdapter.getCount();
		int first = Math.max(0, position - mSideBuffer);
		int last = (int) Math.min((long) count - 1, (long) position + mSideBuffer);

		View[] reuse = new View[last - first + 1];
		List<View> spare = new ArrayList<View>();
		for (int i = 0; i < oldViews.size(); i++) {
			int p = oldFirst + i;
			if (p >= first && p <= last) {
				reuse[p - first] = oldViews.get(i);
			} else {
				spare.add(oldViews.get(i));
			}
		}
		for (int p = first; p <= last; p++) {
			View convertView = reuse[p - first];
			if (convertView == null && !spare.isEmpty()) {
				convertView = spare.remove(spare.size() - 1);
			}
			View child = mAdapter.getView(p, convertView, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			mLoadedViews.add(child);
		}
		mFirstPosition = first;
		mCurrentBufferIndex = position - first;
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
						heightMode);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, i * width + width, child.getMeasuredHeight());
		}
		boolean snapping = mSnapAnimator != null && mSnapAnimator.isRunning();
		if (!mDragging && !snapping) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	/**
	 * Scrolls to the page offset pages away from the current one (-1, 0 or 1); when the scroll
	 * ends, that page becomes the current one and the children are rebuilt around it.
	 */
	private void snapTo(int offset) {
		if (mSnapAnimator != null) {
			mSnapAnimator.end();
		}
		final int bufferIndex = mCurrentBufferIndex + offset;
		int target = bufferIndex * getWidth();
		mSnapAnimator = ValueAnimator.ofInt(getScrollX(), target);
		mSnapAnimator.setDuration(SNAP_DURATION);
		mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		mSnapAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mSnapAnimator = null;
				if (bufferIndex != mCurrentBufferIndex) {
					mCurrentAdapterIndex += bufferIndex - mCurrentBufferIndex;
					fillAround(mCurrentAdapterIndex);
				} else {
					scrollTo(mCurrentBufferIndex * getWidth(), 0);
				}
			}
		});
		mSnapAnimator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a tap: the page keeps it, the timer goes on
			resumeAutoFlow();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			int scrollX = getScrollX() + (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// a quarter of a page is enough to move on
				int delta = getScrollX() - mCurrentBufferIndex * getWidth();
				int offset = 0;
				if (delta > getWidth() / 4 && mCurrentBufferIndex + 1 < getChildCount()) {
					offset = 1;
				} else if (delta < -getWidth() / 4 && mCurrentBufferIndex > 0) {
					offset = -1;
				}
				snapTo(offset);
			}
			resumeAutoFlow();
			break;
		}
		return true;
	}

	private void startTouch(MotionEvent ev) {
		mLastMotionX = ev.getX();
		mDragging = false;
		mHandler.removeCallbacks(mAutoFlowRunnable);
		if (mSnapAnimator != null) {
			mSnapAnimator.end();
		}
	}

	private void resumeAutoFlow() {
		if (mAutoFlow) {
			mHandler.removeCallbacks(mAutoFlowRunnable);
			mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resumeAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mAutoFlowRunnable);
		if (mSnapAnimator != null) {
			mSnapAnimator.end();
		}
	}
}
