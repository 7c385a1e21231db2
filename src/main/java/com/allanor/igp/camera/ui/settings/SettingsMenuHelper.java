/*
 * Puts a single flash item into the drawer's settings layout. Clicking it fills the child drawer
 * with the flash modes the camera supports. Choosing a mode writes it to the camera manager,
 * refreshes the CameraUi icon and this item's icon, and collapses the child drawer. init must run
 * first, since every other method uses the views it looks up, and release empties both lists.
 */
package com.allanor.igp.camera.ui.settings;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.PrefResIds;
import com.allanor.igp.camera.Strings;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.ui.CameraUi;
import com.allanor.igp.camera.ui.rotate.RotateLinearLayout;
import com.allanor.igp.camera.ui.widget.SlidingDrawer;

import java.util.List;

/**
 * The camera's settings in the settings drawer; choosing one lists its values in the child
 * drawer, and choosing a value sets it on the camera. The one setting is the flash mode.
 */
public class SettingsMenuHelper {
	private AbstractCameraActivity activity;
	private CameraUi ui;
	private RotateLinearLayout settingsLayout;
	private RotateLinearLayout childSettingsLayout;
	private SlidingDrawer childSettingsPanel;
	private TextView flashItem;

	public void init(AbstractCameraActivity activity, CameraUi ui, View layout) {
		this.activity = activity;
		this.ui = ui;
		settingsLayout = (RotateLinearLayout) layout.findViewById(ViewIds.settings_layout);
		childSettingsLayout = (RotateLinearLayout) layout.findViewById(ViewIds.child_settings_layout);
		childSettingsPanel = (SlidingDrawer) layout.findViewById(ViewIds.child_settings_panel);
		// The flash item is created once here; refresh later swaps only its icon.
		flashItem = newItem(activity.getString(Strings.flash));
		flashItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFlashModes();
			}
		});
		settingsLayout.addView(flashItem);
	}

	private TextView newItem(String label) {
		TextView item = new TextView(activity);
		item.setText(label);
		item.setTextColor(0xFFFFFFFF);
		item.setPadding(16, 16, 16, 16);
		return item;
	}

	private void setIcon(TextView item, int flashIndex) {
		// The icon array runs parallel to the flash values, so a value's index picks its icon. A
		// missing entry gives resource 0, which sets no top drawable. The typed array is recycled
		// straight after the lookup.
		TypedArray icons = activity.getResources().obtainTypedArray(PrefResIds.pref_flash_icons);
		item.setCompoundDrawablesWithIntrinsicBounds(0, icons.getResourceId(flashIndex, 0), 0, 0);
		icons.recycle();
	}

	/** Lists the supported flash modes in the child drawer and opens it. */
	private void showFlashModes() {
		Resources res = activity.getResources();
		final String[] values = res.getStringArray(PrefResIds.pref_flash_values);
		String[] entries = res.getStringArray(PrefResIds.pref_flash_entries);
		List<String> supported = activity.getCameraManager().getSupportedFlashModes();
		// Cleared each time so that reopening the list does not stack duplicate items.
		childSettingsLayout.removeAllViews();
		// values[i] and entries[i] are parallel, and i indexes the full array, so skipping
		// unsupported modes does not shift the icons.
		for (int i = 0; i < values.length; i++) {
			if (supported.contains(values[i])) {
				final String value = values[i];
				TextView item = newItem(entries[i]);
				setIcon(item, i);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.getCameraManager().setFlashMode(value);
						ui.updateFlashIcon();
						refresh();
						childSettingsPanel.animateCollapse();
					}
				});
				childSettingsLayout.addView(item);
			}
		}
		// Made visible first because dismiss leaves it GONE.
		childSettingsPanel.setVisibility(View.VISIBLE);
		childSettingsPanel.open();
	}

	/** Turns each item upright for the UI orientation. */
	public void setOrientation(int orientation) {
		for (RotateLinearLayout layout : new RotateLinearLayout[] { settingsLayout, childSettingsLayout }) {
			for (int i = 0; i < layout.getChildCount(); i++)
				layout.getChildAt(i).setRotation(-90f * orientation);
		}
	}

	/** Closes an open child drawer; returns whether there was one. */
	public boolean handleBack(boolean animate) {
		// Returns false when the child drawer is hidden or already collapsed, leaving the back
		// press to the caller.
		if (childSettingsPanel.getVisibility() != View.VISIBLE || childSettingsPanel.isCollapsed())
			return false;
		if (animate)
			childSettingsPanel.animateCollapse();
		else
			childSettingsPanel.closeImmediately();
		return true;
	}

	/** Closes the child drawer and hides it. */
	public void dismiss() {
		childSettingsPanel.closeImmediately();
		childSettingsPanel.setVisibility(View.GONE);
	}

	/** Shows the current flash mode on its item. */
	public void refresh() {
		// The activity's flash mode index is used directly as a position in the icon array.
		setIcon(flashItem, activity.getFlashModeIndex());
	}

	public void release() {
		// Only the item views are removed; refresh never re-adds the flash item, so init must run
		// again to rebuild the menu.
		settingsLayout.removeAllViews();
		childSettingsLayout.removeAllViews();
	}
}
