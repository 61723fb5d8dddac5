/*
 * List adapter showing one row per backup file path. Each row's time is recovered from the file
 * name through BackupHelper.parseBackupTime and shown as date, time and weekday, using the styles
 * passed to the constructor. A one-letter badge on a tinted circle marks the backup type. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.britenex.share.mod.backup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britenex.share.R;
import com.britenex.share.utils.DateUtils2;

import java.io.File;
import java.util.List;

public class BackupListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;
    private int dateStyle, timeStyle;

    public BackupListAdapter(Context context, List<String> items, int dateFormat, int timeFormat) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.dateStyle = dateFormat;
        this.timeStyle = timeFormat;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i)
    {
        return i;
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A row is inflated only when no recycled view is passed in; the holder caches both
        // TextViews so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shr_pref_backup_detail, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.text1);
            holder.summary = (TextView) convertView.findViewById(R.id.text2);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        String item = items.get(position);
        File f = new File(item);
        String nm = f.getName();
        // A name that doesn't parse yields 0, which is then formatted like any other time.
        long time = BackupHelper.parseBackupTime(nm);
        String summaryText = DateUtils2.formatDate(dateStyle, time) + " " + DateUtils2.formatTime(timeStyle, time, "hh:mm") + ", " + DateUtils2.formatPattern(context, "EEE", time);

        holder.label.setTextColor(Color.WHITE);
        holder.summary.setText(summaryText);

        // mutate() gives this drawable its own state, so the color filter set below does not tint
        // other rows that share the same resource.
        Drawable d = context.getResources().getDrawable(R.drawable.circle_mutate);
        // The type is matched by substring in this order, so a name containing several keywords
        // takes the first match; a name with none gets the fallback tint and "?".
        if ( nm.contains("schd") ){
            d.mutate().setColorFilter(0xff2196f3, Mode.MULTIPLY);
            holder.label.setText("S");
        }else if ( nm.contains("auto") ){
            d.mutate().setColorFilter(0xffffca28, Mode.MULTIPLY);// желтый
            holder.label.setText("A");
        }else if ( nm.contains("manu") ){
            d.mutate().setColorFilter(0xffef5350, Mode.MULTIPLY);
            holder.label.setText("M");
        }else{
            d.mutate().setColorFilter(0xff757575, Mode.MULTIPLY);
            holder.label.setText("?");
        }

        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.label.setBackgroundDrawable(d);
        }else{
            holder.label.setBackground(d);
        }

        return convertView;
    }

}
