/*
 * Checks the hotel screen end to end: the header and rooms from the hotel info reply, rooms
 * reloading when the calendar picks new dates, the details and review screens it opens, collecting
 * a hotel after the login detour, and sharing to WeChat. Each test opens the screen with the
 * intent a hotel row sends and waits until the room adapter exists, and each later screen is built
 * from the intent the previous one fired. answering supplies a one-off server reply for edge
 * cases. The login gate is passed by running the login screen and handing its result back.
 */
package com.obbetor.sky.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbetor.sky.android.adapter.StorehotelAdapter;
import com.obbetor.sky.android.bean.RequestStorehotel;
import com.obbetor.sky.android.bean.ResponseStorehotel;
import com.obbetor.sky.android.bean.Storehotel;
import com.obbetor.sky.android.ui.CommentDetailActivity;
import com.obbetor.sky.android.ui.HotelDetailActivity;
import com.obbetor.sky.android.ui.NearSkyListDetail;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HotelTest extends HotelTestCase {

	/** D1: hotelinfo.php fills the header and picture; rooms cheapest first, the full one last, marked, refusing booking. */
	@Test
	public void hotelShowsHeaderAndSortedRooms() throws Exception {
		// Hotel 1001, checking in tomorrow for two nights.
		NearSkyListDetail hotel = openHotel("1001", day(1), day(3));
		View header = header(hotel);
		assertEquals("天空酒店(北京王府井店)", text(header, R.id.txt_skyname));
		assertEquals("010-65128888", text(header, R.id.txt_skyphonevalue));
		assertEquals("北京市东城区王府井大街88号", text(header, R.id.txt_skyaddressname));
		assertEquals("4.0", text(header, R.id.txt_commentvalue));
		assertEquals("2", text(header, R.id.txt_commentnum));
		ImageView picture = (ImageView) header.findViewById(R.id.imgView_nearsky_listdetail_img);
		// The picture loads asynchronously; the wait ends once a bitmap is shown, and its
		// 160-pixel width ties it to the hotel's image.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(160, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		assertEquals("标准间", text(room(hotel, 0), R.id.txt_roomname));
		// Row 2 is the last row, so this hotel is seeded with three room types.
		View full = room(hotel, 2);
		assertEquals("满房", text(full, R.id.txt_order));
		// Tapping the booking button on a full room only toasts; no activity may start.
		full.findViewById(R.id.txt_order).performClick();
		assertEquals("该房型已满房", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hotel).getNextStartedActivity());
	}

	/** D1: an ok hotelinfo.php without a room list shows the hotel and no room. */
	@Test
	public void hotelWithoutRoomList() throws Exception {
		// The reply has no room list field at all, yet the adapter must still be created, empty,
		// or openHotel's wait on the rooms would never end.
		answering("{\"errCode\":\"0\",\"errMsg\":\"获取成功\",\"hotelname\":\"天空酒店\",\"dianping\":\"4\"}", () -> {
			NearSkyListDetail hotel = openHotel("1001", day(1), day(2));
			assertEquals("天空酒店", text(header(hotel), R.id.txt_skyname));
			assertEquals(0, rooms(hotel).getCount());
		});
	}

	/** D2: picked dates reload the rooms, sorted again; a past check-in and a check-out not after check-in are refused. */
	@Test
	public void calendarReloadsRoomsForNewDates() throws Exception {
		NearSkyListDetail hotel = openHotel("2002", day(1), day(2));
		View header = header(hotel);
		// Opens the check-in calendar and lets its animation run before any cell is tapped.
		header.findViewById(R.id.txt_checkin).performClick();
		settle();
		// Yesterday is refused with a toast and no reload.
		pickDay(hotel, -1);
		assertEquals("入住日期不能早于今天", ShadowToast.getTextOfLatestToast());
		// The current first room is kept so that a reload can be told by identity once new room
		// objects are bound.
		Object shown = rooms(hotel).getItem(0);
		// Moving check-in to day 2 also moves check-out, which the header then shows at day 3,
		// keeping the one-night stay.
		pickDay(hotel, 2);
		waitFor(() -> rooms(hotel).getItem(0) != shown);
		settle();
		assertEquals(day(2, "MM月dd日"), text(header, R.id.txt_checkin));
		assertEquals(day(3, "MM月dd日"), text(header, R.id.txt_checkout));

		header.findViewById(R.id.txt_checkout).performClick();
		settle();
		// Check-out equal to check-in is refused; day 5 then gives 5 − 2 = 3 nights.
		pickDay(hotel, 2);
		assertEquals("离店日期必须晚于入住日期", ShadowToast.getTextOfLatestToast());
		Object reloaded = rooms(hotel).getItem(0);
		pickDay(hotel, 5);
		waitFor(() -> rooms(hotel).getItem(0) != reloaded);
		assertEquals(day(5, "MM月dd日"), text(header, R.id.txt_checkout));
		assertEquals("共3晚", text(header, R.id.txt_interval));
		assertEquals("标准间", text(room(hotel, 0), R.id.txt_roomname));
	}

	/** D3: the hotel block opens HotelDetailActivity with intro, traffic, facilities and address. */
	@Test
	public void detailsShowIntroTrafficFacilities() throws Exception {
		HotelDetailActivity details = details("2001");
		assertEquals("天空酒店(上海人民广场店)", text(details, R.id.txt_hotelname));
		assertEquals("上海市黄浦区南京西路168号", text(details, R.id.txt_hoteladdress));
		// The intro and traffic texts are long, so only their openings are compared.
		assertTrue(text(details, R.id.txt_hotel_detail_environment).startsWith("酒店位于人民广场商圈"));
		assertTrue(text(details, R.id.txt_hotel_detail_traffil).startsWith("地铁1号线、2号线、8号线"));
		assertEquals("免费WiFi、健身房、中餐厅、行李寄存", text(details, R.id.txt_hotel_detail_facility));
	}

	/** D4: the review box lists commentlist.php for the hotel, newest first; the other tab reloads it best first. */
	@Test
	public void reviewsReloadOnEachTab() throws Exception {
		NearSkyListDetail hotel = openHotel("1001", day(1), day(2));
		// The review box starts CommentDetailActivity, and next builds it from that intent.
		header(hotel).findViewById(R.id.comment).performClick();
		CommentDetailActivity reviews = next(hotel, CommentDetailActivity.class);
		assertEquals("天空酒店(北京王府井店)", text(reviews, R.id.textname));
		ListView list = (ListView) reviews.findViewById(R.id.com_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("88000012", text(list.getAdapter().getView(0, null, list), R.id.username));

		// The second tab button reloads the list in the other order; the wait ends when another
		// member's review leads.
		reviews.findViewById(R.id.btn_nearsky_price).performClick();
		waitFor(() -> "88000007".equals(text(list.getAdapter().getView(0, null, list), R.id.username)));
	}

	/** D5: collect sends a guest to log in (request 1); then it adds the hotel, which storehotel.php lists and opens. */
	@Test
	public void collectAfterLoginAddsFavourite() throws Exception {
		NearSkyListDetail hotel = openHotel("1002", day(1), day(2));
		// The share icon opens a popup; collecting as a guest brings up a login dialog, whose
		// positive button starts the login screen with request code 1.
		hotel.findViewById(R.id.imgView_nearsky_listdetail_share).performClick();
		View collect = popup().findViewById(R.id.collect);
		collect.performClick();
		tap(DialogInterface.BUTTON_POSITIVE);
		IntentForResult asked = shadowOf(hotel).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		// returnLogin logs the seed member in and delivers the result to the hotel screen, so the
		// second collect runs as a member.
		returnLogin(hotel, asked.intent);
		collect.performClick();
		// a good collect is silent: its reply has come when its spinner goes
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Fetches the member's favourites with the request the app sends, then finds 1002 wherever
		// the server placed it; if it is missing, the loop runs off the list and the test fails
		// with an index error.
		RequestStorehotel request = new RequestStorehotel();
		request.cardno = "88000001";
		List<Storehotel> favourites = ((ResponseStorehotel) ResponseStorehotel.parse(fetch(request))).list;
		int row = 0;
		while (!favourites.get(row).shopid.equals("1002")) {
			row++;
		}
		// A standalone list hosts StorehotelAdapter so that a row's click can be exercised; the
		// click must start the hotel screen for that shopid.
		ListView list = new ListView(hotel);
		list.setAdapter(new StorehotelAdapter(hotel, favourites));
		list.getAdapter().getView(row, null, list).performClick();
		NearSkyListDetail again = next(hotel, NearSkyListDetail.class);
		// The rooms exist once hotelinfo.php has answered for the reopened hotel.
		waitFor(() -> rooms(again) != null);
		assertEquals("天空酒店(北京西单店)", text(header(again), R.id.txt_skyname));
	}

	/** D5 on the details screen: login first (request 1), then collect succeeds; a second time the server refuses. */
	@Test
	public void detailsCollectAfterLogin() throws Exception {
		HotelDetailActivity details = details("6001");
		details.findViewById(R.id.imgView_nearsky_listdetail_share).performClick();
		View collect = popup().findViewById(R.id.collect);
		collect.performClick();
		tap(DialogInterface.BUTTON_POSITIVE);
		IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		returnLogin(details, asked.intent);
		// Both replies arrive asynchronously, so each outcome is waited for by its toast: success
		// first, then the server's refusal of the repeat.
		collect.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		collect.performClick();
		waitFor(() -> "您已收藏过该酒店".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** D6: chat and timeline shares carry the shown hotel's name, address and tel, page and picture. */
	@Test
	public void shareSendsHotelToWeChat() throws Exception {
		NearSkyListDetail hotel = openHotel("1001", day(1), day(2));
		ImageView picture = (ImageView) header(hotel).findViewById(R.id.imgView_nearsky_listdetail_img);
		// The share's thumbnail comes from the shown picture, so sharing waits until the picture
		// has loaded.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		hotel.findViewById(R.id.imgView_nearsky_listdetail_share).performClick();
		popup().findViewById(R.id.share).performClick();
		View buttons = popup();

		buttons.findViewById(R.id.btn_wx).performClick();
		// getLastReq gives the request sent last, so each button's request is read right after its
		// click.
		SendMessageToWX.Req chat = (SendMessageToWX.Req) WXApiImpl.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals("天空酒店(北京王府井店)", chat.message.title);
		assertEquals("北京市东城区王府井大街88号,预订热线：010-65128888", chat.message.description);
		assertEquals("http://www.shop.example/", chat.message.mediaObject.webpageUrl);
		// thumbData holds encoded bytes; decoding it shows that it is an image scaled to 150
		// pixels wide, smaller than the 160-pixel picture.
		Bitmap thumb = BitmapFactory.decodeByteArray(chat.message.thumbData, 0, chat.message.thumbData.length);
		assertEquals(150, thumb.getWidth());

		buttons.findViewById(R.id.btn_wx_friends).performClick();
		SendMessageToWX.Req timeline = (SendMessageToWX.Req) WXApiImpl.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
		// The timeline share differs in scene only; its description matches the chat one.
		assertEquals(chat.message.description, timeline.message.description);
	}

	/** D6: WeChat's answer, coming back to the screen as a new intent, is told by its code. */
	@Test
	public void weChatAnswerIsToldByCode() throws Exception {
		// A controller keeps the screen open so that newIntent can deliver WeChat's answer the way
		// it returns to a running screen.
		ActivityController<NearSkyListDetail> hotel = Robolectric.buildActivity(NearSkyListDetail.class,
				hotelIntent("1001", day(1), day(2))).setup();
		// Codes and toasts are paired by index: success, cancelled, refused and failed.
		int[] codes = { 0, -2, -4, -3 };
		String[] told = { "分享成功", "分享已取消", "分享被拒绝", "分享失败" };
		for (int i = 0; i < codes.length; i++) {
			hotel.newIntent(new Intent().putExtra("_wxapi_baseresp_errcode", codes[i]));
			assertEquals(told[i], ShadowToast.getTextOfLatestToast());
		}
	}

	/** The details screen the hotel block opens. */
	private static HotelDetailActivity details(String hotelid) throws Exception {
		// The details screen is only reached by tapping the hotel block in an open hotel's header.
		NearSkyListDetail hotel = openHotel(hotelid, day(1), day(2));
		header(hotel).findViewById(R.id.layout_shopdetail).performClick();
		return next(hotel, HotelDetailActivity.class);
	}
}
