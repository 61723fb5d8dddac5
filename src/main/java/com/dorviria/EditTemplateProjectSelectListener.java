/*
 * Applies a pick from the project list dialog: the chosen id goes into the template,
 * projectChoices and projectButton are updated, then location, time rate and mileage rate are
 * copied from that project's row into the template and shown in its text fields.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.database.Cursor;

class EditTemplateProjectSelectListener implements android.content.DialogInterface.OnClickListener {
    final EditTemplate editTemplate;

    EditTemplateProjectSelectListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        editTemplate.template.projectId = editTemplate.projectChoices.ids[i];
        editTemplate.projectChoices.selectById(editTemplate.template.projectId);
        editTemplate.projectButton.setText(editTemplate.projectChoices.describeSelection());
        Cursor cursor = editTemplate.projectDao.queryById(editTemplate.template.projectId);
        // With no row returned, the template keeps its earlier location and rates, and those are
        // what the fields below show again.
        if(cursor.moveToFirst())
        {
            editTemplate.template.location = cursor.getString(3);
            editTemplate.template.timeRate = cursor.getDouble(6);
            editTemplate.template.mileRate = cursor.getDouble(7);
        }
        cursor.close();
        editTemplate.locationText.setText(editTemplate.template.location);
        editTemplate.rateHrText.setText("" + editTemplate.template.timeRate);
        editTemplate.mileageText.setText("" + editTemplate.template.mileRate);
    }
}
