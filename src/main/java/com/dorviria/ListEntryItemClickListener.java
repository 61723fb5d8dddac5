/*
 * Handles a tap on a row of the ListEntry list. With selectMode 0 it opens ViewEntry for the
 * tapped entry, passing the ids of all cursor rows and the tapped one's index; in any other mode
 * it toggles that row's selection and refreshes the selection count.
 */
package com.dorviria;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ListEntryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ListEntry listEntry;

    ListEntryItemClickListener(ListEntry listentry)
    {
        listEntry = listentry;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        listEntry.entryId = id;
        listEntry.contextPosition = position;
        if(listEntry.selectMode == 0)
        {
            long ids[] = null;
            int selectedPosition = -1;
            int count = listEntry.cursor.getCount();
            // With one row or none, ids stays null and the position stays -1; e.g. 3 rows with the
            // tapped id at cursor index 1 give an ids array of length 3 and position 1.
            if(count > 1)
            {
                ids = new long[count];
                for(int index = 0; index < count; index++)
                {
                    listEntry.cursor.moveToPosition(index);
                    ids[index] = listEntry.cursor.getLong(0);
                    if(ids[index] == listEntry.entryId)
                        selectedPosition = index;
                }

            }
            Intent intent = new Intent();
            intent.setClass(listEntry, ViewEntry.class);
            intent.putExtra("mExtraNoteIdArray", ids);
            intent.putExtra("mExtraNotePosition", selectedPosition);
            intent.putExtra("mExtraId", listEntry.entryId);
            listEntry.startActivity(intent);
        } else
        {
            listEntry.entryAdapter.toggleSelection(position);
            listEntry.updateSelectionCount();
        }
    }
}
