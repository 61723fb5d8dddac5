/*
 * Runs the delete from a dialog button: templateDao deletes by templateId, EditTemplate closes
 * when the returned count is above zero, and otherwise stays open with a short failure toast.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class EditTemplateDeleteListener implements android.content.DialogInterface.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateDeleteListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        if(editTemplate.templateDao.deleteEntriesByPeriodSingle(editTemplate.templateId) > 0)
            editTemplate.finish();
        else
            Toast.makeText(editTemplate, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
    }
}
