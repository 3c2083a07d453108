package com.obbetor.sky.android.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.sky.android.R;

import java.util.Calendar;

/**
 * Month calendar (layout calendar_main): a header with the shown month and previous/next
 * buttons, the week days, and a grid of day cells starting on Sunday. A tap on a day reports its
 * date; the selected day is drawn on the bitmap given by setSelectedDayBkg. The months are
 * 0-based, as in Calendar.MONTH. The view slides in from and out to the bottom.
 */
public class CDate {

	private static final int WEEKS = 6;
	private static final int DAYS_OF_WEEK = 7;
	private static final int ANIMATION_DURATION = 300;

	public interface IAnimationListener {
		public void showAnimationStart();

		public void showAnimationEnd();

		public void hideAnimationStart();

		public void hideAnimationEnd();
	}

	public interface IDayCellClickListener {
		/**
		 * @param date the tapped day (year, month and day of month set)
		 */
		public void onSelected(Calendar date);

		/**
		 * @param date the first day of the month now shown
		 * @param month the month now shown, 0-based
		 * @param year the year now shown
		 */
		public void onPreMonthClick(Calendar date, int month, int year);

		public void onNextMonthClick(Calendar date, int month, int year);
	}

	private Context mContext;
	private View mCalendarView;
	private TextView mTxt_TopDate;
	private DayCell[] mDayCells = new DayCell[WEEKS * DAYS_OF_WEEK];

	private int mCurrentYear;
	private int mCurrentMonth;
	private int mSelectedYear = -1;
	private int mSelectedMonth = -1;
	private int mSelectedDay = -1;
	private Bitmap mSelectedDayBkg;

	private IAnimationListener mAnimationListener;
	private IDayCellClickListener mDayCellClickListener;

	private int mDayBgColor;
	private int mDayFontColor;
	private int mTodayBgColor;

	public CDate(Context context) {
		mContext = context;
		Resources res = context.getResources();
		mDayBgColor = res.getColor(R.color.Calendar_DayBgColor);
		mDayFontColor = res.getColor(R.color.isPresentMonth_FontColor);
		mTodayBgColor = res.getColor(R.color.isToday_BgColor);

		mCalendarView = LayoutInflater.from(context).inflate(R.layout.calendar_main, null);
		mTxt_TopDate = (TextView) mCalendarView.findViewById(R.id.Top_Date);
		mCalendarView.findViewById(R.id.btn_pre_month).setOnClickListener(mMonthClickListener);
		mCalendarView.findViewById(R.id.btn_next_month).setOnClickListener(mMonthClickListener);

		LinearLayout days = (LinearLayout) mCalendarView.findViewById(R.id.LinearLayout_second);
		int cellHeight = res.getDimensionPixelSize(R.dimen.calendar_cell_height);
		for (int week = 0; week < WEEKS; week++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < DAYS_OF_WEEK; i++) {
				DayCell cell = new DayCell(context);
				cell.setOnClickListener(mDayClickListener);
				row.addView(cell, new LinearLayout.LayoutParams(0, cellHeight, 1));
				mDayCells[week * DAYS_OF_WEEK + i] = cell;
			}
			days.addView(row, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		Calendar today = Calendar.getInstance();
		mCurrentYear = today.get(Calendar.YEAR);
		mCurrentMonth = today.get(Calendar.MONTH);
		updateDays();
	}

	public View getCalendarView() {
		return mCalendarView;
	}

	public void setAnimationListener(IAnimationListener listener) {
		mAnimationListener = listener;
	}

	public void setDayCellClickListener(IDayCellClickListener listener) {
		mDayCellClickListener = listener;
	}

	public int getCurrentYear() {
		return mCurrentYear;
	}

	public void setCurrentYear(int year) {
		mCurrentYear = year;
		updateDays();
	}

	/**
	 * @return the month shown, 0-based
	 */
	public int getCurrentMonth() {
		return mCurrentMonth;
	}

	/**
	 * @param month the month to show, 0-based
	 */
	public void setCurrentMonth(int month) {
		mCurrentMonth = month;
		updateDays();
	}

	/**
	 * Marks the day of the given time as the selected one.
	 */
	public void setSelectedDay(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		mSelectedYear = calendar.get(Calendar.YEAR);
		mSelectedMonth = calendar.get(Calendar.MONTH);
		mSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		invalidateDays();
	}

	/**
	 * The picture drawn behind the selected day.
	 */
	public void setSelectedDayBkg(Bitmap bitmap) {
		mSelectedDayBkg = bitmap;
		invalidateDays();
	}

	/**
	 * Slides the calendar in from the bottom (true) or out to the bottom (false), telling the
	 * animation listener when the slide starts and ends.
	 */
	public void showCalendar(final boolean show) {
		float distance = mContext.getResources().getDisplayMetrics().heightPixels;
		ObjectAnimator animator;
		if (show) {
			animator = ObjectAnimator.ofFloat(mCalendarView, View.TRANSLATION_Y, distance, 0);
		} else {
			animator = ObjectAnimator.ofFloat(mCalendarView, View.TRANSLATION_Y,
					mCalendarView.getTranslationY(), distance);
		}
		animator.setDuration(ANIMATION_DURATION);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (show) {
					mAnimationListener.showAnimationStart();
				} else {
					mAnimationListener.hideAnimationStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (show) {
					mAnimationListener.showAnimationEnd();
				} else {
					mAnimationListener.hideAnimationEnd();
				}
			}
		});
		animator.start();
	}

	/**
	 * Fills the grid with the shown month: blank cells before the first and after the last day.
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mCurrentYear, mCurrentMonth, 1);
		// set() lets a month of -1 or 12 roll the year; keep the fields in range
		mCurrentYear = calendar.get(Calendar.YEAR);
		mCurrentMonth = calendar.get(Calendar.MONTH);
		int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < mDayCells.length; i++) {
			int day = i - offset + 1;
			DayCell cell = mDayCells[i];
			cell.mDay = (day >= 1 && day <= daysInMonth) ? day : 0;
			cell.invalidate();
		}
		mTxt_TopDate.setText(mCurrentYear + "年" + (mCurrentMonth + 1) + "月");
	}

	private void invalidateDays() {
		for (int i = 0; i < mDayCells.length; i++) {
			mDayCells[i].invalidate();
		}
	}

	private Calendar getFirstDayOfCurrentMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mCurrentYear, mCurrentMonth, 1);
		return calendar;
	}

	private View.OnClickListener mMonthClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_pre_month) {
				setCurrentMonth(mCurrentMonth - 1);
				mDayCellClickListener.onPreMonthClick(getFirstDayOfCurrentMonth(),
						mCurrentMonth, mCurrentYear);
			} else {
				setCurrentMonth(mCurrentMonth + 1);
				mDayCellClickListener.onNextMonthClick(getFirstDayOfCurrentMonth(),
						mCurrentMonth, mCurrentYear);
			}
		}
	};

	private View.OnClickListener mDayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DayCell cell = (DayCell) v;
			if (cell.mDay == 0) {
				return;
			}
			Calendar date = Calendar.getInstance();
			date.clear();
			date.set(mCurrentYear, mCurrentMonth, cell.mDay);
			mDayCellClickListener.onSelected(date);
		}
	};

	/**
	 * One day of the grid; mDay 0 is a blank cell.
	 */
	private class DayCell extends View {
		int mDay;
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private Rect mSrc = new Rect();
		private RectF mDst = new RectF();

		DayCell(Context context) {
			super(context);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
					context.getResources().getDisplayMetrics()));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int width = getWidth();
			int height = getHeight();
			canvas.drawColor(mDayBgColor);
			if (mDay == 0) {
				return;
			}
			Calendar today = Calendar.getInstance();
			if (mCurrentYear == today.get(Calendar.YEAR)
					&& mCurrentMonth == today.get(Calendar.MONTH)
					&& mDay == today.get(Calendar.DAY_OF_MONTH)) {
				canvas.drawColor(mTodayBgColor);
			}
			if (mSelectedDayBkg != null && mCurrentYear == mSelectedYear
					&& mCurrentMonth == mSelectedMonth && mDay == mSelectedDay) {
				// the picture, scaled to fit the cell and centred
				int bw = mSelectedDayBkg.getWidth();
				int bh = mSelectedDayBkg.getHeight();
				float scale = Math.min((float) width / bw, (float) height / bh);
				float dw = bw * scale;
				float dh = bh * scale;
				mSrc.set(0, 0, bw, bh);
				mDst.set((width - dw) / 2, (height - dh) / 2, (width + dw) / 2, (height + dh) / 2);
				canvas.drawBitmap(mSelectedDayBkg, mSrc, mDst, mBitmapPaint);
			}
			mPaint.setColor(mDayFontColor);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float baseline = (height - (fm.bottom - fm.top)) / 2 - fm.top;
			canvas.drawText(String.valueOf(mDay), width / 2f, baseline, mPaint);
		}
	}
}
