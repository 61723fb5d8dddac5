/*
 * Dialog click listener that deletes the current label through the owning ListEntry and then
 * closes that screen. It holds only the screen reference.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntryDeleteLabelListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntryDeleteLabelListener(ListEntry listentry)
    {
        listEntry = listentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The list closes after deleteLabel returns, whatever its outcome.
        listEntry.deleteLabel();
        listEntry.finish();
    }
}
