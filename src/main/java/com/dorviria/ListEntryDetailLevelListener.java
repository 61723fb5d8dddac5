/*
 * Stores the chosen detail level: dialog position i goes into detailLevel and is committed to
 * preferences under key_listentry_detail_level, then entries reload and the summary refreshes.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntryDetailLevelListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntryDetailLevelListener(ListEntry listentry)
    {
        listEntry = listentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        listEntry.detailLevel = i;
        listEntry.prefsEditor.putInt("key_listentry_detail_level", i);
        listEntry.prefsEditor.commit();
        listEntry.loadEntries();
        listEntry.updateSummary();
    }
}
