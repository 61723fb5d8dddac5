/*
 * Dialog click listener that runs deleteSelected on the owning ListEntry when pressed. It keeps no
 * state beyond the reference to that screen.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntryDeleteSelectedListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntryDeleteSelectedListener(ListEntry listentry)
    {
        listEntry = listentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The index of the pressed button is ignored.
        listEntry.deleteSelected();
    }
}
