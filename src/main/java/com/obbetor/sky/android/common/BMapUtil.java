/*
 * Renders a view that is not attached to any window into a bitmap at the size the view asks for,
 * by measuring it, laying it out at the origin and drawing it onto a new ARGB_8888 canvas.
 */
package com.obbetor.sky.android.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {

	/**
	 * 把未加入窗口的View按其自身大小画成Bitmap(用作地图标记和弹出框)
	 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED on both axes lets the view report its natural content size instead of
		// fitting a parent.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		// A detached view has no bounds until layout is called, so without this step draw would
		// place nothing.
		view.layout(0, 0, width, height);
		// createBitmap不接受0宽高
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The result is a new bitmap for each call, so the caller owns it.
		view.draw(canvas);
		return bitmap;
	}
}
