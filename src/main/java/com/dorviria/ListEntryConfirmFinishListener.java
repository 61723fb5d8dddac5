package com.dorviria;

import android.content.DialogInterface;

class ListEntryConfirmFinishListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntryConfirmFinishListener(ListEntry listentry)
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
