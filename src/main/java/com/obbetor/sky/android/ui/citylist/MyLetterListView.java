/*
 * Draws the index keys top to bottom, each in an equal slice of the view's height. onTouchEvent
 * maps the touch y to a slice, updates mChoose and mShowBkg, and calls invalidate; onDraw then
 * paints the dimmed background and the bold, coloured key from that state. Lifting or cancelling
 * clears the choice, so the same key is reported again on the next touch.
 */
package com.obbetor.sky.android.ui.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obbetor.sky.android.R;

/**
 * Vertical bar of index letters beside the city list. The keys share the height evenly; touching
 * or sliding over a key reports it once per change to the listener.
 */
public class MyLetterListView extends View {

	private static final int COLOR_TEXT = Color.rgb(0x66, 0x66, 0x66);
	private static final int COLOR_TEXT_TOUCHED = Color.rgb(0x33, 0x99, 0xFF);
	private static final int COLOR_BKG_TOUCHED = Color.argb(0x40, 0, 0, 0);

	private String[] mKeys = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
	/**
	 * -1 means no key is touched; otherwise it is an index into mKeys.
	 */
	private int mChoose = -1;
	private boolean mShowBkg = false;
	private Paint mPaint;

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public MyLetterListView(Context context) {
		super(context);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getResources().getDimension(R.dimen.text_size_in_city_letter));
	}

	public String[] getKeys() {
		return mKeys;
	}

	public void setKeys(String[] keys) {
		mKeys = keys;
		// Clears the highlight, since the old index may not exist among the new keys.
		mChoose = -1;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mOnTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowBkg) {
			canvas.drawColor(COLOR_BKG_TOUCHED);
		}
		int count = mKeys.length;
		// An empty key array draws nothing, and touches then map to -1.
		if (count == 0) {
			return;
		}
		int width = getWidth();
		float singleHeight = (float) getHeight() / count;
		// Example: a 20 px slot with top -15 and bottom 4 gives (20 - 19) / 2 + 15 = 15.5 px below
		// the slot's top as the baseline.
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// baseline that puts the text in the middle of its slot
		float textOffset = (singleHeight - (fm.bottom - fm.top)) / 2 - fm.top;
		for (int i = 0; i < count; i++) {
			if (i == mChoose) {
				mPaint.setColor(COLOR_TEXT_TOUCHED);
				mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				mPaint.setColor(COLOR_TEXT);
				mPaint.setTypeface(Typeface.DEFAULT);
			}
			canvas.drawText(mKeys[i], width / 2f, singleHeight * i + textOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int count = mKeys.length;
		// Example: height 540 with 27 keys and y 110 gives 110 / 540 * 27 = 5.5, truncated to 5,
		// key "E".
		int index = count == 0 ? -1 : (int) (event.getY() / getHeight() * count);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mShowBkg = true;
			// Indexes past the last key, from touches below the view, are ignored, and a repeat of
			// the current key sends nothing.
			if (index != mChoose && index >= 0 && index < count) {
				mChoose = index;
				if (mOnTouchingLetterChangedListener != null) {
					mOnTouchingLetterChangedListener.onTouchingLetterChanged(mKeys[index]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mShowBkg = false;
			mChoose = -1;
			invalidate();
			break;
		}
		// Consuming every event keeps the following MOVE and UP events coming to this view.
		return true;
	}
}
