package com.britenex.dorviria.mod.expn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.q;

class ItemChoiceListener implements q {

    final ListExpnItem _host;
    final long[] _ids;

    ItemChoiceListener(ListExpnItem host, long[] ids) {
        _host = host;
        _ids = ids;
    }

    @Override
    public boolean a(MaterialDialog dialog, View view, int position, CharSequence charSequence) {
        long groupId = _ids[position];

        _host.db.setEntryGroup(_host.selectedId, groupId);
        _host.itemCursor.requery();
        _host.refresh();
        dialog.dismiss();
        return true;
    }
}
