/*
 * Robolectric tests of the records screen. Each test first writes three short WAV files and one
 * other file into the folder the main screen saves to. It gives the media player a duration for
 * each WAV and then opens RecordsActivity. Buttons are found by the ids the adapter gives them:
 * position for play and 200 + position for options. The tests cover listing, playback switching,
 * share, ringtone, notification, rename, delete and leaving the screen.
 */
package com.zalnorix.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import info.izminitel.golosaaa.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecordsActivityTest
{
	File storage = Environment.getExternalStorageDirectory();
	// The folder that the main screen saves to.
	File folder = Robolectric.buildActivity(MainActivity.class).get().voiceDir;
	RecordsActivity activity;

	@Before
	public void savedRecordings() throws Exception
	{
		for (String name : new String[] {"a.wav", "b.wav", "c.wav"})
		{
			// 800 samples at 8000 Hz each; "notes.txt" below must not show in the list.
			File file = TestWav.write(new File(folder, name), TestWav.tone(800), TestWav.RATE);
			// Lets the fake player prepare this path with a 100 ms duration and no delay, so
			// playback ends after 100 ms of looper time.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		Files.write(new File(folder, "notes.txt").toPath(), new byte[] {1});
		// The same null media provider as in VoiceEffectsTest, so media store statements are
		// recorded.
		ShadowContentResolver.registerProviderInternal("media", null);
		activity = Robolectric.setupActivity(RecordsActivity.class);
	}

	static void click(View view)
	{
		view.performClick();
		// 20 ms of looper time lets the dialogs and handlers posted by the click run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	View button(int id)
	{
		// Only rows the list has laid out can be found.
		return activity.listView.findViewById(id);
	}

	HashSet<Object> listed()
	{
		ListAdapter adapter = activity.listView.getAdapter();
		HashSet<Object> names = new HashSet<>();
		// Collected into a set because the order of the listed files is not fixed.
		for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i));
		return names;
	}

	// Opens the options of record index and picks action item.
	AlertDialog action(int index, int item)
	{
		// Item numbers follow record_actions: 0 share, 1 ringtone, 2 notification, 3 rename, 4
		// delete.
		click(button(200 + index));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void listsTheSavedWavFiles()
	{
		assertEquals(new HashSet<Object>(Arrays.asList("a.wav", "b.wav", "c.wav")), listed());
		// The play button of the third record exists, so all three rows are laid out.
		assertNotNull(button(2));
	}

	@Test
	public void playStopsOnASecondTapOnAnotherRowOrAtTheEnd()
	{
		click(button(0));
		assertTrue(activity.playing);
		// The duration comes from the media info registered in the setup.
		assertEquals(100, activity.duration);
		click(button(0));
		assertFalse(activity.playing);

		click(button(0));
		// A tap on another row while one plays moves the selection and the playing view to that
		// row.
		click(button(1));
		assertEquals(1, activity.getSelectedPosition());
		assertEquals(button(1), activity.playingView);
		// The 100 ms duration passes, so playback ends by itself and clears the selection to -1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(activity.playing);
		assertEquals(-1, activity.getSelectedPosition());
	}

	@Test
	public void shareSendsTheFile()
	{
		action(1, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		// The stream is a file URI of the record in the saved folder.
		assertEquals(Uri.fromFile(new File(folder, activity.recordNames[1])), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	void setAsDefault(int item, String path, int type, String flag) throws Exception
	{
		// Item 1 or 2 opens a confirmation; its positive button copies the record of row 2.
		click(action(2, item).getButton(DialogInterface.BUTTON_POSITIVE));
		File copy = new File(storage, path);
		// The copy must match the source byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(folder, activity.recordNames[2]).toPath()), Files.readAllBytes(copy.toPath()));
		VoiceEffectsTest.assertDefaultSound(activity, copy, type, flag);
	}

	@Test
	public void setAsRingtone() throws Exception
	{
		setAsDefault(1, "Ringtones/voicerecordringtone.wav", RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE);
	}

	@Test
	public void setAsNotification() throws Exception
	{
		setAsDefault(2, "Notifications/voicerecordnoti.wav", RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION);
	}

	@Test
	public void renameKeepsTheExtensionAndRefreshesTheList()
	{
		String old = activity.recordNames[0];
		// The negative button cancels, so the file keeps its name.
		click(action(0, 3).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(new File(folder, old).exists());

		AlertDialog dialog = action(0, 3);
		EditText name = dialog.findViewById(R.id.editt1);
		// The edit box shows the current name without ".wav", and the extension is added back on
		// save.
		assertEquals(old.replace(".wav", ""), name.getText().toString());
		name.setText("renamed");
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(new File(folder, old).exists());
		assertTrue(new File(folder, "renamed.wav").exists());
		// The list is rebuilt, so it shows the new name in place of the old.
		assertTrue(listed().contains("renamed.wav"));
		assertFalse(listed().contains(old));

		// A name that another record has is refused, and both records stay.
		String first = activity.recordNames[0], other = activity.recordNames[1];
		dialog = action(0, 3);
		((EditText) dialog.findViewById(R.id.editt1)).setText(other.replace(".wav", ""));
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(new File(folder, first).exists());
		assertEquals(3, listed().size());
		assertEquals(activity.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesTheFileAndRefreshesTheList()
	{
		String old = activity.recordNames[0];
		// Cancelling the delete confirmation keeps all three records.
		click(action(0, 4).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(3, listed().size());

		click(action(0, 4).getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(new File(folder, old).exists());
		assertEquals(2, listed().size());
		assertFalse(listed().contains(old));
	}

	@Test
	public void backAndHomeCloseAfterTheAd()
	{
		// The stub ad answers its callback at once, so back finishes the activity in the same
		// call.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(RecordsActivity.class);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
