/*
 * Passes dialog position i, with the current entryId and the ListEntry screen, to
 * entryStore.sendEntry.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntrySendListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntrySendListener(ListEntry listentry)
    {
        listEntry = listentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        listEntry.entryStore.sendEntry(listEntry, listEntry.entryId, i);
    }
}
