/*
 * Opens the online-target chooser when the online button is tapped; it is attached only when
 * online backup is enabled.
 */
package com.britenex.share.mod.backup;

import android.view.View;

class OnlineClickListener implements View.OnClickListener {

        final BackupSettingsActivity activity;

        OnlineClickListener(final BackupSettingsActivity owner){
            activity = owner;
        }

        @Override
        public void onClick(View v) {
            activity.showOnlineDialog();
        }
    }
