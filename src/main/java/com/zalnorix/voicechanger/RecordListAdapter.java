/*
 * Adapts an array of record names to rows with a label and two buttons whose ids carry the
 * position. The context is cast both to SelectionProvider and to View.OnClickListener, so one
 * activity serves both roles. It tells rows apart by button id alone.
 */
package com.zalnorix.voicechanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import info.izminitel.golosaaa.R;

/**
 * One row a record: its name, a play button with id = position and an options button with id =
 * 200 + position. The context must be an Activity that implements both SelectionProvider and
 * View.OnClickListener.
 */
public class RecordListAdapter extends ArrayAdapter
{

	Context context;
	String[] names;
	SelectionProvider provider;

	public RecordListAdapter(Context context, String[] names)
	{
		// The base adapter gets the layout and text view, though getView builds rows itself.
		super(context, R.layout.record_row, R.id.textView1, names);

		this.context = context;
		this.names = names;
	}

	class RecordViewHolder
	{

		TextView label;
		Button playButton;
		Button optionsButton;

		RecordViewHolder(View v)
		{
			label = v.findViewById(R.id.textView1);
			playButton = v.findViewById(R.id.button1);
			optionsButton = v.findViewById(R.id.button2);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Cast anew on each call; a context without the interface fails here.
		provider = (SelectionProvider) context;

		// As in EffectsAdapter: the playing record keeps its row, every other position gets a new
		// one.
		View row;
		RecordViewHolder holder;

		// For the selected position the provider's playing row is reused in place of convertView,
		// so the view showing playback stays the same object.
		if (convertView != null && provider.getSelectedPosition() == position)
		{
			row = provider.getPlayingRow();
			holder = (RecordViewHolder) row.getTag();
		} else
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.record_row, parent, false);
			holder = new RecordViewHolder(row);
			row.setTag(holder);
		}

		// The label and ids are set on every call because any row object may have shown another
		// position.
		holder.label.setText(names[position]);

		holder.playButton.setOnClickListener((View.OnClickListener) context);
		holder.playButton.setId(position);

		holder.optionsButton.setOnClickListener((View.OnClickListener) context);
		// Position 3 gets ids 3 and 203; ids stay apart only while there are fewer than 200
		// records.
		holder.optionsButton.setId(position + 200);

		return row;
	}

	/**
	 * Lets the adapter ask which record is playing and which row shows it.
	 */
	interface SelectionProvider
	{
		int getSelectedPosition();

		View getPlayingRow();
	}

}
