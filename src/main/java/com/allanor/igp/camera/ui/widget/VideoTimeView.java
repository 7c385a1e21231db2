/*
 * Adds one white text view to the given layout and drives it through start, updateTime and stop.
 * Visibility, enabled state and top margin act on the whole layout.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanor.igp.camera.ui.rotate.RotateLinearLayout;
import com.allanor.igp.camera.utils.TimeFormat;

/**
 * The playback time of the reviewed video, "position / duration", in its layout. Its level is 1
 * while the video plays and 0 once stopped.
 */
public class VideoTimeView {
	private final RotateLinearLayout layout;
	private final TextView text;
	private long duration;
	private int level;

	public VideoTimeView(Context context, RotateLinearLayout layout) {
		this.layout = layout;
		text = new TextView(context);
		text.setTextColor(0xFFFFFFFF);
		layout.addView(text);
	}

	public void start(boolean mainCamera, int topOffset, DisplayMetrics displayMetrics, long maxDuration, long position) {
		setTopOffset(topOffset);
		duration = maxDuration;
		level = 1;
		// The duration is stored before the first update, so the text reads position over
		// maxDuration right away.
		updateTime(position);
		setVisibility(View.VISIBLE);
	}

	public void stop() {
		// stop only lowers the level; the time stays on screen until setVisibility hides it.
		level = 0;
	}

	public int getLevel() {
		return level;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void updateTime(long position) {
		// Uses the stored duration, so a setDuration change shows only at the next update.
		text.setText(TimeFormat.format(position) + " / " + TimeFormat.format(duration));
	}

	public void setTopOffset(int offset) {
		// The layout's params must be MarginLayoutParams, or the cast throws; setting them back
		// requests a new layout pass.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
		params.topMargin = offset;
		layout.setLayoutParams(params);
	}

	public void setVisibility(int visibility) {
		layout.setVisibility(visibility);
	}

	public int getVisibility() {
		return layout.getVisibility();
	}

	public void setEnabled(boolean enabled) {
		layout.setEnabled(enabled);
	}
}
