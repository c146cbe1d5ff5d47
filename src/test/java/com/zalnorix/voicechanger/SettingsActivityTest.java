/*
 * Checks the settings toggle that hides the recordings folder. Checking it creates ".nomedia" in
 * the folder, and unchecking it removes the file. A second, fresh settings activity opens already
 * checked, so the state outlives the activity.
 */
package com.zalnorix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.CheckedTextView;

import info.izminitel.golosaaa.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	@Test
	public void toggleHidesTheFolderWhereRecordingsAreSaved() throws Exception
	{
		// Built but not created, only to read the folder path.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		File noMedia = new File(main.voiceDir, ".nomedia");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "SoundLab/voicechanger"), main.voiceDir);

		CheckedTextView toggle = Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.checkedTextView1);
		// Starts unchecked, as no ".nomedia" has been made yet in this test's storage.
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertTrue(toggle.isChecked());
		assertTrue(noMedia.exists());

		// A new activity opens checked, so the toggle's state survives the first one.
		toggle = Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.checkedTextView1);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertFalse(noMedia.exists());
	}
}
