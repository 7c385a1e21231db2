/*
 * Maps a UI orientation 0..3 onto LinearLayout's own axis by its parity, so the framework never
 * receives a raw quarter-turn value.
 */
package com.allanor.igp.camera.ui.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that lays its children across the user's view: in a row for UI orientations 0
 * and 2, in a column for 1 and 3.
 */
public class RotateLinearLayout extends LinearLayout {
	public RotateLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the UI orientation 0..3. */
	@Override
	public void setOrientation(int uiOrientation) {
		// 3 % 2 = 1, so orientation 3 gives VERTICAL, while 0 and 2 give HORIZONTAL.
		super.setOrientation(uiOrientation % 2 == 0 ? HORIZONTAL : VERTICAL);
	}
}
