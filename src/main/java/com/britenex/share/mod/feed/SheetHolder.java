/*
 * Caches the row's colour strip and label so recycled rows skip view lookups.
 */
package com.britenex.share.mod.feed;

import android.view.View;
import android.widget.TextView;

class SheetHolder {

	View colorView;
	TextView label;
	
	}
