package com.britenex.share.mod.backup;

import android.widget.TextView;

/**
 * The views of one BackupListAdapter row.
 */
class ViewHolder {
    TextView label;
    TextView summary;
}
