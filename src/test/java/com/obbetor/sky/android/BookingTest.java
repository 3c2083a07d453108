package com.obbetor.sky.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.obbetor.sky.android.bean.Orderlist;
import com.obbetor.sky.android.bean.RequestOrderlist;
import com.obbetor.sky.android.bean.ResponseOrderlist;
import com.obbetor.sky.android.ui.AliWebPayActivity;
import com.obbetor.sky.android.ui.FillOrderActivity;
import com.obbetor.sky.android.ui.NearSkyListDetail;
import com.obbetor.sky.android.ui.PayMoneyActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends HotelTestCase {

	/** D7: a member's book button opens the order form with hotel, room, dates, nights, price and arrival time. */
	@Test
	public void bookOpensOrderForm() throws Exception {
		FillOrderActivity form = book("1001", 0);
		assertEquals("天空酒店(北京王府井店)", text(form, R.id.txt_fillordername));
		assertEquals("标准间", text(form, R.id.txt_roomsize));
		assertEquals(day(1, "MM月dd日") + "-" + day(3, "MM月dd日"), text(form, R.id.txt_livetime));
		assertEquals("共2晚", text(form, R.id.txt_totalnight));
		assertEquals("¥736", text(form, R.id.txt_orderpay));
		assertEquals("18:00", text(form, R.id.txt_fillorder_roomnumvalue));
		assertEquals("010-65128888", text(form, R.id.txt_roomphone));
	}

	/** D7 for a guest: book asks to log in (tag_saveorder); after login the form opens for the same room, dates and arrival. */
	@Test
	public void bookAfterLoginOpensOrderForm() throws Exception {
		NearSkyListDetail hotel = openHotel("1001", day(1), day(3));
		room(hotel, 1).findViewById(R.id.txt_order).performClick();
		tap(DialogInterface.BUTTON_POSITIVE);
		IntentForResult asked = shadowOf(hotel).getNextStartedActivityForResult();
		assertEquals("notLogin", asked.intent.getStringExtra("tag_saveorder"));
		returnLogin(hotel, asked.intent);
		// the login's intent stays on top of the started queue until the form's comes
		waitFor(() -> shadowOf(hotel).peekNextStartedActivity() != asked.intent);
		FillOrderActivity form = next(hotel, FillOrderActivity.class);
		assertEquals("大床房", text(form, R.id.txt_roomsize));
		assertEquals(day(1, "MM月dd日") + "-" + day(3, "MM月dd日"), text(form, R.id.txt_livetime));
		assertEquals("¥796", text(form, R.id.txt_orderpay));
		assertEquals("18:00", text(form, R.id.txt_fillorder_roomnumvalue));
	}

	/** D8: the room count popup offers the free rooms and recomputes the total; a frequent contact fills the contact;
	 * saveorder.php creates the order, which orderlist.php lists, and the pay now / later dialog shows. */
	@Test
	public void fillOrderSavesOrder() throws Exception {
		FillOrderActivity form = book("1002", 1);
		form.findViewById(R.id.relativeLayout_roomnum).performClick();
		View counts = popup();
		assertEquals(View.VISIBLE, counts.findViewById(R.id.roomnum_second).getVisibility());
		assertEquals(View.GONE, counts.findViewById(R.id.roomnum_three).getVisibility());
		counts.findViewById(R.id.imgview_second).performClick();
		assertEquals("¥1712", text(form, R.id.txt_orderpay));

		form.findViewById(R.id.btn_comname).performClick();
		waitFor(() -> popup().findViewById(R.id.gridview_linkmen) != null);
		GridView names = (GridView) popup().findViewById(R.id.gridview_linkmen);
		names.getAdapter().getView(1, null, names).performClick();
		assertEquals("李四", text(form, R.id.txt_fillorder_roomnumnumvalue));

		form.findViewById(R.id.btn_orderpay).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("订单已提交，是否现在支付？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Orderlist order = latestOrder();
		assertEquals("天空酒店(北京西单店)", order.hotelname);
		assertEquals("2", order.roomnum);
		assertEquals("1712", order.totalprice);
	}

	/** D8: guest name, contact name, phone and its 11 digits are checked in turn, each with its toast, and nothing is sent. */
	@Test
	public void fillOrderChecksFields() throws Exception {
		FillOrderActivity form = book("2001", 0);
		EditText name = (EditText) form.findViewById(R.id.txt_reallynamevalue);
		EditText contact = (EditText) form.findViewById(R.id.txt_fillorder_roomnumnumvalue);
		EditText phone = (EditText) form.findViewById(R.id.txt_fillorder_LinkManvalue);
		View save = form.findViewById(R.id.btn_orderpay);
		name.setText("");
		save.performClick();
		assertEquals("请填写入住人姓名", ShadowToast.getTextOfLatestToast());
		name.setText("王五");
		contact.setText("");
		save.performClick();
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
		contact.setText("王五");
		phone.setText("");
		save.performClick();
		assertEquals("请填写联系人手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("1380013800");
		save.performClick();
		assertEquals("请填写11位手机号码", ShadowToast.getTextOfLatestToast());
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** D8: the form for today past its arrival hour shows the latest arrival and asks first; cancel stops saving. */
	@Test
	public void lateArrivalAsksFirst() throws Exception {
		assumeTrue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 1);
		Intent intent = book("1001", 0).getIntent().putExtra("checkin", day(0)).putExtra("checkout", day(1))
				.putExtra("arrivetime2", "01:00");
		FillOrderActivity form = Robolectric.buildActivity(FillOrderActivity.class, intent).setup().get();
		assertEquals("已过到店时间01:00，房间最晚保留到23:00，是否继续预订？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("23:00", text(form, R.id.txt_fillorder_roomnumvalue));
		tap(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(form.findViewById(R.id.btn_orderpay).isEnabled());
	}

	/** D9: "go pay" shows the order on PayMoneyActivity; its pay button opens the billing page for the order, which
	 * answers unpaid; the app says so and the order stays unpaid. */
	@Test
	public void payPageAnswersUnpaid() throws Exception {
		FillOrderActivity form = book("2002", 0);
		form.findViewById(R.id.btn_orderpay).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		tap(DialogInterface.BUTTON_POSITIVE);
		PayMoneyActivity pay = next(form, PayMoneyActivity.class);
		String orderno = text(pay, R.id.txt_myorder_numvalue);
		assertEquals(latestOrder().orderno, orderno);
		assertEquals("天空酒店(上海陆家嘴店)", text(pay, R.id.hotel_name));
		assertEquals("标准间", text(pay, R.id.room_size));
		assertEquals(day(1, "MM月dd日") + "-" + day(3, "MM月dd日") + " 共2晚", text(pay, R.id.live_time));
		assertEquals("¥656", text(pay, R.id.pay_price));

		pay.findViewById(R.id.btn_zhifu).performClick();
		IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(orderno, asked.intent.getStringExtra("order_no"));
		AliWebPayActivity web = Robolectric.buildActivity(AliWebPayActivity.class, asked.intent).setup().get();
		String page = new String(new URL("http://api.hotelapp.example/appshow/payurl.php?paytype=3&orderno=" + orderno)
				.openStream().readAllBytes(), StandardCharsets.UTF_8);
		String outcome = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1").replace("&amp;", "&");
		WebView view = (WebView) web.findViewById(R.id.web_pay);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, outcome);
		shadowOf(pay).receiveResult(asked.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("1", latestOrder().paystatus);
	}

	/** Logs in, opens the hotel for tomorrow and two nights and books the room at position: the order form. */
	private static FillOrderActivity book(String hotelid, int position) throws Exception {
		logIn(new Intent().putExtra("tag_personalcent", "notLogin"));
		NearSkyListDetail hotel = openHotel(hotelid, day(1), day(3));
		room(hotel, position).findViewById(R.id.txt_order).performClick();
		return next(hotel, FillOrderActivity.class);
	}

	/** The member's newest order as orderlist.php lists it. */
	private static Orderlist latestOrder() throws Exception {
		RequestOrderlist request = new RequestOrderlist();
		request.cardno = "88000001";
		return ((ResponseOrderlist) ResponseOrderlist.parse(fetch(request))).list.get(0);
	}
}
