package com.dorviria;

import android.content.DialogInterface;

class ListEntryActionListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntryActionListener(ListEntry listentry)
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
