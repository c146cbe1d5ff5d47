/*
 * Builds the chooser shown for one voice effect and forwards the picked action to the host
 * activity. The activity is cast to PlayingStateProvider when the dialog is created, so a host
 * without that interface fails with ClassCastException. setEffectId must be called before the
 * dialog is shown.
 */
package com.zalnorix.voicechanger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;

import info.izminitel.golosaaa.R;

/**
 * Offers save, ringtone and notification for one effect. The effect id is the options button's
 * id (50 + row) and goes back unchanged to the activity, which must implement
 * PlayingStateProvider.
 */
public class EffectDialog extends DialogFragment
{

	/**
	 * Passed back untouched; the dialog never reads it for itself.
	 */
	int effectId;

	public void setEffectId(int id)
	{
		effectId = id;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final PlayingStateProvider host = (PlayingStateProvider) getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
		builder.setTitle(R.string.app_name);
		// The items follow the array effect_actions: save, ringtone, notification.
		builder.setItems(R.array.effect_actions, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Index 0 saves and 1 sets a ringtone; every other index falls through to the
				// notification.
				if (which == 0) host.showSaveWavDialog(effectId);
				else if (which == 1) host.saveAsRingtone(effectId);
				else host.saveAsNotification(effectId);
			}
		});
		return builder.create();
	}

	interface PlayingStateProvider
	{
		void showSaveWavDialog(int id);

		void saveAsRingtone(int id);

		void saveAsNotification(int id);
	}

}
