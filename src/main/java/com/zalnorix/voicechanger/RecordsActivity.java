/*
 * Lists the recorded sound files in the voice changer folder on external storage and lets the user
 * play, share, rename or delete one, or install it as the ringtone or notification sound. onClick
 * tells the row buttons apart by view id: ids below 200 are play buttons that carry the record
 * index, and any other id opens an ItemActionDialog. The action methods share, setAsRingtone,
 * setAsNotification, rename and delete subtract 200 from the position they receive to get the
 * index into recordNames. Playback state lives in playing, playingView, playingRow and
 * selectedPosition, and a delayed resetPlayback clears it once the track's duration has passed.
 * Each action that finds the player playing stops it and runs that reset at once.
 */
package com.zalnorix.voicechanger;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import info.izminitel.golosaaa.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordsActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, ItemActionDialog.ItemActionListener, RecordListAdapter.SelectionProvider
{

	/**
	 * Index of the record last started, or -1 once playback has been reset; handed to the list
	 * adapter through getSelectedPosition.
	 */
	int selectedPosition = -1;

	boolean playing = false;
	/**
	 * The play button that is now showing the stop image, and that button's parent row.
	 */
	View playingView = null;
	View playingRow = null;
	/**
	 * Set by refreshRecords; while it is false, onClick ignores every click.
	 */
	boolean hasRecords = false;
	/**
	 * Length in milliseconds of the track last started, used as the reset delay; it is 0 when
	 * loading failed.
	 */
	int duration = 0;

	ListView listView;
	/**
	 * File names from the last successful listing; button ids index into this array.
	 */
	String[] recordNames;

	File storageDir = Environment.getExternalStorageDirectory();
	/**
	 * Records are listed, played, renamed and deleted in this folder, which is the same path that
	 * SettingsActivity uses.
	 */
	File voicechangerDir = new File(storageDir.getAbsolutePath() + "/SoundLab/voicechanger/");

	/**
	 * Copy targets for the ringtone and notification files; each is created when first needed.
	 */
	File ringtonesDir = new File(storageDir.getAbsolutePath() + "/Ringtones/");
	File notificationsDir = new File(storageDir.getAbsolutePath() + "/Notifications/");

	/**
	 * One player shared by every record: it is reset before each new source and released in
	 * onDestroy.
	 */
	private MediaPlayer player = new MediaPlayer();

	Handler handler = new Handler();

	/**
	 * Posted to the main-thread handler to fire when the track should end. Callers that stop
	 * playback early first remove the pending post and then run it directly, so it takes effect
	 * once.
	 */
	Runnable resetPlayback = new Runnable()
	{

		@Override
		public void run()
		{
			playingView.setBackgroundResource(R.drawable.play);
			playing = false;
			playingView = null;
			playingRow = null;

			selectedPosition = -1;

		}

	};

	private void shareFile(String mime, String path)
	{
		// Passes the file as a file Uri in EXTRA_STREAM to whichever app the user picks from the
		// chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType(mime);

		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

		startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
	}

	/**
	 * Returns the track length in milliseconds, or 0 when loading fails, so the caller's reset
	 * post then fires with no delay.
	 */
	private int playRecord(int position)
	{
		try
		{
			// reset returns the shared player to its idle state, so a new data source can be set
			// even while another track is loaded.
			player.reset();
			player.setDataSource(voicechangerDir + "/" + recordNames[position]);
			player.prepare();
			player.start();
		} catch (IOException e)
		{
			Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_SHORT).show();
			return 0;
		}

		return player.getDuration();

	}

	private void refreshRecords()
	{

		// File.list returns null when the folder is missing or cannot be read, and recordNames
		// then keeps its old value; an empty folder gives an empty array and still sets
		// hasRecords.
		if (voicechangerDir.list(new RecordFilter()) != null)
		{
			recordNames = voicechangerDir.list(new RecordFilter());
			hasRecords = true;
		} else
			hasRecords = false;

	}

	@Override
	public void share(final int position)
	{
		// Stopping here and running the reset by hand puts the play button back to its idle image
		// before the chooser opens.
		if (player.isPlaying())
		{
			player.stop();
			handler.removeCallbacks(resetPlayback);
			resetPlayback.run();
		}

		if (!voicechangerDir.exists()) voicechangerDir.mkdirs();

		// Action ids are offset by 200, so id 203 names recordNames[3].
		File file = new File(voicechangerDir, recordNames[position - 200]);

		// Nothing is shared if the file is gone since the list was built.
		if (file.exists()) shareFile("audio/*", file.getAbsolutePath());

	}

	@Override
	public void setAsRingtone(final int position)
	{
		if (player.isPlaying())
		{
			player.stop();
			handler.removeCallbacks(resetPlayback);
			resetPlayback.run();
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		dialogBuilder.setTitle(R.string.app_name);
		dialogBuilder.setIcon(R.drawable.iconforvc3);
		dialogBuilder.setMessage(R.string.saveasringsure);

		// The dialog can only be closed with Yes or No.
		dialogBuilder.setCancelable(false);

		dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (!ringtonesDir.exists()) ringtonesDir.mkdirs();
				if (!voicechangerDir.exists()) voicechangerDir.mkdirs();

				File src = new File(voicechangerDir, recordNames[position - 200]);

				// The file name is fixed, so each new ringtone overwrites the previous copy
				// instead of adding another file.
				File dest = new File(ringtonesDir, "voicerecordringtone.wav");

				// Both streams close when the block ends, on failure too, and a failed copy
				// returns before any media entry is touched.
				try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest))
				{

					// Copy the bits from instream to outstream
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0)
					{
						out.write(buf, 0, len);
					}

				} catch (IOException e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_SHORT).show();
					return;
				}

				String appName = getResources().getString(R.string.app_name);

				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, appName);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");

				values.put(MediaStore.Audio.Media.SIZE, dest.length());
				values.put(MediaStore.Audio.Media.ARTIST, "ExampleStudio");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				Uri uri = MediaStore.Audio.Media.getContentUriForPath(dest.getAbsolutePath());

				// Any earlier media row for the same path is removed first, so repeated calls
				// leave one entry rather than duplicates.
				getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + dest.getAbsolutePath() + "\"", null);

				Uri newUri = getContentResolver().insert(uri, values);

				// The Uri of the inserted row becomes the system default ringtone.
				RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), RingtoneManager.TYPE_RINGTONE, newUri);

				Toast.makeText(getBaseContext(), R.string.succesfully, Toast.LENGTH_SHORT).show();

			}

		});

		dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}

		});

		dialogBuilder.create().show();

	}

	/**
	 * Follows the same steps as setAsRingtone, but with its own folder and file name, the
	 * notification flags and the default notification sound.
	 */
	@Override
	public void setAsNotification(final int position)
	{
		if (player.isPlaying())
		{
			player.stop();
			handler.removeCallbacks(resetPlayback);
			resetPlayback.run();
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		dialogBuilder.setTitle(R.string.app_name);
		dialogBuilder.setIcon(R.drawable.iconforvc3);
		dialogBuilder.setMessage(R.string.saveasnotisure);

		dialogBuilder.setCancelable(false);

		dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (!notificationsDir.exists()) notificationsDir.mkdirs();
				if (!voicechangerDir.exists()) voicechangerDir.mkdirs();

				File src = new File(voicechangerDir, recordNames[position - 200]);

				File dest = new File(notificationsDir, "voicerecordnoti.wav");

				try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest))
				{

					// Copy the bits from instream to outstream
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0)
					{
						out.write(buf, 0, len);
					}

				} catch (IOException e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_SHORT).show();
					return;
				}

				String appName = getResources().getString(R.string.app_name);

				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, appName);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");

				values.put(MediaStore.Audio.Media.SIZE, dest.length());
				values.put(MediaStore.Audio.Media.ARTIST, "ExampleStudio");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				Uri uri = MediaStore.Audio.Media.getContentUriForPath(dest.getAbsolutePath());

				getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + dest.getAbsolutePath() + "\"", null);

				Uri newUri = getContentResolver().insert(uri, values);

				RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);

				Toast.makeText(getBaseContext(), R.string.succesfully, Toast.LENGTH_SHORT).show();

			}

		});

		dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}

		});

		dialogBuilder.create().show();

	}

	@Override
	public void rename(final int position)
	{

		if (player.isPlaying())
		{
			player.stop();
			handler.removeCallbacks(resetPlayback);
			resetPlayback.run();
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		LayoutInflater li = getLayoutInflater();
		View view = li.inflate(R.layout.createwav, null);
		dialogBuilder.setView(view);

		final EditText nameInput = view.findViewById(R.id.editt1);
		// Drops the last four characters, so "take.wav" shows as "take"; the OK handler adds
		// ".wav" again.
		nameInput.setText(recordNames[position - 200].substring(0, recordNames[position - 200].length() - 4));

		dialogBuilder.setTitle(R.string.app_name);
		dialogBuilder.setIcon(R.drawable.iconforvc3);
		dialogBuilder.setCancelable(false);

		dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (!voicechangerDir.exists()) voicechangerDir.mkdirs();

				File file = new File(voicechangerDir, recordNames[position - 200]);
				// The typed text is used as it was entered, and only the .wav suffix is added.
				File to = new File(voicechangerDir, nameInput.getText().toString() + ".wav");
				// A taken name is refused, so no other record is overwritten.
				if (!to.equals(file) && to.exists() || !file.renameTo(to))
				{
					Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_SHORT).show();
					return;
				}

				// Lists the folder again so that rows and button indexes match the new name.
				reloadList();

				Toast.makeText(getApplicationContext(), R.string.succesfully, Toast.LENGTH_SHORT).show();

			}

		});

		dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}

		});

		AlertDialog dialog = dialogBuilder.create();
		// Asks for the soft keyboard to show as soon as the dialog appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();

	}

	@Override
	public void delete(final int position)
	{

		if (player.isPlaying())
		{
			player.stop();
			handler.removeCallbacks(resetPlayback);
			resetPlayback.run();
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		dialogBuilder.setTitle(R.string.app_name);
		dialogBuilder.setIcon(R.drawable.iconforvc3);
		dialogBuilder.setMessage(R.string.deletesure);

		dialogBuilder.setCancelable(false);

		dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				File file = new File(voicechangerDir, recordNames[position - 200]);

				file.delete();

				// Rebuilds the adapter, or clears it when the folder can no longer be listed.
				reloadList();
				Toast.makeText(getApplicationContext(), R.string.succesfully, Toast.LENGTH_SHORT).show();

			}

		});

		dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}

		});

		dialogBuilder.create().show();

	}

	/**
	 * Replaces the adapter instead of updating it, so every row is bound again from the fresh
	 * names.
	 */
	void reloadList()
	{
		refreshRecords();
		if (hasRecords)
		{
			RecordListAdapter adapter = new RecordListAdapter(this, recordNames);
			listView.setAdapter(adapter);
		} else
			listView.setAdapter(null);

	}

	/**
	 * Returns -1 when nothing has played yet or after playback has been reset.
	 */
	@Override
	public int getSelectedPosition()
	{

		return selectedPosition;
	}

	@Override
	public View getPlayingRow()
	{

		return playingRow;
	}

	@Override
	public void onBackPressed()
	{

		// The Activity finishes only when the interstitial callback confirms, not at once.
		if (player.isPlaying()) player.stop();
		MobileCore.showInterstitial(this, new CallbackResponse()
		{

			@Override
			public void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, TYPE type)
			{
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{

		// A play button carries the record index as its id; any other id, 200 and up, opens the
		// action dialog for that row.
		if (hasRecords) if (v.getId() < 200)
		{
			// A different button starts its own track, and the button that was playing goes back
			// to its play image; the same button stops its track if it is playing and starts it
			// again if it is idle.
			if (v != playingView)
			{
				if (playing == false)
				{
					playing = true;
					v.setBackgroundResource(R.drawable.stop);
					duration = playRecord(v.getId());
					playingView = v;

					selectedPosition = v.getId();
					playingRow = (ViewGroup) v.getParent();

					handler.postDelayed(resetPlayback, duration);
				} else
				{
					// Cancels the earlier track's pending reset so it cannot clear the state of
					// the new track.
					handler.removeCallbacks(resetPlayback);
					playingView.setBackgroundResource(R.drawable.play);
					v.setBackgroundResource(R.drawable.stop);
					duration = playRecord(v.getId());
					playingView = v;

					selectedPosition = v.getId();
					playingRow = (ViewGroup) v.getParent();

					handler.postDelayed(resetPlayback, duration);
				}
			} else
			{
				if (playing == true)
				{
					playing = false;
					v.setBackgroundResource(R.drawable.play);
					player.stop();
					// selectedPosition and playingRow keep their values here, and only the reset
					// runnable clears them.
					playingView = null;

					handler.removeCallbacks(resetPlayback);

				} else
				{
					playing = true;
					v.setBackgroundResource(R.drawable.stop);
					duration = playRecord(v.getId());
					playingView = v;

					selectedPosition = v.getId();
					playingRow = (ViewGroup) v.getParent();

					handler.postDelayed(resetPlayback, duration);
				}
			}

		} else
		{
			FragmentManager manager = getSupportFragmentManager();

			ItemActionDialog dialog = new ItemActionDialog();
			// The dialog gets the raw id, still offset by 200.
			dialog.setPosition(v.getId());
			dialog.show(manager, "recordsDialog");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Toolbar actionBar = findViewById(R.id.toolbar);
		setSupportActionBar(actionBar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listView = findViewById(R.id.list1);

		// Created up front so that listing and later renames have a folder to work in.
		if (!voicechangerDir.exists()) voicechangerDir.mkdirs();

		refreshRecords();
		// With no records the list gets no adapter and stays empty.
		if (hasRecords)
		{
			RecordListAdapter adapter = new RecordListAdapter(this, recordNames);
			listView.setAdapter(adapter);
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the player's native resources; the player must not be used after this.
		player.release();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No menu items are inflated.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:

				// Up navigation does the same as Back: it stops playback, shows the interstitial
				// and finishes in its callback.
				if (player.isPlaying()) player.stop();
				MobileCore.showInterstitial(this, new CallbackResponse()
				{

					@Override
					public void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, TYPE type)
					{
						finish();
					}
				});

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
