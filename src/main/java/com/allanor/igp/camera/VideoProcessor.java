/*
 * Records what filterVideo passes in: start stores the effect name and resets the position to 0,
 * and getFilterInfo joins the two with a slash, so start with name n, then setVideoPosition(1500),
 * gives n/1500.
 */
package com.allanor.igp.camera;

/**
 * The reviewed video being filtered: the effect it is filtered with, and the playback position at
 * which filtering started.
 */
public class VideoProcessor {
	private String effectName;
	private int videoPosition;

	public void start(String effectName) {
		this.effectName = effectName;
		this.videoPosition = 0;
	}

	public void setVideoPosition(int position) {
		videoPosition = position;
	}

	public String getFilterInfo() {
		return effectName + "/" + videoPosition;
	}
}
