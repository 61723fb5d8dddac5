/*
 * Opens tag picker dialog 2 when tagChoices holds ids; with null or empty ids it shows a long
 * toast instead.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class EditTemplateTagClickListener implements android.view.View.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateTagClickListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(View view)
    {
        if(editTemplate.tagChoices.ids == null || editTemplate.tagChoices.ids.length == 0)
            Toast.makeText(editTemplate, "No tag found.\nPlease add one in tag list and try again.\n\nTo create new tag, please use \"Tag\" button in main screen", Toast.LENGTH_LONG).show();
        else
        {
            // removeDialog drops the cached dialog instance, so showDialog builds dialog 2 afresh
            // from the current tag choices.
            editTemplate.removeDialog(2);
            editTemplate.showDialog(2);
        }
    }
}
