/*
 * Builds each grid cell in code as a vertical LinearLayout holding an ImageView and then a
 * TextView. The cell is created once and then reused through convertView. getView depends on that
 * child order when it fills a reused cell.
 */
package com.britenex.share.mod.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Grid cells of an icon over its label; the cell at position selected is highlighted (-1 for
 * none). The item id is the position.
 */
public class GridIconAdapter extends BaseAdapter
{
	private static final int SELECTED_COLOR = 0x330099CC;

	private final Context context;
	private final int[] icons;
	private final String[] labels;
	private final int selected;

	public GridIconAdapter(Context context, int[] icons, String[] labels, int selected)
	{
		this.context = context;
		this.icons = icons;
		this.labels = labels;
		this.selected = selected;
	}

	@Override
	public int getCount()
	{
		// The count comes from labels, so icons needs at least as many entries.
		return labels.length;
	}

	@Override
	public Object getItem(int position)
	{
		return labels[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null)
		{
			// This is 8 dp; at density 2.0 it gives 16 pixels, cut to an int.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(pad, pad, pad, pad);
			cell.addView(new ImageView(context));
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			cell.addView(text);
		}
		((ImageView) cell.getChildAt(0)).setImageResource(icons[position]);
		((TextView) cell.getChildAt(1)).setText(labels[position]);
		// Other positions get their background reset because a reused cell may still show the
		// highlight.
		cell.setBackgroundColor(position == selected ? SELECTED_COLOR : 0);
		return cell;
	}
}
