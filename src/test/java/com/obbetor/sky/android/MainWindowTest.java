/*
 * Drives MainActivity from a fresh start: auto-login from stored credentials, switching tab
 * buttons, the login dialog in front of the order list and user center, Back handling and exit,
 * and the first-run flag. The tests watch the app through the values the login writes to
 * DataCache, the one view in the content container, dialogs and started intents read from
 * Robolectric shadows, and lines that ShadowLog captures under the MobclickAgent tag. A login
 * comes either from credentials written to preferences before the activity is built, or from
 * running the login screen and returning its result.
 */
package com.obbetor.sky.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obbetor.sky.android.ui.MainActivity;
import com.obbetor.sky.android.ui.MemberLoginActivity;
import com.obbetor.sky.android.utils.DataCache;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The main window: auto-login, the five tabs and their login gate, Back and exit, the first run. */
public class MainWindowTest extends AppTestCase {

	/**
	 * Writes the credentials the main window reads at start to log in by itself; commit returns
	 * after writing, so they are in place before the activity is built.
	 */
	private static void storeLogin() {
		ThankApplication.instance.mPreference.edit().putString("username_key", "13800138000")
				.putString("password_key", "123456").commit();
	}

	/**
	 * The container holds one tab view at a time, and its first child is the tab being shown.
	 */
	private static View shown(Activity main) {
		return ((ViewGroup) main.findViewById(R.id.fLayout_container)).getChildAt(0);
	}

	/**
	 * Counts captured lines whose message equals the given text exactly, so page starts, page ends
	 * and events can be counted.
	 */
	private static int logged(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			count += item.msg.equals(message) ? 1 : 0;
		}
		return count;
	}

	/** A3: a stored login logs in at start; the card is cached and the user center opens without asking. */
	@Test
	public void storedLoginLogsIn() throws Exception {
		storeLogin();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The login reply arrives asynchronously, and the cached card number marks when it has
		// been stored.
		waitFor(() -> DataCache.getValue("cardno") != null);
		assertEquals("88000001", DataCache.getValue("cardno"));
		assertEquals("金卡会员", DataCache.getValue("cardtype"));
		assertEquals("张三", DataCache.getValue("name"));
		assertEquals("13800138000", DataCache.getValue("mobile"));

		main.findViewById(R.id.imgView_usercenter).performClick();
		// No dialog means the user center opened without asking for a login.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(main.findViewById(R.id.imgView_usercenter).isSelected());
		assertNotNull(shown(main).findViewById(R.id.txt_memberdata));
	}

	/** A4: the tab buttons switch the content; a tab keeps its view; the shown one gets the activity's resume. */
	@Test
	public void tabsSwitchContent() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		View search = shown(main);
		assertNotNull(search.findViewById(R.id.btn_search));
		// The search tab is shown at start, and its page start is logged once.
		assertEquals(1, logged("onPageStart MainSearchView"));

		main.findViewById(R.id.imgView_favorable).performClick();
		assertTrue(main.findViewById(R.id.imgView_favorable).isSelected());
		assertNotNull(shown(main).findViewById(R.id.lVi_favorableactivity_list));
		main.findViewById(R.id.imgView_more).performClick();
		// Selecting More deselects the tab button that was selected before.
		assertFalse(main.findViewById(R.id.imgView_favorable).isSelected());
		assertNotNull(shown(main).findViewById(R.id.splitbutton));

		// Pause and resume end and restart the shown page only: More's end and start are logged
		// once each, while the search page's count stays at one.
		controller.pause().resume();
		assertEquals(1, logged("onPageEnd MoreView"));
		assertEquals(1, logged("onPageStart MoreView"));
		assertEquals(1, logged("onPageStart MainSearchView"));

		main.findViewById(R.id.imgView_reserve).performClick();
		// The reserve button brings back the very same search view object, not a rebuilt one.
		assertSame(search, shown(main));
	}

	/** A4: without a login both gated tabs ask for it (request codes 1 and 0); a good login opens the asked tab. */
	@Test
	public void gatedTabsAskForLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping the order list without a login shows a dialog with its own message; its positive
		// button starts the login screen with request code 1, and the reserve tab stays selected
		// meanwhile.
		main.findViewById(R.id.imgView_orderlist).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.message_login_alert4), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
		assertTrue(main.findViewById(R.id.imgView_reserve).isSelected());

		// The user center asks with a different message and request code 0.
		main.findViewById(R.id.imgView_usercenter).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.message_login_alert3), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, ask.requestCode);
		assertEquals(MemberLoginActivity.class.getName(), ask.intent.getComponent().getClassName());
		assertTrue(main.findViewById(R.id.imgView_reserve).isSelected());

		// The login screen is built from the very intent main started, so its result maps back to
		// request code 0.
		MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class, ask.intent).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800138000");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// The login screen finishes itself after a good reply; only then are its result code and
		// intent final.
		waitFor(login::isFinishing);
		shadowOf(main).receiveResult(ask.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// The result for code 0 selects the user center and shows member data.
		assertTrue(main.findViewById(R.id.imgView_usercenter).isSelected());
		assertNotNull(shown(main).findViewById(R.id.txt_memberdata));
	}

	/** A5: Back first closes what the tab shows (the calendar), then asks to exit; Yes forgets the login and closes. */
	@Test
	public void backThenExit() throws Exception {
		storeLogin();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> DataCache.getValue("cardno") != null);
		// Opening the start date shows the calendar; idling a second lets its animation run.
		main.findViewById(R.id.lLayout_date_start).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_calendar).getVisibility());

		// The first Back only hides the calendar; no exit dialog appears.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, main.findViewById(R.id.ll_calendar).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.message_exit_app), shadowOf(dialog).getMessage().toString());
		// Confirming exit finishes the activity and clears the cached card number, so the login is
		// forgotten.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertNull(DataCache.getValue("cardno"));
	}

	/** A6: the first run records itself and logs download_times once; a later run does not. */
	@Test
	public void firstRunIsCountedOnce() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The first run sets alreadystart in the startconfig preferences.
		assertTrue(first.get().getSharedPreferences("startconfig", 0).getBoolean("alreadystart", false));
		assertEquals(1, logged("onEvent download_times"));

		// The second window in the same test keeps those preferences, so it finds the flag and
		// logs no second download_times.
		first.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, logged("onEvent download_times"));
	}
}
