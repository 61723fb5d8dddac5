/*
 * Receives the tapped row of the interval dialog and passes its position to onIntervalSelected,
 * which maps it through intervalKeys; nothing is saved until the activity pauses.
 */
package com.britenex.share.mod.backup;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class IntervalSelectListener implements MaterialDialog.ListCallback {

    final BackupSettingsActivity activity;

    IntervalSelectListener(final BackupSettingsActivity owner){
        activity = owner;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        activity.onIntervalSelected(position);
    }
}
