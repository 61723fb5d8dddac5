/*
 * Caches the row's title view so recycled rows skip findViewById.
 */
package com.britenex.share.mod.feed;

import android.widget.TextView;

class EntryHolder {

	TextView label;
	
	}
