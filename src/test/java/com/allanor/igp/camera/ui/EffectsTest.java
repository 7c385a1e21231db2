/*
 * Drives the effects panel with clicks and back keys, and checks what reaches CameraJni: the
 * shader id, texture ids and parameters. The locked-effect tests follow the paid flag through
 * AppStore: a locked effect can be chosen a few times, then a purchase offer appears, and its
 * positive button unlocks the effect only when the store reports paid. Field initializers run
 * again for each test, so every test gets a fresh activity.
 */
package com.allanor.igp.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allanor.igp.camera.CameraActivity;
import com.allanor.igp.camera.R;
import com.allanor.igp.camera.TestApp;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.a.CameraEffect;
import com.allanor.igp.camera.jni.CameraJni;
import com.android.vending.billing.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
	private CameraActivity activity = TestApp.start();
	private CameraUi ui = activity.getCameraUi();

	/**
	 * The panel view is null until the effect button is first clicked, so the button is clicked
	 * only when the panel is missing or closed. The item is taken from the panel's first child
	 * list by index.
	 */
	private TextView openPanelItem(int index) {
		if (ui.effectsPanel == null || !ui.effectsPanel.isOpen())
			activity.findViewById(ViewIds.btn_effect).performClick();
		return (TextView) ((ViewGroup) ui.effectsPanel.getChildAt(0)).getChildAt(index);
	}

	private void choose(int index) {
		openPanelItem(index).performClick();
	}

	@Test
	public void theEffectButtonOpensThePanelAndBackClosesIt() {
		TextView sketch = openPanelItem(2);
		assertTrue(ui.effectsPanel.isOpen());
		// The panel lists three effects, and index 2 is Sketch.
		assertEquals(3, ((ViewGroup) ui.effectsPanel.getChildAt(0)).getChildCount());
		assertEquals("Sketch", sketch.getText().toString());
		// Film's icon is its plain drawable. Sketch starts locked, and its icon is expected to
		// differ from its bare resource.
		assertEquals(R.drawable.effect_film, shadowOf(openPanelItem(1).getCompoundDrawables()[1]).getCreatedFromResId());
		assertNotEquals(R.drawable.effect_sketch, shadowOf(sketch.getCompoundDrawables()[1]).getCreatedFromResId());
		// Back is consumed by closing the panel and does not finish the activity.
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_BACK));
		assertFalse(ui.effectsPanel.isOpen());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void choosingAnEffectAppliesIt() {
		choose(1);
		assertEquals("Film", ui.getCurrentEffectName());
		// Choosing Film selects shader 1 and puts the warm lookup texture in slot 1.
		assertEquals(1, CameraJni.shaderId);
		assertEquals(R.drawable.lut_film_warm, CameraJni.textureIds[1]);
	}

	@Test
	public void theParameterControlsAdjustTheEffectAndPickTheLutAtBothEnds() {
		choose(1);
		activity.findViewById(ViewIds.btn_mode).performClick();
		ViewGroup controls = (ViewGroup) activity.findViewById(ViewIds.effect_control_view);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertEquals(2, controls.getChildCount());
		SeekBar lut = (SeekBar) controls.getChildAt(1);
		// Calls the seek bar's listener directly as if the user moved it. Progress 200 is expected
		// to arrive as parameter 2.0 (divided by 100) and to switch to the mono lookup texture;
		// progress 0 switches back to warm.
		shadowOf(lut).getOnSeekBarChangeListener().onProgressChanged(lut, 200, true);
		assertEquals(2f, CameraJni.parameters[2], 0f);
		assertEquals(R.drawable.lut_film_mono, CameraJni.textureIds[1]);
		shadowOf(lut).getOnSeekBarChangeListener().onProgressChanged(lut, 0, true);
		assertEquals(R.drawable.lut_film_warm, CameraJni.textureIds[1]);

		// The mode button toggles the controls: they go GONE, and the next click shows them again.
		activity.findViewById(ViewIds.btn_mode).performClick();
		assertEquals(View.GONE, controls.getVisibility());
		activity.findViewById(ViewIds.btn_mode).performClick();
		// The first back closes only the panel and leaves the controls showing. The second back is
		// still consumed and hides the controls.
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		assertFalse(ui.effectsPanel.isOpen());
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, controls.getVisibility());
	}

	@Test
	public void aLockedEffectCountsItsUsesThenIsOfferedAndStaysLockedUnpaid() {
		// Index 2 of the effect list is the same Sketch that appears third in the panel.
		CameraEffect sketch = activity.getEffectController().getEffects().get(2);
		assertTrue(sketch.isLocked());
		// While locked, Sketch may still be applied three times; the usage limit counts as reached
		// after the third time.
		for (int i = 0; i < 3; i++) {
			assertFalse(sketch.isUsageLimitReached());
			choose(2);
			assertEquals("Sketch", ui.getCurrentEffectName());
		}
		assertTrue(sketch.isUsageLimitReached());
		// Switching away and back makes the fourth choice, which brings up the offer instead of
		// applying the effect.
		choose(0);
		choose(2);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sketch effect", shadowOf(offer).getTitle().toString());
		assertEquals("$0.99", shadowOf(offer).getMessage().toString());
		// Confirming while the store is unpaid leaves Sketch locked. The current effect is then
		// Normal, the one chosen before. idle runs the posted work that follows the click.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(sketch.isLocked());
		assertEquals("Normal", ui.getCurrentEffectName());
	}

	@Test
	public void aPaidPurchaseOrPremiumUnlocks() {
		CameraEffect sketch = activity.getEffectController().getEffects().get(2);
		// isLocked follows the paid flag directly: setting it unlocks the effect with no purchase
		// step.
		AppStore.setPaid(true);
		assertFalse(sketch.isLocked());
		AppStore.setPaid(false);
		// Four choices use up the three free uses and bring up the offer.
		for (int i = 0; i < 4; i++)
			choose(2);
		// The flag is set only around the confirm click and cleared afterwards. Sketch staying
		// unlocked shows that the unlock was kept, not read from the flag again.
		AppStore.setPaid(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		AppStore.setPaid(false);
		assertFalse(sketch.isLocked());
		assertEquals("Sketch", ui.getCurrentEffectName());
	}

	/**
	 * Runs pending work, then draws the whole window into an off-screen bitmap; drawing throws if
	 * any shown drawable's bitmap has been recycled.
	 */
	private static void draw(CameraActivity activity) {
		TestApp.idle();
		View window = activity.getWindow().getDecorView();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBadgeLeavesTheSharedIconForTheRefilledPanelAndTheNextLaunch() {
		// Fetched from the shared resources before the purchase. The test ends by checking that
		// unlocking, redrawing the panel and a second launch with its own panel left this bitmap
		// unrecycled.
		Drawable cached = activity.getResources().getDrawable(R.drawable.effect_sketch);
		for (int i = 0; i < 4; i++)
			choose(2);
		AppStore.setPaid(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		draw(activity);
		CameraActivity next = TestApp.start();
		next.findViewById(ViewIds.btn_effect).performClick();
		draw(next);
		assertFalse(((BitmapDrawable) cached).getBitmap().isRecycled());
	}
}
