/*
 * Handles a pick in the client list dialog: tapped position i indexes clientChoices.ids, that id
 * becomes the template's clientId and is selected in clientChoices, and clientButton shows the new
 * description.
 */
package com.dorviria;

import android.content.DialogInterface;

class EditTemplateClientSelectListener implements android.content.DialogInterface.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateClientSelectListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        editTemplate.template.clientId = editTemplate.clientChoices.ids[i];
        editTemplate.clientChoices.selectById(editTemplate.template.clientId);
        editTemplate.clientButton.setText(editTemplate.clientChoices.describeSelection());
    }
}
