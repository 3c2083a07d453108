/*
 * Checks the launch path: AppAtartActivity, built with Robolectric, starts MainActivity and
 * finishes once the main looper has run for two seconds, and MainActivity built from that intent
 * has the search tab selected.
 */
package com.obbetor.sky.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obbetor.sky.android.ui.AppAtartActivity;
import com.obbetor.sky.android.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

	/** A2: the splash opens the main window on the search tab after two seconds, and closes. */
	@Test
	public void splashOpensSearchTab() throws Exception {
		ActivityController<AppAtartActivity> splash = Robolectric.buildActivity(AppAtartActivity.class).setup();
		// Looper time moves only when idled, so two seconds let the splash's delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.findViewById(R.id.imgView_reserve).isSelected());
		assertTrue(main.findViewById(R.id.btn_search).isShown());
	}
}
