/*
 * Passes the tapped position of the online dialog to onOnlineSelected, which saves mode 0 at once
 * and may instead show the Dropbox link prompt.
 */
package com.britenex.share.mod.backup;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class OnlineSelectListener implements MaterialDialog.ListCallback {

    final BackupSettingsActivity activity;

    OnlineSelectListener(final BackupSettingsActivity owner){
        activity = owner;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        activity.onOnlineSelected(position);
    }
}
