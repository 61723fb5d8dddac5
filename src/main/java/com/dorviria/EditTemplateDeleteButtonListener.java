/*
 * Shows dialog 3 of EditTemplate when the delete button is tapped, instead of deleting anything
 * directly.
 */
package com.dorviria;

import android.view.View;

class EditTemplateDeleteButtonListener implements android.view.View.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateDeleteButtonListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(View view)
    {
        editTemplate.showDialog(3);
    }
}
