/*
 * Draws the image turned about the view's centre by -90 degrees per quarter turn of RotateUtils'
 * shared orientation. That orientation is read at each draw, so a view must be invalidated after
 * it changes.
 */
package com.allanor.igp.camera.ui.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is drawn turned to the shared UI orientation.
 */
public class RotateImageView extends ImageView {
	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the rotation to this image, so later drawing on the canvas is not
		// turned.
		canvas.save();
		canvas.rotate(-90f * RotateUtils.getOrientation(), getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
