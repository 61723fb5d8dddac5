/*
 * Handles the link button of the Dropbox prompt: it marks Dropbox access active, stores online
 * mode 1 ahead of linking, commits, and starts linking; the activity's onResume later finishes
 * authentication.
 */
package com.britenex.share.mod.backup;

import android.content.DialogInterface;

class DropboxLinkListener implements DialogInterface.OnClickListener {

    final BackupSettingsActivity activity;

    DropboxLinkListener(final BackupSettingsActivity owner){
        activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dropboxActive = true;
        activity.prefsEditor.putInt("key_backup_online1", 1);
        activity.prefsEditor.putBoolean("key_dropbox_access_active", activity.dropboxActive);
        activity.prefsEditor.commit();
        activity.api.link(activity);
    }
}
