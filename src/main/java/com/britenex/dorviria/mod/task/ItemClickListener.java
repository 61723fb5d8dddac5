package com.britenex.dorviria.mod.task;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.share.utils.FileUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final ListTaskItem _host;
	
	ItemClickListener(ListTaskItem host) {
		_host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		_host.position = position;
		
		if (_host.mode == 0) {
			_host.itemCursor.moveToPosition(_host.position);
			_host.selectedId = _host.itemCursor.getLong(0);
			_host.selectedName = _host.itemCursor.getString(1);
			long millis = _host.itemCursor.getLong(3);
			_host.selectedDate = FileUtils.formatMillis(millis);
			
			_host.showDetails();
		} else {
			_host.selection.select(_host.position);
			_host.updateSelectionState();
		}
	}
}
