/*
 * Reloads ViewEntry's attachments when message 1 arrives, skips the reload while mPaused is set,
 * and ignores every other message code.
 */
package com.dorviria;

import android.os.Handler;
import android.os.Message;

class EntryRefreshHandler extends Handler {

	final ViewEntry owner;

	EntryRefreshHandler(ViewEntry owner){
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
			case 1:
				if (!owner.mPaused) {
					owner.reloadAttachments();
				}
				break;
		}
	}
}
