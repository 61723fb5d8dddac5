/*
 * Stores the chosen sort order: dialog position i goes into sortOrder and is committed to
 * preferences under key_listentry_sort_order, then entries reload and the summary refreshes.
 */
package com.dorviria;

import android.content.DialogInterface;

class ListEntrySortOrderListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntrySortOrderListener(ListEntry listentry)
    {
        listEntry = listentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        listEntry.sortOrder = i;
        listEntry.prefsEditor.putInt("key_listentry_sort_order", i);
        listEntry.prefsEditor.commit();
        listEntry.loadEntries();
        listEntry.updateSummary();
    }
}
