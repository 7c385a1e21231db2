/*
 * Subclasses the framework drawer to keep the handle's selected state equal to the drawer being
 * open, and to let a capture listener claim touches on the handle before the drawer can drag. Open
 * and close listeners are wrapped, so the state is set before the caller's code runs.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The framework's drawer, collapsed (closed) or expanded (open), whose handle also carries the
 * capture button: touches that the capture listener takes do not move the drawer.
 */
public class SlidingDrawer extends android.widget.SlidingDrawer {
	public interface OnCaptureListener {
		/**
		 * Gets each touch on the handle, in the coordinates of the drawer's parent; returns true
		 * to take the touch and the rest of its gesture.
		 */
		boolean onCaptureTouch(MotionEvent event);
	}

	private OnCaptureListener captureListener;
	/**
	 * True from a taken down until its up or cancel; while it is set, events go only to the
	 * capture listener.
	 */
	private boolean capturing;

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isExpanded() {
		return isOpened();
	}

	public boolean isCollapsed() {
		return !isOpened();
	}

	public void closeImmediately() {
		close();
	}

	public void animateCollapse() {
		animateClose();
	}

	/**
	 * The handle shows image over a background for its state: open, closed, and each pressed.
	 */
	public void setDrawables(Drawable image, Drawable open, Drawable closed, Drawable openPressed,
			Drawable closedPressed) {
		StateListDrawable background = new StateListDrawable();
		// StateListDrawable uses the first matching entry, so open-and-pressed must come before
		// pressed alone, and the empty state set comes last as the fallback.
		background.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed }, openPressed);
		background.addState(new int[] { android.R.attr.state_pressed }, closedPressed);
		background.addState(new int[] { android.R.attr.state_selected }, open);
		background.addState(new int[0], closed);
		ImageView handle = (ImageView) getHandle();
		handle.setImageDrawable(image);
		handle.setBackgroundDrawable(background);
	}

	public void setOnCaptureListener(OnCaptureListener listener) {
		captureListener = listener;
	}

	@Override
	public void setOnDrawerOpenListener(final OnDrawerOpenListener listener) {
		// The listener must not be null, because the wrapper calls it right after selecting the
		// handle.
		super.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				getHandle().setSelected(true);
				listener.onDrawerOpened();
			}
		});
	}

	@Override
	public void setOnDrawerCloseListener(final OnDrawerCloseListener listener) {
		super.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				getHandle().setSelected(false);
				listener.onDrawerClosed();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The hit rect is in this drawer's coordinates, the same as a dispatched event's, so
			// the contains test needs no offset.
			Rect handle = new Rect();
			getHandle().getHitRect(handle);
			// Without a listener, or for a down outside the handle or one the listener declines,
			// capturing stays false and the gesture goes to the framework drawer.
			capturing = captureListener != null && handle.contains((int) event.getX(), (int) event.getY())
					&& capture(event);
		} else if (capturing) {
			capture(event);
			if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
				capturing = false;
			return true;
		}
		return capturing || super.dispatchTouchEvent(event);
	}

	private boolean capture(MotionEvent event) {
		// A copy is offset so the original stays in the drawer's coordinates for super when the
		// listener declines; the copy is recycled after use.
		MotionEvent inParent = MotionEvent.obtain(event);
		inParent.offsetLocation(getLeft(), getTop());
		boolean taken = captureListener.onCaptureTouch(inParent);
		inParent.recycle();
		return taken;
	}
}
