package com.britenex.dorviria.mod.task;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HeaderItemClickListener implements AdapterView.OnItemClickListener {
	
	final ListTaskHeader _host;

	HeaderItemClickListener(ListTaskHeader host) {
		_host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		_host.selectedId = id;

		Intent intent = new Intent(_host, ListTaskItem.class);
		intent.putExtra("mSelectedHeaderId", _host.selectedId);
		_host.startActivity(intent);
	}
}
