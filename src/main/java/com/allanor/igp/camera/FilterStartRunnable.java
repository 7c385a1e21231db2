/*
 * Runs when video filtering begins: copies the native side's current video position into the
 * activity's video processor, then shows a short toast saying filtering has started.
 */
package com.allanor.igp.camera;

import android.widget.Toast;

import com.allanor.igp.camera.jni.CameraJni;

class FilterStartRunnable implements Runnable {
    final AbstractCameraActivity activity;

    FilterStartRunnable(AbstractCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoProcessor.setVideoPosition(CameraJni.getVideoPos());
        String text = activity.getString(Strings.video_filtering_started);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
