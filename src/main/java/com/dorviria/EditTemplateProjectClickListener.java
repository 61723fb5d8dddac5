/*
 * Opens project picker dialog 0 when projectChoices holds ids; with null or empty ids it shows a
 * long toast instead.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class EditTemplateProjectClickListener implements android.view.View.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateProjectClickListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(View view)
    {
        if(editTemplate.projectChoices.ids == null || editTemplate.projectChoices.ids.length == 0)
            Toast.makeText(editTemplate, "No project found.\nPlease add one in project list and try again.\n\nTo create new project, please use \"Project\" button in main screen", Toast.LENGTH_LONG).show();
        else
        {
            // removeDialog drops the cached dialog instance, so showDialog builds dialog 0 afresh
            // from the current project choices.
            editTemplate.removeDialog(0);
            editTemplate.showDialog(0);
        }
    }
}
