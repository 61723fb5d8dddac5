/*
 * Shows each FeedEntry's title as one list row, reusing recycled row views and the EntryHolder
 * stored in their tag.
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

public class EntryListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FeedEntry> items;
	
	public EntryListAdapter(Context context, List<FeedEntry> result) {
		inflater = LayoutInflater.from(context);
		items = result;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry, so callers must look the entry up in their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		EntryHolder holder = null;
		
		// A row is inflated and given a holder only when no recycled view is offered; otherwise
		// the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mod_import_main_detail_01, parent, false);
			holder = new EntryHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_01);
			convertView.setTag(holder);
			}
		else {
			holder = (EntryHolder) convertView.getTag();
			}
	
		FeedEntry entry = items.get(position);

		holder.label.setText(entry.title);
	
		return convertView;
		}
	
	}
