package com.obbetor.sky.android.view.viewflow;

/**
 * Also a ViewFlow.ViewSwitchListener, so it receives page switches as well as the raw scroll
 * offsets from the ViewFlow set here.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * <p>
	 * The <code>ViewFlow</code> notifies the <code>FlowIndicator</code> about
	 * it's current scrolling position.
	 * </p>
	 * 
	 * @param h
	 *            Absolute horizontal scroll position in pixels
	 * @param v
	 *            Absolute vertical scroll position in pixels
	 * @param oldh
	 *            Previous horizontal scroll position in pixels
	 * @param oldv
	 *            Previous vertical scroll position in pixels
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
