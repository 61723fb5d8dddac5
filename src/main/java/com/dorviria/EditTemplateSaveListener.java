/*
 * Handles the save tap on EditTemplate: saveTemplate runs first, then finish closes the screen
 * once that call returns.
 */
package com.dorviria;

import android.view.View;

class EditTemplateSaveListener implements android.view.View.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateSaveListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(View view)
    {
        editTemplate.saveTemplate();
        editTemplate.finish();
    }
}
