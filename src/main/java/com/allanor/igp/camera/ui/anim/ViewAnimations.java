/*
 * Static helpers that set an animation's start delay and duration and start it on a view. Each
 * start replaces any animation the view already had, and reset clears the current one.
 */
package com.allanor.igp.camera.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The animations of the camera controls.
 */
public final class ViewAnimations {
	/** Slide directions 0..3: from or to the left, top, right and bottom. */
	private static final float[] DX = { -1f, 0f, 1f, 0f };
	private static final float[] DY = { 0f, -1f, 0f, 1f };

	private ViewAnimations() {
	}

	public static void reset(View view) {
		view.clearAnimation();
	}

	private static void start(View view, Animation animation, long delay, long duration) {
		animation.setStartOffset(delay);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	public static void rotate(View view, float fromAngle, float toAngle, long delay, long duration, boolean fillAfter) {
		// The pivot is the view's centre, at 0.5 of its own width and height. fillAfter keeps the
		// final angle once the animation ends.
		Animation animation = new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(fillAfter);
		start(view, animation, delay, duration);
	}

	public static void fade(View view, float fromAlpha, float toAlpha, long delay, long duration) {
		start(view, new AlphaAnimation(fromAlpha, toAlpha), delay, duration);
	}

	public static void slideIn(View view, int direction, long delay, long duration) {
		start(view, slide(direction, 1f, 0f), delay, duration);
	}

	public static void slideOut(View view, int direction, long delay, long duration) {
		start(view, slide(direction, 0f, 1f), delay, duration);
	}

	private static Animation slide(int direction, float from, float to) {
		// Offsets are fractions of the view's own size. With direction 1, slideIn moves y from -1
		// × height to 0, and slideOut moves it from 0 to -1 × height, so the view leaves upward.
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, DX[direction] * from,
				Animation.RELATIVE_TO_SELF, DX[direction] * to, Animation.RELATIVE_TO_SELF, DY[direction] * from,
				Animation.RELATIVE_TO_SELF, DY[direction] * to);
	}
}
