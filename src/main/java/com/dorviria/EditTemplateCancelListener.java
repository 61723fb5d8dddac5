/*
 * Closes the EditTemplate screen on click by calling only finish; unlike the save listener, it
 * makes no saveTemplate call.
 */
package com.dorviria;

import android.view.View;

class EditTemplateCancelListener implements android.view.View.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateCancelListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(View view)
    {
        editTemplate.finish();
    }
}
