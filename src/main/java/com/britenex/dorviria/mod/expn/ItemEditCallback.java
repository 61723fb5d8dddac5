package com.britenex.dorviria.mod.expn;

import android.widget.Toast;

import com.britenex.timepunchdemz.R;
import com.afollestad.materialdialogs.MaterialDialog;

class ItemEditCallback extends MaterialDialog.ButtonCallback {

	final ListExpnItem _host;

	ItemEditCallback(ListExpnItem host) {
		_host = host;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		String name = _host.nameInput.getText().toString();
		String sVal = _host.amountInput.getText().toString();
		
		double amount = 0.0;
		try {
			amount = Double.parseDouble(sVal);
		} catch (Exception e) {
			
		}

		// no selected item means a new one is created
		if (_host.selectedId == -1) {
			long headerId = _host.headerId;
			long now = System.currentTimeMillis();
			long id = _host.entryStore.createEntryAt(headerId, name, amount, now);
			
			if (id <= 0) {
				Toast.makeText(_host, R.string.share_creation_failed, Toast.LENGTH_LONG).show();
			}
		} else {
			long id = _host.selectedId;
			long n = _host.entryStore.updateEntryAmount(id, name, amount);
			if (n <= 0) {
				Toast.makeText(_host, R.string.share_update_failed, Toast.LENGTH_LONG).show();
			}
		}
		
		_host.itemCursor.requery();
		_host.refresh();
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		
	}

	@Override
	public void onNeutral(MaterialDialog dialog) {
		_host.showMoveDialog();
	}

}
