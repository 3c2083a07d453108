/*
 * Drives the order screens from the orders tab: each test places orders through the server's PHP
 * calls, logs in with startLoggedIn, then clicks through the list, the order detail, the cancel
 * dialog and the review screen. Robolectric only records the intents an activity starts, so every
 * test takes the next started intent from the activity's shadow and builds that screen itself with
 * open or buildActivity. Most tests use a member made by newMember, with member[0] passed as the
 * login name and member[1] as the card number, so their lists hold only the orders they place;
 * reviewFinishedOrder logs in to a fixed seeded account instead.
 */
package com.obbetor.sky.android;

import static com.obbetor.sky.android.MemberTest.PASSWORD;
import static com.obbetor.sky.android.MemberTest.backTo;
import static com.obbetor.sky.android.MemberTest.call;
import static com.obbetor.sky.android.MemberTest.clickDialog;
import static com.obbetor.sky.android.MemberTest.newMember;
import static com.obbetor.sky.android.MemberTest.open;
import static com.obbetor.sky.android.MemberTest.row;
import static com.obbetor.sky.android.MemberTest.startLoggedIn;
import static com.obbetor.sky.android.MemberTest.text;
import static com.obbetor.sky.android.MemberTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obbetor.sky.android.ui.AddComment;
import com.obbetor.sky.android.ui.CommentDetailActivity;
import com.obbetor.sky.android.ui.MainActivity;
import com.obbetor.sky.android.ui.MyorderdetailActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The order jobs E8-E10 through the orders tab, against the backend stand-in. */
public class OrderTest extends AppTestCase {

	/** An order as saveorder.php makes it for the card (booking is another job's); returns its number. */
	private static String order(String cardno, String hotelid, String roomid) throws Exception {
		// Books one room for a two-night stay under a fixed guest name and phone; the number is
		// read from data.list[0].orderno of the reply, and a reply without it makes getJSONObject
		// throw, failing the test.
		return call("saveorder.php", "cardno", cardno, "hotelid", hotelid, "roomid", roomid, "roomnum", "1",
				"customername", "王五", "contactphone", "13900000000", "checkin", "2030-05-01", "checkout", "2030-05-03")
				.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("orderno");
	}

	private static ListView orders(MainActivity main) throws Exception {
		main.findViewById(R.id.imgView_orderlist).performClick();
		ListView list = (ListView) main.findViewById(R.id.lVi_myorder_list);
		// The orders tab fills its list in the background, so this waits for a first row; callers
		// need at least one order on the card for the wait to end.
		waitFor(() -> list.getCount() > 0);
		return list;
	}

	/** The topmost window shown over the activity (a popup). */
	private static View topWindow(Activity activity) {
		// Robolectric's window manager shadow keeps the views added to it in the order they were
		// added, so the last one is the window shown most recently; with no window at all, get(-1)
		// throws.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE)))
				.getViews();
		return views.get(views.size() - 1);
	}

	/** The reviews of a hotel as its hotel screen opens them, newest first. */
	private static ListView reviews(String hotelid) throws Exception {
		// Only the id extra chooses the hotel whose reviews load; name, address, score and
		// distance get fixed values.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
				.putExtra("name", "").putExtra("address", "").putExtra("score", "4.0").putExtra("distance", "")
				.putExtra("id", hotelid);
		ListView list = (ListView) open(CommentDetailActivity.class, intent).get().findViewById(R.id.com_list);
		waitFor(() -> list.getCount() > 0);
		return list;
	}

	/** E8: orderlist.php's current orders first; the popup switches to past and back; a row opens that order. */
	@Test
	public void ordersCurrentThenPast() throws Exception {
		String[] member = newMember();
		// One open order at hotel 1001 and a second at hotel 2001 that is cancelled at once, so
		// the list starts with exactly one current order and keeps the cancelled one for the past
		// view.
		String current = order(member[1], "1001", "101");
		call("cancelorder.php", "cardno", member[1], "orderno", order(member[1], "2001", "201"));
		MainActivity main = startLoggedIn(member[0], PASSWORD).get();
		ListView list = orders(main);
		assertEquals(1, list.getCount());
		assertEquals("天空酒店(北京王府井店)", text(row(list, 0), R.id.txt_myorder_name));

		// The share icon opens a popup window; its item named collect switches the same ListView
		// to past orders and its item named share switches it back.
		main.findViewById(R.id.imgView_nearsky_listdetail_share).performClick();
		View popup = topWindow(main);
		popup.findViewById(R.id.collect).performClick();
		assertEquals("天空酒店(上海人民广场店)", text(row(list, 0), R.id.txt_myorder_name));
		assertEquals("已取消", text(row(list, 0), R.id.txt_myorder_leavebefore));
		popup.findViewById(R.id.share).performClick();
		assertEquals("天空酒店(北京王府井店)", text(row(list, 0), R.id.txt_myorder_name));

		row(list, 0).performClick();
		// The row starts the detail for a result; the detail is opened from that recorded intent,
		// and the number it shows must be the current order's.
		MyorderdetailActivity detail = open(MyorderdetailActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).get();
		assertEquals(current, text(detail, R.id.txt_myorder_numvalue));
	}

	/** E9: cancel asks, calls cancelorder.php and shows cancelled; back in the list the order shows cancelled. */
	@Test
	public void cancelOrder() throws Exception {
		String[] member = newMember();
		order(member[1], "6001", "601");
		ActivityController<MainActivity> main = startLoggedIn(member[0], PASSWORD);
		ListView list = orders(main.get());
		row(list, 0).performClick();
		// The intent is kept because backTo needs it later; main is paused and stopped as it would
		// be while the detail covers it.
		IntentForResult asked = shadowOf(main.get()).getNextStartedActivityForResult();
		main.pause().stop();
		MyorderdetailActivity detail = open(MyorderdetailActivity.class, asked.intent).get();
		detail.findViewById(R.id.but_cancerorder).performClick();
		// Confirms the ask dialog; the status text changes only after cancelorder.php answers,
		// hence the wait on the next line.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "已取消".equals(text(detail, R.id.txt_myorder_status)));
		// Once the order is cancelled the cancel button is no longer shown.
		assertFalse(detail.findViewById(R.id.but_cancerorder).isShown());

		detail.findViewById(R.id.imgView_nearsky_fillorder_back).performClick();
		// The back arrow finishes the detail; backTo then brings main forward again, and its list
		// reloads in the background before row 0, the member's only order, shows 已取消.
		assertTrue(detail.isFinishing());
		backTo(main, asked.intent, detail);
		waitFor(() -> "已取消".equals(text(row(list, 0), R.id.txt_myorder_leavebefore)));
	}

	/** E10: the finished seed order's review goes to commentadd.php with the score shown as chosen (好评). */
	@Test
	public void reviewFinishedOrder() throws Exception {
		MainActivity main = startLoggedIn("13800138000", "123456").get();
		row(orders(main), 0).performClick();
		MyorderdetailActivity detail = open(MyorderdetailActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).get();
		assertEquals("202403100001", text(detail, R.id.txt_myorder_numvalue));
		detail.findViewById(R.id.review).performClick();
		// The review button uses a plain start, not one for a result, so its intent comes from
		// getNextStartedActivity.
		AddComment add = open(AddComment.class, shadowOf(detail).getNextStartedActivity()).get();
		type(add, R.id.edt_feedback_message, "早餐不错，下次还住。");
		add.findViewById(R.id.btn_submit).performClick();
		// Submitting closes the screen only after the server answers, so the test waits for
		// isFinishing before reading the reviews.
		waitFor(add::isFinishing);

		// Reviews come newest first, so row 0 is the one just sent.
		View review = row(reviews("1001"), 0);
		assertEquals("早餐不错，下次还住。", text(review, R.id.com_content));
		assertEquals("5.0分", text(review, R.id.com_degree));
	}

	/** E10's choice: the score picked (差评) is the one sent. */
	@Test
	public void reviewSendsPickedScore() throws Exception {
		String[] member = newMember();
		String orderno = order(member[1], "6001", "602");
		// AddComment is built straight from an intent, skipping the order screens; the new order's
		// number goes in under the extra named cardno.
		AddComment add = Robolectric.buildActivity(AddComment.class, new Intent().putExtra("cardno", orderno)).setup().get();
		// linear_bad picks 差评, which shows below as 0.0分; in reviewFinishedOrder nothing is picked
		// and the score shown as 好评 goes out, read back as 5.0分.
		add.findViewById(R.id.linear_bad).performClick();
		type(add, R.id.edt_feedback_message, "太吵了。");
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(add::isFinishing);

		View review = row(reviews("6001"), 0);
		assertEquals("太吵了。", text(review, R.id.com_content));
		assertEquals("0.0分", text(review, R.id.com_degree));
	}
}
