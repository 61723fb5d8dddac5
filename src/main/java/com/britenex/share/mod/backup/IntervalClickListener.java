/*
 * Opens the activity's interval chooser when the interval button is tapped; the choice comes back
 * through IntervalSelectListener.
 */
package com.britenex.share.mod.backup;

import android.view.View;

class IntervalClickListener implements View.OnClickListener {

        final BackupSettingsActivity activity;

        IntervalClickListener(final BackupSettingsActivity owner){
            activity = owner;
        }

        @Override
        public void onClick(View v) {
            activity.showIntervalDialog();
        }
    }
