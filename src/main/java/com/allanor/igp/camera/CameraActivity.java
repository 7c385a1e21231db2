package com.allanor.igp.camera;

/**
 * The launcher activity.
 */
public class CameraActivity extends AbstractCameraActivity {
}
