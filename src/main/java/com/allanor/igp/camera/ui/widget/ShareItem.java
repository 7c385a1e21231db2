/*
 * prepare must run before a click, since it sets the media, its MIME type and the target to use;
 * isAvailable reflects the last prepare. The button is a RotateImageView, which invalidate redraws
 * at a new orientation.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.ui.rotate.RotateImageView;

import java.util.Collections;
import java.util.List;

/**
 * A share button. With no targets it offers every app that takes the media; otherwise it sends to
 * its first installed target, and is available only when one is installed.
 */
public class ShareItem implements View.OnClickListener {
	private final AbstractCameraActivity activity;
	private final List<ShareTarget> targets;
	private final int iconResId;
	private final String name;
	private ShareTarget installed;
	private Uri media;
	private String type;
	private RotateImageView button;

	public ShareItem(AbstractCameraActivity activity, List<ShareTarget> targets, int iconResId, String name) {
		this.activity = activity;
		this.targets = targets;
		this.iconResId = iconResId;
		this.name = name;
	}

	public ShareItem(AbstractCameraActivity activity, String packageName, String className, int iconResId, String name) {
		this(activity, Collections.singletonList(new ShareTarget(packageName, className)), iconResId, name);
	}

	/** Sets the media to send, and looks for an installed target. */
	public void prepare(Uri media, String type) {
		this.media = media;
		this.type = type;
		// Reset so that a target found for earlier media never lingers; the first installed target
		// in list order wins.
		installed = null;
		if (targets != null) {
			for (ShareTarget target : targets) {
				if (installed == null && target.isInstalled(activity.getPackageManager()))
					installed = target;
			}
		}
	}

	public boolean isAvailable() {
		return targets == null || installed != null;
	}

	/** The button goes below the top offset (in dp), in the index-th place from the top. */
	public void addToLayout(RelativeLayout layout, int index, float topOffset) {
		float density = activity.getResources().getDisplayMetrics().density;
		// At density 2 with index 1 and topOffset 10, the button is 96 px square, sits 10 px from
		// the left, and sits (10 + 5 + 53) × 2 = 136 px from the top. The 53 dp step is one 48 dp
		// button plus a 5 dp gap.
		int size = (int) (48 * density);
		button = new RotateImageView(activity);
		button.setImageResource(iconResId);
		button.setOnClickListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.leftMargin = (int) (5 * density);
		params.topMargin = (int) ((topOffset + 5 + index * 53) * density);
		layout.addView(button, params);
	}

	public void invalidate() {
		if (button != null)
			button.invalidate();
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, media);
		// An installed target ties the intent to its app; otherwise the system chooser opens with
		// no title.
		if (installed != null)
			installed.addTo(send);
		else
			send = Intent.createChooser(send, null);
		activity.trackEvent("share/" + name);
		activity.startActivity(send);
	}
}
