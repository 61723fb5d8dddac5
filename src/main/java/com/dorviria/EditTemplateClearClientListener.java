/*
 * Dialog-button handler that resets the template's client: it sets clientId to -1, makes
 * clientChoices select that id, and shows the resulting selection description on clientButton.
 */
package com.dorviria;

import android.content.DialogInterface;

class EditTemplateClearClientListener implements android.content.DialogInterface.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateClearClientListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        editTemplate.template.clientId = -1L;
        editTemplate.clientChoices.selectById(editTemplate.template.clientId);
        editTemplate.clientButton.setText(editTemplate.clientChoices.describeSelection());
    }
}
