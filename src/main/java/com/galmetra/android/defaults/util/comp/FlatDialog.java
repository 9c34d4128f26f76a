/*
 * Adds nothing to SystemAnnouncementDialog; it is the same dialog under another name.
 */
package com.galmetra.android.defaults.util.comp;

import android.content.Context;

/**
 * 平面效果Dialog（标题、内容、一或两个按钮），同SystemAnnouncementDialog，由调用方show()
 */
public class FlatDialog extends SystemAnnouncementDialog {

	public FlatDialog(Context context) {
		super(context);
	}
}
