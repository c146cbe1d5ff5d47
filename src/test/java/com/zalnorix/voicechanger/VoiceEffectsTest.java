/*
 * Robolectric tests of recording and of playing, saving and sharing voice effects on the main
 * screen. A fake microphone feeds the VOICE samples, and a null media provider makes the content
 * resolver record its statements. Most tests write VOICE as the temporary recording before
 * starting the activity, so the effect list shows at once. Effect rows are reached through button
 * ids: the row number for play and 50 + row for options. Lengths are checked by sample counts and
 * by playDelay, in milliseconds.
 */
package com.zalnorix.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import info.izminitel.golosaaa.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class VoiceEffectsTest
{
	/**
	 * 4000 samples: 500 ms at TestWav.RATE.
	 */
	static final short[] VOICE = TestWav.tone(4000);

	ActivityController<MainActivity> controller;
	MainActivity activity;
	File storage = Environment.getExternalStorageDirectory();
	/**
	 * The recording the main screen reads at start and writes when recording ends.
	 */
	File recordFile = new File(storage, "SoundLab/.tmp/record.wav");

	void start() throws Exception
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	void startWithRecording() throws Exception
	{
		// Written before the activity starts, so the start finds a recording.
		TestWav.write(recordFile, VOICE, TestWav.RATE);
		start();
	}

	@After
	public void destroy()
	{
		if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
	}

	// The play button (id = row) or options button (id = 50 + row), scrolled into view.
	View button(int id)
	{
		// setSelection takes the row, e.g. id 53 scrolls to row 3, and idle lets the list lay it
		// out.
		activity.effectList.setSelection(id % 50);
		idle();
		return activity.effectList.findViewById(id);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static void click(View view)
	{
		view.performClick();
		idle();
	}

	AlertDialog openAction(int row, int item)
	{
		// Item numbers follow effect_actions: 0 save, 1 ringtone, 2 notification.
		click(button(50 + row));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	File save(int row, String name)
	{
		AlertDialog dialog = openAction(row, 0);
		((EditText) dialog.findViewById(R.id.editt1)).setText(name);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The path the name should give, not a check that the file exists.
		return new File(activity.voiceDir, name + ".wav");
	}

	// The microphone gives the samples of VOICE, then silence.
	volatile int fed = 0;

	@Before
	public void microphoneAndMediaStore()
	{
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking)
			{
				int count = 0;
				// Two bytes per sample, low byte first; the loop stops when fewer than 2 bytes fit
				// or VOICE is used up, and later calls return 0.
				for (; count + 1 < size && fed < VOICE.length; count += 2, fed++)
				{
					data[offset + count] = (byte) VOICE[fed];
					data[offset + count + 1] = (byte) (VOICE[fed] >> 8);
				}
				return count;
			}
		});
		// Robolectric's fake media provider refuses deletes by path, which the media store of a
		// device accepts: the resolver records the statements instead.
		ShadowContentResolver.registerProviderInternal("media", null);
	}

	@Test
	public void recordingWritesTheMicrophoneAndShowsTheEffects() throws Exception
	{
		start();
		View contentFrame = activity.findViewById(R.id.content_frame);
		// A tap on the content frame starts recording.
		contentFrame.performClick();
		assertTrue(activity.recording);
		while (fed < VOICE.length) Thread.sleep(5);
		activity.recordButton.performClick();

		assertFalse(activity.recording);
		assertFalse(activity.readyToRecord);
		assertEquals(View.GONE, activity.timer.getVisibility());
		// The file must hold VOICE exactly, with a header at AudioRecorder's rate.
		assertArrayEquals(VOICE, TestWav.read(recordFile, AudioRecorder.SAMPLE_RATE));
		// The recording reached the native side: the Normal effect plays it at its length.
		button(0).performClick();
		// 4000 * 1000 / 44100 gives 90 ms in integer arithmetic.
		assertEquals(VOICE.length * 1000 / AudioRecorder.SAMPLE_RATE, activity.playDelay);
	}

	@Test
	public void playStopsOnItsTimerOnASecondTapOrOnAnotherRow() throws Exception
	{
		startWithRecording();
		button(1).performClick();
		assertTrue(activity.playing);
		assertEquals(1, activity.getSelectedIndex());
		// Helium shortens 4000 samples to 2500, which at 8000 Hz gives 312 ms, within 1.
		assertEquals(Math.round(VOICE.length / 1.6f) * 1000 / TestWav.RATE, activity.playDelay, 1);
		// Letting playDelay pass ends the playback by its timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.playDelay));
		assertFalse(activity.playing);
		assertEquals(-1, activity.getSelectedIndex());

		button(2).performClick();
		button(2).performClick();
		assertFalse(activity.playing);

		button(2).performClick();
		button(3).performClick();
		assertEquals(3, activity.getSelectedIndex());
		assertEquals(button(3), activity.playingView);
		// Row 3 plays at VOICE's own length: 4000 * 1000 / 8000 = 500 ms.
		assertEquals(VOICE.length * 1000 / TestWav.RATE, activity.playDelay);
	}

	@Test
	public void saveWritesTheEffectUnderAFreeName() throws Exception
	{
		startWithRecording();
		AlertDialog dialog = openAction(1, 0);
		String name = ((EditText) dialog.findViewById(R.id.editt1)).getText().toString();
		// The proposed name is the effect name and four dash-joined date and time groups.
		assertTrue(name, name.matches("Helium-\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}"));
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		// Cancelling writes nothing into the folder.
		assertFalse(activity.voiceDir.exists() && activity.voiceDir.list().length > 0);

		File first = save(1, "mine");
		assertEquals(Math.round(VOICE.length / 1.6f), TestWav.read(first, TestWav.RATE).length, 1);
		// Reusing a name adds _1, then _2, even when a different effect is saved.
		save(1, "mine");
		assertTrue(new File(activity.voiceDir, "mine_1.wav").exists());
		save(2, "mine");
		assertTrue(new File(activity.voiceDir, "mine_2.wav").exists());
	}

	@Test
	public void effectRules() throws Exception
	{
		startWithRecording();
		// Row 0 saves the samples unchanged and row 6 saves them reversed.
		assertArrayEquals(VOICE, TestWav.read(save(0, "normal"), TestWav.RATE));

		short[] backwards = TestWav.read(save(6, "backwards"), TestWav.RATE);
		for (int i = 0; i < VOICE.length; i++) assertEquals(VOICE[i], backwards[VOICE.length - 1 - i]);

		// Row 18 must come out shorter and row 2 longer than VOICE.
		assertTrue(TestWav.read(save(18, "squirrel"), TestWav.RATE).length < VOICE.length);
		assertTrue(TestWav.read(save(2, "hexafluoride"), TestWav.RATE).length > VOICE.length);
		// Effects of the same length still differ.
		assertFalse(java.util.Arrays.equals(VOICE, TestWav.read(save(4, "cave"), TestWav.RATE)));
	}

	void setAsDefault(int item, String path, int type, String flag) throws Exception
	{
		startWithRecording();
		click(openAction(6, item).getButton(DialogInterface.BUTTON_POSITIVE));

		File copy = new File(storage, path);
		short[] reversed = TestWav.read(copy, TestWav.RATE);
		// Row 6 reverses, so the copy's last sample is VOICE's first.
		assertEquals(VOICE[0], reversed[reversed.length - 1]);
		// No "deletedfile.wav" may remain in the saved folder afterwards.
		assertFalse(new File(activity.voiceDir, "deletedfile.wav").exists());
		assertDefaultSound(activity, copy, type, flag);
	}

	// The copy was entered in the media store with its flag and made the default of its type.
	static void assertDefaultSound(Context context, File copy, int type, String flag)
	{
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
		// The last insert must be the copy's row.
		ContentValues row = inserts.get(inserts.size() - 1).getContentValues();
		assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(row.getAsBoolean(flag));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(context, type));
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
	public void deleteRemovesTheRecordingAndShowsTheRecordScreen() throws Exception
	{
		startWithRecording();
		assertFalse(activity.readyToRecord);
		// The menu item asks first; the positive button deletes the file and returns to the record
		// prompt.
		shadowOf(activity).clickMenuItem(R.id.delete_recording);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(recordFile.exists());
		assertTrue(activity.readyToRecord);
		assertEquals(View.VISIBLE, activity.timer.getVisibility());
		button(0).performClick();
		// With no recording left, tapping the Normal row plays nothing.
		assertFalse(activity.playing);
	}

	@Test
	public void backStopsARecordingThenLeavesTheRecordScreen() throws Exception
	{
		startWithRecording();
		// With a recording present, this tap returns to the record prompt after a second of looper
		// time.
		activity.recordButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(activity.readyToRecord);
		assertEquals(View.VISIBLE, activity.timer.getVisibility());

		activity.recordButton.performClick();
		assertTrue(activity.recording);
		// Back during a recording stops it and keeps the file, which brings back the effect list.
		activity.onBackPressed();
		assertFalse(activity.recording);
		assertTrue(recordFile.exists());
		assertFalse(activity.readyToRecord);

		activity.recordButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Back on the record prompt, with a recording present, returns to the effect list.
		activity.onBackPressed();
		assertFalse(activity.readyToRecord);
		assertEquals(View.GONE, activity.timer.getVisibility());
	}
}
