/*
 * Maps a zoom range onto a seek bar whose progress always starts at zero. setRange stores the
 * lower bound and sizes the bar, and setZoom and getZoom shift values by that bound. The bar
 * listens to its own changes, so only changes the user makes, including those made through step,
 * reach the position listener.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over the zoom range. Positions that the user sets, by dragging or by step, go to the
 * position listener.
 */
public class ZoomBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	public interface OnPositionChangeListener {
		void onPositionChanged(int zoom);
	}

	private OnPositionChangeListener listener;
	private int min;

	public ZoomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public void setOnPositionChangeListner(OnPositionChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Example: setRange(10, 40) gives a bar from 0 to 30; setZoom(25) then sets progress 15, and
	 * getZoom returns 25. Before setRange, min is 0.
	 */
	public void setRange(int min, int max) {
		this.min = min;
		setMax(max - min);
	}

	public void setZoom(int zoom) {
		setProgress(zoom - min);
	}

	public int getZoom() {
		return getProgress() + min;
	}

	/** Moves one step in direction (+1 or -1), kept within the range. */
	public void step(int direction) {
		setProgress(getProgress() + direction);
		// SeekBar reports a setProgress call with fromUser false, which onProgressChanged ignores,
		// so this explicit call is what tells the listener. At either end the progress stays put,
		// and the listener still gets the unchanged zoom.
		onProgressChanged(this, getProgress(), true);
	}

	public void release() {
		listener = null;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Zoom set in code through setZoom arrives with fromUser false, so it is not echoed back
		// to the listener.
		if (fromUser && listener != null)
			listener.onPositionChanged(getZoom());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
