/*
 * Draws the switch from the mChecked flag alone and flips that flag in performClick, which
 * onTouchEvent calls for a release inside the view. setCheck changes the flag silently, while
 * performClick also notifies the listener and any click listener.
 */
package com.obbetor.sky.android.view.slip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn on the canvas: a rounded track, green when on and grey when off, with a
 * white knob at the right (on) or left (off). A tap flips it and tells the listener.
 */
public class SlipButton extends View {

	/**
	 * Size used when the layout leaves it open, in dp, converted with the screen density in
	 * onMeasure.
	 */
	private static final int DEFAULT_WIDTH_DP = 52;
	private static final int DEFAULT_HEIGHT_DP = 30;
	private static final int COLOR_ON = Color.rgb(0x4C, 0xD9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

	private boolean mChecked;
	private OnChangedListener mOnChangedListener;
	private Paint mPaint;
	private RectF mRect;

	public interface OnChangedListener {
		public void OnChanged(boolean CheckState);
	}

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRect = new RectF();
		setClickable(true);
	}

	/**
	 * Sets the state without telling the listener.
	 */
	public void setCheck(boolean isChecked) {
		mChecked = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mOnChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the spec limits or fixes it; at density 2 the
		// default is 104 by 60 pixels.
		int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// Half the inner height, so the track's ends are semicircles and the knob's centre sits
		// one radius from either end.
		float radius = height / 2;

		// track
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, left + width, top + height);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		// knob
		float inset = height / 10;
		// With an inner height of 60, the radius is 30, the inset 6 and the knob radius 24,
		// leaving a 6 pixel band of track around the knob.
		float knobRadius = radius - inset;
		float cx = mChecked ? left + width - radius : left + radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, ACTION_DOWN included, so the view keeps receiving the gesture
		// through ACTION_UP.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			// A release outside the view's bounds does not toggle.
			if (event.getX() >= 0 && event.getX() <= getWidth()
					&& event.getY() >= 0 && event.getY() <= getHeight()) {
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		// The flag flips before the listener runs, so the listener receives the new state.
		mChecked = !mChecked;
		invalidate();
		if (mOnChangedListener != null) {
			mOnChangedListener.OnChanged(mChecked);
		}
		// Also runs any OnClickListener set on the view.
		return super.performClick();
	}
}
