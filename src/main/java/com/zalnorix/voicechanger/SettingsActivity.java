/*
 * Shows a single checkable setting that reflects whether a .nomedia file exists in the voice
 * changer folder, the same folder that RecordsActivity lists. The checked state is read from the
 * file on start. Each click creates or deletes the file, and the checkmark changes only as far as
 * that file operation succeeds.
 */
package com.zalnorix.voicechanger;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.Toast;

import info.izminitel.golosaaa.R;

import java.io.File;
import java.io.IOException;

public class SettingsActivity extends android.support.v7.app.AppCompatActivity
{

	File storageDir = Environment.getExternalStorageDirectory();
	File voicechangerDir = new File(storageDir.getAbsolutePath() + "/SoundLab/voicechanger/");
	/**
	 * The file's presence is the whole stored setting, and no other value is saved.
	 */
	File noMediaFile = new File(voicechangerDir, ".nomedia");

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Toolbar actionBar = findViewById(R.id.toolbar);
		setSupportActionBar(actionBar);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (!voicechangerDir.exists())
		{
			voicechangerDir.mkdirs();
		}

		final CheckedTextView toggle = findViewById(R.id.checkedTextView1);

		if (noMediaFile.exists())
		{
			toggle.setChecked(true);
		} else
		{
			toggle.setChecked(false);
		}

		toggle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// CheckedTextView does not toggle itself on click, so the file is created or
				// deleted here and the state follows it.
				if (toggle.isChecked())
				{

					toggle.setChecked(false);

					// If deletion fails the file is still there, so the box is checked again to
					// match it.
					if (noMediaFile.exists() && !noMediaFile.delete()) toggle.setChecked(true);

				} else
				{
					try
					{
						// Returns false without an error when the file already exists, and that
						// still counts as checked.
						noMediaFile.createNewFile();
						toggle.setChecked(true);
					} catch (IOException e)
					{
						e.printStackTrace();
						// After a failure the box stays unchecked, matching the missing file.
						Toast.makeText(getApplicationContext(), R.string.failed, Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
