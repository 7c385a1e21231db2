/*
 * Runs when a video filtering job finishes. It shows a long toast with the output path and records
 * that file as the activity's latest media, labelled with the current effect. It then signals the
 * activity's handler and logs a tracking event that carries the processor's filter info.
 */
package com.allanor.igp.camera;

import android.widget.Toast;

import com.allanor.igp.camera.utils.LastMedia;

class FilterFinishRunnable implements Runnable {
    final AbstractCameraActivity activity;
    final String videoPath;

    FilterFinishRunnable(AbstractCameraActivity activity, String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        String text = activity.getString(Strings.video_filtering_finished, videoPath);
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        // This is assigned before the handler message below, so lastMedia already holds the new
        // file when that message is sent.
        activity.lastMedia = LastMedia.create(videoPath, activity,
                        activity.currentEffect.getLabel(activity.getResources()));
        // notify the activity's handler that the filtered video is ready
        activity.handler.sendEmptyMessage(1010);
        activity.trackEvent("filter_video_finished/" + activity.videoProcessor.getFilterInfo());
    }
}
