/*
 * Robolectric tests of the More tab's screens and of the promotions tab, each building
 * MainActivity, clicking a tab button and then the control under test. A screen opened from the
 * tab is built from the intent MainActivity recorded, and content from the server is awaited with
 * waitFor. sServer sets the version the server reports and exposes the stored feedback. push_state
 * and login credentials are written to the app's preferences before the activity is built, so it
 * reads them at startup.
 */
package com.obbetor.sky.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obbetor.sky.android.ui.AboutUsActivity;
import com.obbetor.sky.android.ui.CommentProblemActivity;
import com.obbetor.sky.android.ui.FavorableDetailActivity;
import com.obbetor.sky.android.ui.FeedbackInformationActivity;
import com.obbetor.sky.android.ui.MainActivity;
import com.obbetor.sky.android.utils.DataCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab's screens and switches, and the promotions tab. */
public class MoreTabTest extends AppTestCase {

	private static final String DOWNLOAD = "http://api.hotelapp.example/appshow/download.html";

	/**
	 * Builds a fresh MainActivity and switches to the tab behind the given button. Each call gives
	 * a separate window over the same preferences.
	 */
	private static MainActivity openTab(int tabButton) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tabButton).performClick();
		return main;
	}

	/** B1: About shows verinfo.php's title and HTML text and the version name. */
	@Test
	public void aboutShowsServerText() throws Exception {
		MainActivity main = openTab(R.id.imgView_more);
		main.findViewById(R.id.layout_aboutus).performClick();
		AboutUsActivity about = Robolectric
				.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The title arrives from the server, so the test waits until it is non-empty. Only then
		// does it check the title, the version label and the HTML loaded into the web view.
		waitFor(() -> text(about.getWindow().getDecorView(), R.id.txt_versioninformation_aboutskytitle).length() > 0);
		assertEquals("关于天空酒店", text(about.getWindow().getDecorView(), R.id.txt_versioninformation_aboutskytitle));
		assertEquals("版本号:V1.0", text(about.getWindow().getDecorView(), R.id.tv_version_name));
		WebView web = about.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("客服电话：400-800-8888"));
	}

	/** B2: a newer version gives the dialog naming it, whose button opens its URL; the same version gives nothing. */
	@Test
	public void versionCheck() throws Exception {
		sServer.setVersion("2.0", DOWNLOAD);
		MainActivity main = openTab(R.id.imgView_more);
		main.findViewById(R.id.layout_verson).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本2.0，是否下载？", shadowOf(dialog).getMessage().toString());
		// The positive button starts a VIEW intent whose data is the download URL.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(DOWNLOAD, download.getDataString());

		sServer.setVersion("1.0", DOWNLOAD);
		// Resetting the recorded alert dialogs means the later null check proves no new dialog
		// appeared for the same version. The wait ends when the most recent dialog shown has
		// closed, and no toast may have been shown either.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.layout_verson).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
	}

	/** B3: the push switch shows push_state; each flip saves it and stops or resumes push. */
	@Test
	public void pushSwitch() throws Exception {
		SharedPreferences prefs = ThankApplication.instance.mPreference;
		// Push starts off. The first click turns it on and saves true, and the second turns it off
		// again and saves false.
		prefs.edit().putBoolean("push_state", false).commit();
		MainActivity main = openTab(R.id.imgView_more);
		View slip = main.findViewById(R.id.splitbutton);
		slip.performClick();
		assertTrue(prefs.getBoolean("push_state", false));
		assertFalse(JPushInterface.isPushStopped(main));
		slip.performClick();
		assertFalse(prefs.getBoolean("push_state", true));
		assertTrue(JPushInterface.isPushStopped(main));
	}

	/** B4: logged in, phone and name are filled in; the message reaches idea.php and the screen closes with thanks. */
	@Test
	public void feedbackIsSent() throws Exception {
		ThankApplication.instance.mPreference.edit().putString("username_key", "13800138000")
				.putString("password_key", "123456").commit();
		MainActivity main = openTab(R.id.imgView_more);
		// The card number in DataCache marks the auto-login as done, so the form opened next can
		// be filled from the member's data.
		waitFor(() -> DataCache.getValue("cardno") != null);
		main.findViewById(R.id.layout_feedback_information).performClick();
		FeedbackInformationActivity form = Robolectric
				.buildActivity(FeedbackInformationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("13800138000", text(form.getWindow().getDecorView(), R.id.edt_phone_number));
		assertEquals("张三", text(form.getWindow().getDecorView(), R.id.edt_username));
		((EditText) form.findViewById(R.id.edt_feedback_message)).setText("希望增加夜间房");
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(form::isFinishing);
		assertEquals("发送成功，感谢支持!", ShadowToast.getTextOfLatestToast());
		JSONArray stored = sServer.feedback();
		// The last stored feedback entry is the one just sent. It must carry card number 88000001,
		// the message and the prefilled name.
		JSONObject sent = stored.getJSONObject(stored.length() - 1);
		assertEquals("88000001", sent.getString("cardno"));
		assertEquals("希望增加夜间房", sent.getString("message"));
		assertEquals("张三", sent.getString("name"));
	}

	/** B4: not logged in the form starts empty, and each empty field is named, in order, before anything is sent. */
	@Test
	public void feedbackNamesEmptyFields() throws Exception {
		FeedbackInformationActivity form = Robolectric.buildActivity(FeedbackInformationActivity.class).setup().get();
		View submit = form.findViewById(R.id.btn_submit);
		// The empty checks run in the order message, phone, name, and each click reports only the
		// first empty field.
		submit.performClick();
		assertEquals("反馈信息不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edt_feedback_message)).setText("房间很好");
		submit.performClick();
		assertEquals("电话号码不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edt_phone_number)).setText("13900000000");
		submit.performClick();
		assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
		// After idling the form is still open, so none of the three clicks sent anything.
		idle();
		assertFalse(form.isFinishing());
	}

	/** B5: the common problems screen lists problem.php's items. */
	@Test
	public void commonProblemsListed() throws Exception {
		CommentProblemActivity screen = Robolectric.buildActivity(CommentProblemActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.lVi_problem_list);
		// Waits for exactly four rows. The first row's title and the start of the fourth row's
		// message come from problem.php.
		waitFor(() -> list.getChildCount() == 4);
		assertEquals("如何预订酒店？", text(list.getChildAt(0), R.id.txt_title));
		assertTrue(text(list.getChildAt(3), R.id.txt_message).startsWith("在登录页点击“忘记密码”"));
	}

	/** B6: promotions with thumbnails; a tap marks the row read (kept for later runs) and opens its page. */
	@Test
	public void promotionsMarkReadAndOpen() throws Exception {
		MainActivity main = openTab(R.id.imgView_favorable);
		// Unread titles use text_color_orange, and any other colour means read.
		int unread = main.getResources().getColor(R.color.text_color_orange);
		ListView list = main.findViewById(R.id.lVi_favorableactivity_list);
		waitFor(() -> list.getChildCount() == 3);
		ImageView thumb = list.getChildAt(0).findViewById(R.id.imgView_favorabledetail);
		// Thumbnails load asynchronously, so the wait ends when the first row's image is a
		// 160-pixel-wide bitmap.
		waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 160);
		TextView first = list.getChildAt(0).findViewById(R.id.txt_favorabledetail);
		assertEquals("新会员首住立减50元", first.getText().toString());
		assertEquals(unread, first.getCurrentTextColor());

		list.getChildAt(0).performClick();
		// The tap recolours the title at once and starts the page intent. The detail screen loads
		// that intent's favorableurl into its web view.
		assertTrue(first.getCurrentTextColor() != unread);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals("http://api.hotelapp.example/appshow/marketing/1.html", page.getStringExtra("favorableurl"));
		FavorableDetailActivity detail = Robolectric.buildActivity(FavorableDetailActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("favorableurl"),
				shadowOf((WebView) detail.findViewById(R.id.web_favorabledetail)).getLastLoadedUrl());

		// A new window reloads the list. Row 0 stays read and row 1 stays unread, so the read mark
		// outlives the first window.
		MainActivity later = openTab(R.id.imgView_favorable);
		ListView again = later.findViewById(R.id.lVi_favorableactivity_list);
		waitFor(() -> again.getChildCount() == 3);
		assertTrue(((TextView) again.getChildAt(0).findViewById(R.id.txt_favorabledetail)).getCurrentTextColor() != unread);
		assertEquals(unread, ((TextView) again.getChildAt(1).findViewById(R.id.txt_favorabledetail)).getCurrentTextColor());
	}
}
