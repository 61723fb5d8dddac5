/*
 * Opens EditTemplate for a tapped template row, passing its column 0 id as "mExtraId". It also
 * leaves position and selectedId set on PrefTemplate, as the context menu does.
 */
package com.dorviria;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {

	final PrefTemplate owner;

	TemplateItemClickListener(PrefTemplate owner){
		this.owner = owner;
	}

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

    	owner.position = position;

    	// The cursor is moved first so that getLong reads the tapped row.
    	owner.cursor.moveToPosition(owner.position);
    	owner.selectedId = owner.cursor.getLong(0);

		Intent intent = new Intent(owner, EditTemplate.class);
    	intent.putExtra("mExtraId", owner.selectedId);
    	owner.startActivity(intent);

    }

}
