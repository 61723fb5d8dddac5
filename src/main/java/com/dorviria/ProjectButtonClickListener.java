/*
 * Opens the project filter dialog (id 1) on PrefFilter when projectFilterList has ids, and
 * otherwise shows a long toast that tells the user how to create a project.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class ProjectButtonClickListener implements View.OnClickListener {

	final PrefFilter owner;

	ProjectButtonClickListener(PrefFilter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		if (owner.projectFilterList.ids == null || owner.projectFilterList.ids.length == 0) {
			Toast.makeText(owner, "No project found.\nPlease add one in project list and try again.\n\nTo create new project, please use \"Project\" button in main screen", Toast.LENGTH_LONG).show();
        }
        else {
            // removeDialog forces the dialog to be built again from the current project list.
            owner.removeDialog(1);
            owner.showDialog(1);
        }
	}
}
