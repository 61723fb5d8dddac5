/*
 * Builds the long-press menu for a PrefTemplate list row. It records the row position and its
 * column 0 id on the owner, then adds edit (item 0) and delete (item 1) entries under a title
 * taken from column 1.
 */
package com.dorviria;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.timepunchdemz.R;

class TemplateContextMenuListener implements View.OnCreateContextMenuListener {

	final PrefTemplate owner;

	TemplateContextMenuListener(PrefTemplate owner){
		this.owner = owner;
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo info;
        try {
             // If menuInfo is of another type, the cast fails and the method returns with no items
             // added.
             info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } 
        catch (ClassCastException e) {
            return;
        }

    	// position and selectedId stay set on the owner; TemplateDeleteConfirmListener later reads
    	// selectedId.
    	owner.position = info.position;

    	// moveToPosition must come before getLong so the id is read from the pressed row.
    	owner.cursor.moveToPosition(owner.position);
    	owner.selectedId = owner.cursor.getLong(0);

    	// The header is the name (column 1); item id 0 is edit, 1 is delete.
    	menu.setHeaderTitle(owner.cursor.getString(1));

        menu.add(Menu.NONE, 0, 0, R.string.share_edit);
        menu.add(Menu.NONE, 1, 0, R.string.share_delete);
   }

}
