/*
 * Drives login requests, the hotel map sync and the city cache against the server the tests run
 * with, and checks replies and database rows. The login helper turns the callback of Request into
 * a return value by collecting replies in a list and waiting for the first one. The hotel map test
 * shares state through the app's preferences: the stored dateline only changes once a sync has
 * finished, so each wait keys on it.
 */
package com.obbetor.sky.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obbetor.sky.android.bean.HotelMapModel;
import com.obbetor.sky.android.bean.RequestLogin;
import com.obbetor.sky.android.bean.ResponseLogin;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.business.HotelMapTableCheck;
import com.obbetor.sky.android.db.CityTableManager2;
import com.obbetor.sky.android.db.HotelMapTableManager;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.ui.AppAtartActivity;
import com.obbetor.sky.android.ui.citylist.SectionCityModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The non-screen core through the backend stand-in. */
public class CoreTest extends AppTestCase {

	/**
	 * Sends one login for the seed username with the given password and blocks until a reply is
	 * parsed. The callback can't assign a local, so it appends to a final list, and only the first
	 * reply is returned.
	 */
	private ResponseLogin login(String password) throws Exception {
		final List<ResponseLogin> replies = new ArrayList<ResponseLogin>();
		RequestLogin req = new RequestLogin();
		req.setUsername("13800138000");
		req.setPassword(password);
		// A bare Activity set up by Robolectric is enough context for Request.
		Activity activity = Robolectric.setupActivity(Activity.class);
		new Request<ResponseLogin>(activity).load(req, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				replies.add((ResponseLogin) ResponseLogin.parse(result));
			}
		});
		waitFor(() -> !replies.isEmpty());
		return replies.get(0);
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		// The good password must give an ok reply carrying the member's card number, the same one
		// the main window tests find cached.
		ResponseLogin good = login("123456");
		assertTrue(good.isOk());
		assertEquals("88000001", good.cardno);

		// Same user, wrong password: the reply is not ok and must still carry a message to show.
		ResponseLogin bad = login("654321");
		assertFalse(bad.isOk());
		assertTrue(bad.errMsg.length() > 0);
	}

	/** A1: the start (application, then launcher) fills hotel_map once a hotel; a later check applies deletions and updates. */
	@Test
	public void hotelMapFollowsTheServer() throws Exception {
		final ThankApplication app = ThankApplication.instance;
		final HotelMapTableManager table = HotelMapTableManager.getTableManager(app);
		// Starting AppAtartActivity triggers the first load; its end is marked by the dateline
		// preference being written, and idle lets queued main-thread work finish before the rows
		// are read.
		Robolectric.buildActivity(AppAtartActivity.class).setup();
		waitFor(() -> app.mPreference.getString("hotel_map_dateline2", "").length() > 0);
		idle();
		Set<String> ids = new HashSet<String>();
		for (HotelMapModel hotel : table.selectAll()) {
			// Set.add returns false on a repeat, so a duplicated hotelid fails the test with that
			// id as the message.
			assertTrue(hotel.hotelid, ids.add(hotel.hotelid));
		}
		assertEquals(5, ids.size());

		String first = app.mPreference.getString("hotel_map_dateline2", "");
		// Datelines are kept to the second, as the reply format below shows, so waiting over a
		// second gives the touched hotels a later time than the stored dateline.
		Thread.sleep(1100);
		sServer.touchHotel("1002", 3);
		sServer.touchHotel("2001", 5);
		HotelMapTableCheck.getInstance(app).check();
		// the check is over when it stores the server's new dateline, after every change
		waitFor(() -> !first.equals(app.mPreference.getString("hotel_map_dateline2", "")));
		// Five rows less the deleted 1002 leaves four; 2001 was updated in place and is still
		// there.
		assertEquals(4, table.getCount());
		assertFalse(table.ifExist("1002"));
		assertTrue(table.ifExist("2001"));

		// an ok reply without a list changes nothing and keeps the dateline
		String second = app.mPreference.getString("hotel_map_dateline2", "");
		// The one-off reply is ok and has a dateline but no hotel list; the check must neither
		// store that dateline nor touch the table.
		answering("{\"errCode\":\"0\",\"errMsg\":\"\",\"dateline\":\"2030-01-01 00:00:00\"}", () -> {
			HotelMapTableCheck.getInstance(app).check();
			idle();
		});
		assertEquals(second, app.mPreference.getString("hotel_map_dateline2", ""));
		assertEquals(4, table.getCount());
	}

	/** C2's cache: a batch with a city short of a field stores nothing and leaves the table to the next batch. */
	@Test
	public void cityTableOutlivesABadBatch() throws Exception {
		CityTableManager2 table = CityTableManager2.getTableManager(ThankApplication.instance);
		SectionCityModel bad = new SectionCityModel(), good = new SectionCityModel();
		// This city has no section, so its one-city batch must store nothing, and the next batch
		// must still go in.
		bad.cityid = "1";
		bad.cityname = "北京";
		bad.citypinyin = "beijing";
		good.cityid = "2";
		good.cityname = "上海";
		good.citypinyin = "shanghai";
		good.section = "S";
		table.insert(Arrays.asList(bad));
		table.insert(Arrays.asList(good));
		// selectAll runs on its own thread, so a read that never returns fails the test after five
		// seconds instead of hanging it.
		FutureTask<List<SectionCityModel>> read = new FutureTask<List<SectionCityModel>>(table::selectAll);
		new Thread(read).start();
		List<SectionCityModel> cities = read.get(5, TimeUnit.SECONDS);
		// Only the good city is there: the bad batch left no row behind.
		assertEquals(1, cities.size());
		assertEquals("上海", cities.get(0).cityname);
	}
}
