package com.zalnorix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import info.izminitel.golosaaa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startShowsRecordScreenEffectsAndDrawer()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ListView effects = activity.findViewById(R.id.list2);
		assertEquals(24, effects.getAdapter().getCount());
		assertEquals(6, activity.drawerList.getAdapter().getCount());
		assertTrue(activity.readyToRecord);
		assertEquals(View.VISIBLE, activity.timer.getVisibility());
		assertEquals(activity.getString(R.string.taprecord), activity.timer.getText().toString());
		controller.pause().stop().destroy();
	}
}
