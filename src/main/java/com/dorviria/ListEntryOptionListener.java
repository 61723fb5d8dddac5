package com.dorviria;

import android.content.DialogInterface;

class ListEntryOptionListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntryOptionListener(ListEntry listentry)
    {
        listEntry = listentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The chosen row index is passed through unchanged as the send option.
        listEntry.entryStore.sendEntry(listEntry, listEntry.entryId, i);
    }
}
