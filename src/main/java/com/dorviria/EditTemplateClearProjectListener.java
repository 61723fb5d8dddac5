/*
 * Dialog-button handler that resets the template's project: it sets projectId to -1, makes
 * projectChoices select that id, and shows the resulting selection description on projectButton.
 */
package com.dorviria;

import android.content.DialogInterface;

class EditTemplateClearProjectListener implements android.content.DialogInterface.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateClearProjectListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        editTemplate.template.projectId = -1L;
        editTemplate.projectChoices.selectById(editTemplate.template.projectId);
        editTemplate.projectButton.setText(editTemplate.projectChoices.describeSelection());
    }
}
