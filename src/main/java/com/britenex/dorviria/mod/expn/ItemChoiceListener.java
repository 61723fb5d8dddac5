package com.britenex.dorviria.mod.expn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemChoiceListener implements MaterialDialog.ListCallbackSingleChoice {

    final ListExpnItem _host;
    final long[] _ids;

    ItemChoiceListener(ListExpnItem host, long[] ids) {
        _host = host;
        _ids = ids;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence charSequence) {
        long groupId = _ids[position];

        _host.db.setEntryGroup(_host.selectedId, groupId);
        _host.itemCursor.requery();
        _host.refresh();
        dialog.dismiss();
        return true;
    }
}
