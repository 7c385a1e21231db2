/*
 * Holds a fixed list of three effects, built once in the constructor, and shows them as clickable
 * items in the panel's single child row. A click runs select, which either sends a used-up effect
 * through Billing or makes it the activity's current effect and rebuilds the parameter seek bars.
 * The current effect lives in the activity; this class only keeps whether the bars are wanted.
 * Calls must come in order: inflateControls before any showControl with the flag set, and
 * attachPanel before showEffects or setOrientation can act.
 */
package com.allanor.igp.camera.ui;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.DrawableIds;
import com.allanor.igp.camera.Strings;
import com.allanor.igp.camera.a.CameraEffect;
import com.allanor.igp.camera.billing.Billing;
import com.allanor.igp.camera.ui.widget.Panel;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects: their list in the effects panel, the choice of the activity's current effect, and
 * the controls of its parameters. Parameters run from 0 to 2.
 */
public class EffectController {
	/**
	 * Seek-bar ticks per parameter unit. A bar spans 0 to 2 × 100 = 200, so a value of 0.75 shows
	 * as progress 75, and progress 150 reads back as 1.5.
	 */
	private static final float PARAM_STEPS = 100f;

	private final AbstractCameraActivity activity;
	private final List<CameraEffect> effects = new ArrayList<CameraEffect>();
	private Panel panel;
	/**
	 * Null until inflateControls runs. hideControl always uses it, and showControl uses it once
	 * the flag is set.
	 */
	private LinearLayout controls;
	/**
	 * Whether the user wants the parameter bars. It is set from outside and only read by
	 * showControl.
	 */
	private boolean controlShown;

	public EffectController(AbstractCameraActivity activity) {
		this.activity = activity;
		effects.add(new CameraEffect(Strings.effect_normal, "Normal", DrawableIds.effect_normal, 0, -1, -1f, -1f, -1f));
		effects.add(new CameraEffect(Strings.effect_film, "Film", DrawableIds.effect_film, 1, -1, new int[] {
				DrawableIds.lut_film_warm, DrawableIds.lut_film_cool, DrawableIds.lut_film_mono }, 1f, -1f, 0));
		effects.add(new CameraEffect(Strings.effect_sketch, "Sketch", DrawableIds.effect_sketch, 2,
				DrawableIds.tex_sketch_paper, 1f, 0.5f, -1f, true));
	}

	public List<CameraEffect> getEffects() {
		return effects;
	}

	public CameraEffect getCurrentEffect() {
		return activity.getCurrentEffect();
	}

	public void inflateControls(ViewStub stub) {
		controls = (LinearLayout) stub.inflate();
	}

	public void attachPanel(Panel panel) {
		this.panel = panel;
		fillPanel();
	}

	/** One item per effect, its icon badged while it is locked. */
	private void fillPanel() {
		Resources res = activity.getResources();
		// The panel is a horizontal scroll view, whose one child is the row holding an item per
		// effect.
		LinearLayout row = (LinearLayout) panel.getChildAt(0);
		// Cleared first because the post-purchase callback refills the row, which would otherwise
		// duplicate every item.
		row.removeAllViews();
		for (final CameraEffect effect : effects) {
			TextView item = new TextView(activity);
			item.setText(effect.getLabel(res));
			item.setTextColor(0xFFFFFFFF);
			item.setPadding(8, 4, 8, 4);
			Drawable icon = effect.isLocked() ? new BitmapDrawable(res, effect.getBadgedIcon(res))
					: res.getDrawable(effect.getIconResId());
			item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(effect);
				}
			});
			row.addView(item);
		}
	}

	/**
	 * A locked effect counts each use; past its free uses it is offered for purchase instead, and
	 * chosen once bought.
	 */
	public void select(final CameraEffect effect) {
		if (effect.isUsageLimitReached()) {
			Billing.offerPurchase(activity, effect, new Runnable() {
				@Override
				public void run() {
					// Refills the whole panel so the bought effect's icon is rebuilt, then runs
					// the selection again from the start.
					fillPanel();
					select(effect);
				}
			});
			return;
		}
		// resetTrial runs on every selection that passes the limit check, before the effect
		// becomes current.
		effect.resetTrial();
		activity.setCurrentEffect(effect);
		// Does nothing unless the controls flag is set, so the bars are rebuilt only while they
		// are wanted.
		showControl();
	}

	public void showEffects(boolean show, boolean animate) {
		panel.setOpen(show, animate);
	}

	public boolean isControlShown() {
		return controlShown;
	}

	public void setControlShown(boolean shown) {
		controlShown = shown;
	}

	/** While the controls are wanted, shows one bar per enabled parameter, set to its value. */
	public void showControl() {
		if (!controlShown)
			return;
		final CameraEffect effect = getCurrentEffect();
		float[] values = { effect.getParam0(), effect.getParam1(), effect.getParam2() };
		// Bars are rebuilt from scratch for the current effect, so a parameter that is now
		// disabled leaves no stale bar behind.
		controls.removeAllViews();
		for (int i = 0; i < values.length; i++) {
			if (effect.isParamEnabled(i)) {
				final int paramIndex = i;
				SeekBar bar = new SeekBar(activity);
				bar.setMax((int) (2 * PARAM_STEPS));
				bar.setProgress(Math.round(values[i] * PARAM_STEPS));
				bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only drags by the user write the parameter back, so programmatic
						// progress changes never alter it. The LUT texture is refreshed after each
						// write.
						if (fromUser) {
							effect.setParam(paramIndex, progress / PARAM_STEPS);
							effect.updateLutTexture();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
				controls.addView(bar);
			}
		}
		controls.setVisibility(View.VISIBLE);
	}

	public void hideControl() {
		controls.setVisibility(View.GONE);
	}

	public void setOrientation(int orientation) {
		// Does nothing before attachPanel. Each item turns -90 degrees per quarter turn, so UI
		// orientation 3 gives -270.
		if (panel != null) {
			LinearLayout row = (LinearLayout) panel.getChildAt(0);
			for (int i = 0; i < row.getChildCount(); i++)
				row.getChildAt(i).setRotation(-90f * orientation);
		}
	}
}
