/*
 * Lists SheetItems by title, each with a colour strip, reusing recycled rows through the
 * SheetHolder kept in their tag.
 */
package com.britenex.share.mod.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britenex.share.R;

import java.util.List;

public class SheetListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SheetItem> items;
	
	public SheetListAdapter(Context context, List<SheetItem> result) {
		inflater = LayoutInflater.from(context);
		items = result;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SheetHolder holder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mod_import_main_detail_01, parent, false);
			holder = new SheetHolder();
			holder.colorView = convertView.findViewById(R.id.vi_01);
			holder.label = (TextView) convertView.findViewById(R.id.tv_01);
			convertView.setTag(holder);
			}
		else {
			holder = (SheetHolder) convertView.getTag();
			}
	
		SheetItem item = items.get(position);

		holder.label.setText(item.title);
		
		// Rows whose id is exactly "-1" get an opaque grey strip and all others an opaque blue
		// one; both colours are ARGB values with full alpha.
		if (item.id.equals("-1")) {
			holder.colorView.setBackgroundColor(0xff808080);
			}
		else {
			holder.colorView.setBackgroundColor(0xff0099cc);
			}
	
		return convertView;
		}
	
	}
