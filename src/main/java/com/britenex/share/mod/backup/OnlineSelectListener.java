package com.britenex.share.mod.backup;

import android.view.View;

import com.afollestad.materialdialogs.o;

/**
 * Forwards the chosen list position, an index into onlineOptions, to onOnlineSelected.
 */
class OnlineSelectListener implements o {

    final BackupSettingsActivity activity;

    OnlineSelectListener(final BackupSettingsActivity owner){
        activity = owner;
    }

    @Override
    public void a(com.afollestad.materialdialogs.f dialog, View itemView, int position, CharSequence text) {
        activity.onOnlineSelected(position);
    }
}
