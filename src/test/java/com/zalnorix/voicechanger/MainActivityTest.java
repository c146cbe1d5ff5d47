/*
 * Robolectric tests of the main screen. They check the state after start-up: the effect list, the
 * drawer, the record prompt and a running thread named "VC Main". They check that each drawer row
 * starts its screen or intent and that back closes an open drawer. They check that only destroying
 * the activity ends that thread. Each test gets a freshly set-up activity, and the @After method
 * destroys it unless the test already did.
 */
package com.zalnorix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import info.izminitel.golosaaa.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * JUnit makes a new instance per test, so each test starts with its own created, started and
	 * resumed activity.
	 */
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity activity = controller.get();

	@After
	public void destroy()
	{
		// Skipped when a test destroyed the activity itself, since a second destroy would run the
		// lifecycle twice.
		if (!activity.isDestroyed()) controller.pause().stop().destroy();
	}

	static Thread vcMainThread()
	{
		// Searches all live threads by name; gives null when none is called "VC Main".
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("VC Main")) return thread;
		return null;
	}

	// Draws the window while time passes, so that animations run to their end.
	static void settle(android.app.Activity activity)
	{
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 frames with 20 ms of looper time each advance the drawer animation by 1.2 s.
		for (int i = 0; i < 60; i++)
		{
			decor.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void startShowsRecordScreenEffectsAndDrawer()
	{
		ListView effects = activity.findViewById(R.id.list2);
		assertEquals(24, effects.getAdapter().getCount());
		assertEquals("Helium", effects.getAdapter().getItem(1));
		assertEquals(6, activity.drawerList.getAdapter().getCount());
		// A fresh start shows the record prompt, not the effect list.
		assertTrue(activity.readyToRecord);
		assertEquals(View.VISIBLE, activity.timer.getVisibility());
		assertEquals(activity.getString(R.string.taprecord), activity.timer.getText().toString());
		assertTrue(activity.recordButtonParams.topMargin > 0);
		assertTrue(vcMainThread().isAlive());
		assertNotNull(activity.getSupportActionBar());
	}

	@Test
	public void drawerRowsOpenTheirScreensAndCloseTheDrawer()
	{
		ListView drawer = activity.drawerList;
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(activity);
		assertTrue(activity.drawerLayout.isDrawerOpen(drawer));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		settle(activity);
		assertFalse(activity.drawerLayout.isDrawerOpen(drawer));

		// One entry per drawer row: a class name for explicit intents, an action otherwise; row 1
		// expects a toast instead, so its entry is null.
		String[] expected = {RecordsActivity.class.getName(), null, Intent.ACTION_VIEW, SettingsActivity.class.getName(), Intent.ACTION_SENDTO};
		for (int row = 0; row < expected.length; row++)
		{
			drawer.performItemClick(drawer.getChildAt(row), row, row);
			// Each click's intent is consumed here, so the next row reads its own.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (row == 1) assertEquals("Fail 1", ShadowToast.getTextOfLatestToast());
			else if (started.getComponent() != null) assertEquals(expected[row], started.getComponent().getClassName());
			else assertEquals(expected[row], started.getAction());
		}
		assertEquals("market://details?id=info.izminitel.golosaaa", activity.marketIntent.getDataString());
		assertEquals("mailto", activity.feedbackIntent.getData().getScheme());

		// Row 5 opens a dialog rather than an activity.
		drawer.performItemClick(drawer.getChildAt(5), 5, 5);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void destroyEndsTheNativeThread() throws Exception
	{
		Thread thread = vcMainThread();
		controller.pause().stop();
		// Gives the thread time to end if stopping had ended it.
		Thread.sleep(50);
		assertTrue(thread.isAlive());
		// The thread ends only after the full lifecycle, including destroy, has run.
		controller.start().resume().pause().stop().destroy();
		assertFalse(thread.isAlive());
	}
}
