/*
 * Shows a list of TimeEntry objects in a ListView using the list_entry_detail row layout. getView
 * inflates a row only when none is recycled and keeps its child views in an EntryViewHolder stored
 * as the view tag. On a reused row it only rebinds the title, the date and time line, and the
 * note. The list is held by reference, so changes made to it by its owner show up once the list
 * view redraws.
 */
package com.britenex.dorviria.mod.entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;

import java.util.List;

public class EntryListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<TimeEntry> entries;

    public EntryListAdapter(Context context, List<TimeEntry> entries) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.entries = entries;
    }

    public int getCount() {
        return entries.size();
    }

    /**
     * getItem and getItemId both return the position itself, not the TimeEntry, so callers read
     * the entry from their own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        EntryViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_entry_detail, parent, false);
            holder = new EntryViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.bodyView = (TextView) convertView.findViewById(R.id.tv_body);
            holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.starView = (ImageView) convertView.findViewById(R.id.iv_star);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);

            // Star and check icons are hidden once, at inflation, and nothing here shows them
            // again, so reused rows keep them hidden.
            holder.starView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);

            //Custom view data to retrieve and use it
            convertView.setTag(holder);
        } else {
            holder = (EntryViewHolder) convertView.getTag();
        }

        //Load / Init / Bind
        TimeEntry entry = entries.get(position);
        String timestampDate = FileUtils.dateFormat.format(entry.dateMillis);
        // A start or end time of 0 or less shows as empty, so an entry with neither reads as the
        // date followed by " (~)".
        String timestampTimeStart = entry.startMillis > 0 ? FileUtils.timeFormat.format(entry.startMillis) : "";
        String timestampTimeEnd = entry.endMillis > 0 ? FileUtils.timeFormat.format(entry.endMillis) : "";
        String timestamp = timestampDate + " (" + timestampTimeStart + "~" + timestampTimeEnd + ")";
        holder.titleView.setText( entry.project + ", " + entry.client );
        holder.bodyView.setText( timestamp );
        holder.commentView.setText( entry.note );

        return convertView;
    }
}
