/*
 * Handles messages on the UI thread. Message 1 reloads attachments unless isSelecting is set, and
 * any other code is ignored.
 */
package com.dorviria;

import android.os.Handler;
import android.os.Message;

class ViewProjectMessageHandler extends Handler {
	final ViewProject _act;

	ViewProjectMessageHandler(ViewProject act) { _act = act; }

	@Override
	public void handleMessage(Message msg) 
    {
        switch (msg.what) 
        {
        case 1:
        	if(!_act.isSelecting) _act.loadAttachmentsAsync();
        	break;  
        default:
        break;
        }
    }
}
