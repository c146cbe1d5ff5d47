/*
 * Supplies list rows in the single_row layout that show the icon and label found at the same
 * position in two parallel arrays. A row handed back for recycling is reused as it is, and its
 * cached view holder gives direct access to the icon and text views, so only a new row pays for
 * inflation and view lookups.
 */
package com.zalnorix.voicechanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.izminitel.golosaaa.R;

/**
 * Row adapter over parallel arrays. The row count comes from labels, so images must be at least
 * as long.
 */
public class IconListAdapter extends ArrayAdapter
{

	Context context;
	String[] labels;
	int[] images;

	public IconListAdapter(Context context, String[] labels, int[] images)
	{
		super(context, R.layout.single_row, R.id.textView1, labels);

		this.context = context;
		this.labels = labels;
		this.images = images;

	}

	class ViewHolder
	{

		ImageView icon;
		TextView label;

		ViewHolder(View v)
		{
			icon = v.findViewById(R.id.imageView1);
			label = v.findViewById(R.id.textView1);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View row = convertView;
		ViewHolder holder = null;

		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.single_row, parent, false);
			holder = new ViewHolder(row);
			row.setTag(holder);
		} else
		{
			// Every row is inflated in the branch above, so a recycled row's tag always holds a
			// ViewHolder.
			holder = (ViewHolder) row.getTag();
		}

		holder.icon.setImageResource(images[position]);
		holder.label.setText(labels[position]);

		return row;
	}

}
