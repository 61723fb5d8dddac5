/*
 * Moves the selected expense item to the group picked in a single-choice dialog, turning the list
 * position into a group id through the array given at construction.
 */
package com.britenex.dorviria.mod.expn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemChoiceListener implements MaterialDialog.ListCallbackSingleChoice {

    final ListExpnItem activity;
    /**
     * Must match the dialog's list order, since the chosen position indexes it directly.
     */
    final long[] listIds;

    ItemChoiceListener(ListExpnItem host, long[] ids) {
        activity = host;
        listIds = ids;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence charSequence) {
        long groupId = listIds[position];

        activity.db.setEntryGroup(activity.selectedId, groupId);
        activity.itemCursor.requery();
        activity.refresh();
        dialog.dismiss();
        return true;
    }
}
