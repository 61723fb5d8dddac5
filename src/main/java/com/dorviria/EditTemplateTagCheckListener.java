/*
 * Records a tick or untick in the tag multi-choice dialog: tagChoices.checked at position i takes
 * the new state, and tagButton is relabelled with the updated selection description.
 */
package com.dorviria;

import android.content.DialogInterface;

class EditTemplateTagCheckListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
    final EditTemplate editTemplate;

    EditTemplateTagCheckListener(EditTemplate edittemplate)
    {
        editTemplate = edittemplate;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i, boolean flag)
    {
        editTemplate.tagChoices.checked[i] = flag;
        editTemplate.tagButton.setText(editTemplate.tagChoices.describeSelection());
    }
}
