package com.britenex.dorviria.trial;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;
import com.dorviria.ViewEntry;

/**
 * Puts a home-screen shortcut on the launcher that opens one entry in ViewEntry.
 */
public class EntrySharer
{
    public static void share(Activity activity, long entryId, String title)
    {
        Intent intent = new Intent(activity, ViewEntry.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("mExtraId", entryId);

        // The launcher needs a label; an entry without a start time has an empty title.
        String label = (title == null || title.trim().length() == 0) ? activity.getString(R.string.app_name) : title;

        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "entry_" + entryId)
                .setShortLabel(label)
                .setIntent(intent)
                .setIcon(IconCompat.createWithResource(activity, R.drawable.dorviria_icon))
                .build();

        boolean requested = ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);

        Toast.makeText(activity, requested ? "Shortcut requested: " + label : "The launcher does not accept shortcuts",
                Toast.LENGTH_SHORT).show();
    }
}
