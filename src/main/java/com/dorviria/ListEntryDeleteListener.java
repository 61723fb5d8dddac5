/*
 * After a dialog confirm, deletes the entry held in listEntry.entryId, then requeries the list
 * cursor before updating the summary.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntryDeleteListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntryDeleteListener(ListEntry listentry)
    {
        listEntry = listentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        listEntry.entryStore.deleteEntry(listEntry.entryId);
        listEntry.requeryCursor();
        listEntry.updateSummary();
    }
}
