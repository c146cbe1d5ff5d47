/*
 * Builds the chooser shown for one saved record and forwards the picked action to the host
 * activity. The host is cast to ItemActionListener when the dialog is created, so an activity
 * without that interface fails with ClassCastException. setPosition must be called before showing,
 * because the value is only forwarded and never checked.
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
 * Offers share, ringtone, notification, rename and delete for one record. The position is the
 * options button's id (200 + index) and goes back unchanged to the activity, which must implement
 * ItemActionListener.
 */
public class ItemActionDialog extends DialogFragment
{

	int position;

	public void setPosition(int position)
	{
		this.position = position;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final ItemActionListener listener = (ItemActionListener) getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
		builder.setTitle(R.string.app_name);
		// The items follow the array record_actions.
		builder.setItems(R.array.record_actions, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Indices 0 to 3 map to share, ringtone, notification and rename in turn; any
				// higher index deletes the record.
				if (which == 0) listener.share(position);
				else if (which == 1) listener.setAsRingtone(position);
				else if (which == 2) listener.setAsNotification(position);
				else if (which == 3) listener.rename(position);
				else listener.delete(position);
			}
		});
		return builder.create();
	}

	interface ItemActionListener
	{
		void share(int position);

		void setAsRingtone(int position);

		void setAsNotification(int position);

		void rename(int position);

		void delete(int position);
	}

}
