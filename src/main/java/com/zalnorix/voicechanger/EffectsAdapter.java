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
 * casts throw ClassCastException. imagesA must be at least as long as labelsA.
 */
public class EffectsAdapter extends ArrayAdapter
{

	Context context;
	String[] labels;
	int[] images;
	EffectHost host;

	public EffectsAdapter(Context context, String[] labelsA, int[] imagesA)
	{
		super(context, R.layout.effect_row, R.id.textView1, labelsA);

		this.context = context;
		labels = labelsA;
		images = imagesA;

	}

	class EffectViewHolder
	{

		ImageView icon;
		TextView label;
		Button firstButton;
		Button secondButton;

		EffectViewHolder(View v)
		{
			icon = v.findViewById(R.id.imageView1);
			label = v.findViewById(R.id.textView1);
			firstButton = v.findViewById(R.id.button1);
			secondButton = v.findViewById(R.id.button2);

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		System.out.println("getView " + position + " " + convertView);

		host = (EffectHost) context;

		// A recycled row is used only for the selected position, and then the host's selected view
		// is returned in its place so that row keeps its state. Every other position gets a
		// freshly inflated row.
		View row = convertView;
		EffectViewHolder holder = null;

		if (row == null)
		{
			LayoutInflater i = (LayoutInflater) context
					 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = i.inflate(R.layout.effect_row, parent, false);
			holder = new EffectViewHolder(row);
			row.setTag(holder);
		} else if (host.getSelectedIndex() == position)
		{

			// position of row being reused is equal to that of currently
			// selected effect

			if (host.getSelectedView() != row)
			{
				row = host.getSelectedView();
				holder = (EffectViewHolder) row.getTag();
			} else
			{
				holder = (EffectViewHolder) row.getTag();
			}

		} else
		{
			LayoutInflater i = (LayoutInflater) context
					 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = i.inflate(R.layout.effect_row, parent, false);
			holder = new EffectViewHolder(row);
			row.setTag(holder);
		}

		holder.icon.setImageResource(images[position]);
		holder.label.setText(labels[position]);

		// Only positions 0–23 get button listeners. The first button's id is the position and the
		// second's is position + 50, e.g. position 5 gives 5 and 55. The ranges 0–23 and 50–73 do
		// not overlap, so the host can tell the buttons apart.
		if (position <= 23)
		{

			holder.firstButton.setOnClickListener(((View.OnClickListener) context));
			holder.firstButton.setId(position);

			holder.secondButton.setOnClickListener(((View.OnClickListener) context));
			holder.secondButton.setId(position + 50);

		}

		return row;
	}

	/**
	 * Lets the adapter ask which effect index is selected and which view currently shows it.
	 */
	interface EffectHost
	{
		View getSelectedView();

		int getSelectedIndex();

	}

}
