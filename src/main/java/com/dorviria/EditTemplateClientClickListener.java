/*
 * Opens client picker dialog 1 when clientChoices holds ids; with null or empty ids it shows a
 * long toast instead.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class EditTemplateClientClickListener implements android.view.View.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateClientClickListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(View view)
    {
        if(editTemplate.clientChoices.ids == null || editTemplate.clientChoices.ids.length == 0)
            Toast.makeText(editTemplate, "No client found.\nPlease add one in client list and try again.\n\nTo create new client, please use \"Client\" button in main screen", Toast.LENGTH_LONG).show();
        else
        {
            // removeDialog drops the cached dialog instance, so showDialog builds dialog 1 afresh
            // from the current client choices.
            editTemplate.removeDialog(1);
            editTemplate.showDialog(1);
        }
    }
}
