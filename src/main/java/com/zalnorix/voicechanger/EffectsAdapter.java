/*
 * Binds each effect row to an icon and label from parallel arrays and sends clicks on both of its
 * buttons to the hosting Activity. The host's selected index and selected view decide what happens
 * to a recycled row: only a row coming back for the selected effect is replaced by the host's own
 * view, and a recycled row for any other position is thrown away and a new one inflated. The
 * buttons are told apart by the ids set here: the play button takes the position and the options
 * button the position plus 50.
 */
package com.zalnorix.voicechanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import info.izminitel.golosaaa.R;

/**
 * The context must be an Activity that implements both EffectHost and View.OnClickListener, or the
 * casts throw ClassCastException. images must be at least as long as labels.
 */
public class EffectsAdapter extends ArrayAdapter
{

	Context context;
	String[] labels;
	int[] images;
	/**
	 * Read again from the context on every getView call, and null until the first row is bound.
	 */
	EffectHost host;

	public EffectsAdapter(Context context, String[] labels, int[] images)
	{
		super(context, R.layout.effect_row, R.id.textView1, labels);

		this.context = context;
		this.labels = labels;
		this.images = images;

	}

	class EffectViewHolder
	{

		ImageView icon;
		TextView label;
		Button playButton;
		Button optionsButton;

		EffectViewHolder(View v)
		{
			icon = v.findViewById(R.id.imageView1);
			label = v.findViewById(R.id.textView1);
			playButton = v.findViewById(R.id.button1);
			optionsButton = v.findViewById(R.id.button2);

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		System.out.println("getView " + position + " " + convertView);

		host = (EffectHost) context;

		View row = convertView;
		EffectViewHolder holder = null;

		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.effect_row, parent, false);
			holder = new EffectViewHolder(row);
			row.setTag(holder);
		} else if (host.getSelectedIndex() == position)
		{

			// position of row being reused is equal to that of currently
			// selected effect

			if (host.getSelectedView() != row)
			{
				// When a recycled row comes back for the selected position, the host's selected
				// view is used in its place, so the host's reference stays the view on screen.
				row = host.getSelectedView();
				holder = (EffectViewHolder) row.getTag();
			} else
			{
				holder = (EffectViewHolder) row.getTag();
			}

		} else
		{
			LayoutInflater inflater = (LayoutInflater) context
					 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row for any other position is not reused, so a view the host holds as
			// selected is never rebound to a different effect.
			row = inflater.inflate(R.layout.effect_row, parent, false);
			holder = new EffectViewHolder(row);
			row.setTag(holder);
		}

		holder.icon.setImageResource(images[position]);
		holder.label.setText(labels[position]);

		// Rows past index 23 get no click listeners and keep their layout ids; for position 5 the
		// buttons get ids 5 and 55.
		if (position <= 23)
		{

			holder.playButton.setOnClickListener(((View.OnClickListener) context));
			holder.playButton.setId(position);

			holder.optionsButton.setOnClickListener(((View.OnClickListener) context));
			holder.optionsButton.setId(position + 50);

		}

		return row;
	}

	interface EffectHost
	{
		View getSelectedView();

		int getSelectedIndex();

	}

}
