/*
 * Describes one camera effect: the native shader and textures it binds, three float parameters
 * with their defaults, and its in-app purchase state. applyToShader pushes the whole state to
 * CameraJni. setParam followed by updateLutTexture re-sends the parameters, and for effects built
 * from an array of lookup textures it also swaps the bound lookup texture chosen by the third
 * parameter. Purchase, trial and usage data live in Prefs under getKey() plus "Effect", and
 * Billing decides premium status and the free usage limit.
 */
package com.allanor.igp.camera.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.allanor.igp.camera.Strings;
import com.allanor.igp.camera.billing.Billing;
import com.allanor.igp.camera.billing.Purchasable;
import com.allanor.igp.camera.jni.CameraJni;
import com.allanor.igp.camera.utils.Prefs;

public class CameraEffect implements Purchasable {
    /**
     * String resource read by getLabel, and through it by getDisplayName.
     */
    private int nameResId = -1;
    private String name = "";
    private int shaderId;
    /**
     * Values restored by resetParams; params holds the live values sent to the native side.
     */
    private float[] defaultParams = new float[3];
    private float[] params = new float[3];
    private boolean usesLutTexture = false;
    /**
     * Cleared by initParam for any parameter passed as -1.
     */
    private boolean[] paramEnabled = { true, true, true };
    /**
     * Bound to texture unit 0 by applyToShader unless it is -1.
     */
    private int textureId;
    /**
     * Bound to texture unit 1; -1 means no lookup texture is bound.
     */
    private int lutTextureId;
    /**
     * Non-null only for the int[] constructors; updateLutTexture picks entries from it.
     */
    private int[] lutTextureIds;
    private int iconResId;
    /**
     * Set from the constructors' cameraParam argument and read by isLocked.
     */
    private boolean requiresPurchase = false;
    private boolean purchased = false;
    private String price = "$0.99";
    /**
     * Lazily built badged copy of the icon, cached after the first getBadgedIcon call.
     */
    private Bitmap icon;

    public CameraEffect(int nameResId, String name, int iconResId, int shaderId, int textureId,
                        float param0, float param1, float param2) {
        this(nameResId, name, iconResId, shaderId, textureId, param0, param1, param2, false);
    }

    public CameraEffect(int nameResId, String name, int iconResId, int shaderId, int textureId,
                        float param0, float param1, float param2, boolean cameraParam) {
        this.nameResId = nameResId;
        this.name = name;
        this.shaderId = shaderId;
        this.textureId = textureId;
        // No lookup texture for this form, so applyToShader binds only unit 0.
        this.lutTextureId = -1;
        this.iconResId = iconResId;
        initParam(0, param0);
        initParam(1, param1);
        initParam(2, param2);
        this.requiresPurchase = cameraParam;
    }

    public CameraEffect(int nameResId, String name, int iconResId, int shaderId, int textureId, int lutTextureId,
                        float param0, float param1, float param2) {
        this(nameResId, name, iconResId, shaderId, textureId, lutTextureId, param0, param1, param2, false);
    }

    public CameraEffect(int nameResId, String name, int iconResId, int shaderId, int textureId, int lutTextureId,
                        float param0, float param1, float param2, boolean cameraParam) {
        this.nameResId = nameResId;
        this.name = name;
        this.shaderId = shaderId;
        this.textureId = textureId;
        this.lutTextureId = lutTextureId;
        this.iconResId = iconResId;
        initParam(0, param0);
        initParam(1, param1);
        initParam(2, param2);
        this.requiresPurchase = cameraParam;
    }

    public CameraEffect(int nameResId, String name, int iconResId, int shaderId, int textureId, int[] lutTextureIds,
                        float param0, float param1, int param2) {
        this(nameResId, name, iconResId, shaderId, textureId, lutTextureIds, param0, param1, param2, false);
    }

    /**
     * Here param2 is an index into lutTextureIds, not a value; an index outside the array throws
     * at the lookup below.
     */
    public CameraEffect(int nameResId, String name, int iconResId, int shaderId, int textureId, int[] lutTextureIds,
                        float param0, float param1, int param2, boolean cameraParam) {
        this.nameResId = nameResId;
        this.name = name;
        this.shaderId = shaderId;
        this.textureId = textureId;
        this.lutTextureIds = lutTextureIds;
        this.lutTextureId = lutTextureIds[param2];
        this.iconResId = iconResId;
        initParam(0, param0);
        initParam(1, param1);
        // Stores the midpoint of that slot in the 0..2 range, e.g. with 4 textures index 1 becomes
        // 2/4*1.5 = 0.75.
        params[2] = indexToValue(param2);
        defaultParams[2] = indexToValue(param2);
        usesLutTexture = true;
        this.requiresPurchase = cameraParam;
    }

    /**
     * Inverse of indexToValue: divides by the slot width, subtracts 0.5 and truncates toward zero.
     * With 4 textures, 0.75 gives 1.5-0.5 = 1, 0.6 gives 0.7, so 0, and 0 gives -0.5, which
     * truncates to 0. A value above 2 can yield an index past the end of the array.
     */
    private int lutIndex(float param2) {
        return (int) ((param2 / (2f / lutTextureIds.length)) - 0.5f);
    }

    private float indexToValue(int index) {
        return 2f / lutTextureIds.length * (index + 0.5f);
    }

    private void initParam(int paramIndex, float val) {
        // -1 marks an unused parameter; it is disabled and stored as 0.
        if (val == -1f) {
            paramEnabled[paramIndex] = false;
            val = 0f;
        }
        this.params[paramIndex] = this.defaultParams[paramIndex] = val;
    }

    /**
     * Usage count incremented by resetTrial and compared by isUsageLimitReached.
     */
    private int getStoredValue() {
        return Prefs.getInt(getKey()  + "Effect");
    }

    @Override
    public String getKey() {
        return name.replace(' ', '_').toLowerCase();
    }

    @Override
    public String getDisplayName(Resources resources) {
        return resources.getString(Strings.effect_name, getLabel(resources));
    }

    /**
     * Changes only the stored value; the native side sees it on the next updateLutTexture or
     * applyToShader.
     */
    public void setParam(int paramIndex, float val) {
        params[paramIndex] = val;
    }

    @Override
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Writes the flag read by isTrialUsed, so storing true makes isLocked return false.
     */
    @Override
    public void savePurchased(boolean status) {
        Prefs.putBoolean(getKey() + "Effect", status);
    }

    public boolean isParamEnabled(int paramIndex) {
        return paramEnabled[paramIndex];
    }

    @Override
    public String getProductId() {
        // A purchased effect reports a fixed test ID; otherwise the ID is "effect." plus the key,
        // e.g. "effect.old_film".
        return purchased ? "android.test.purchased" : "effect." + getKey();
    }

    public String getLabel(Resources resources) {
        return resources.getString(nameResId);
    }

    /**
     * Draws a green corner band between the lines (1,h*4/5)-(w*4/5,1) and (1,h/3)-(w/3,1) with
     * "PRO" along the outer edge. For a 60x60 icon, the band spans from (1,48)-(48,1) to
     * (1,20)-(20,1). Later calls return the cached bitmap and ignore the resources argument.
     */
    public Bitmap getBadgedIcon(Resources resources) {
        if (icon == null) {
            // iconResId must name a bitmap drawable, or this cast throws.
            Bitmap b = ((BitmapDrawable) resources.getDrawable(iconResId)).getBitmap();
            int w = b.getWidth();
            int h = b.getHeight();
            icon = Bitmap.createBitmap(w, h, b.getConfig());
            Canvas c = new Canvas(icon);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setDither(true);
            p.setFilterBitmap(true);
            c.drawBitmap(b, new Rect(0, 0, w, h), new Rect(0, 0, w, h), p);
            Path path = new Path();
            p.setColor(Color.parseColor("#42870b"));
            p.setStyle(Paint.Style.FILL);
            path.moveTo(1f, h * 4f / 5f);
            path.lineTo(1f, h * 1f / 3f);
            path.lineTo(w * 1f / 3f, 1f);
            path.lineTo(w * 4f / 5f, 1f);
            path.lineTo(1f, h * 4f / 5f);
            c.drawPath(path, p);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setTextSize(15f);
            p.setTypeface(Typeface.DEFAULT);
            path.reset();
            path.moveTo(1f, h * 4f / 5f);
            path.lineTo(w * 4f / 5f, 1f);
            // A negative vertical offset places the text on the corner side of the diagonal,
            // inside the band.
            c.drawTextOnPath("PRO", path, 12.5f, -3f, p);
            p.setColor(Color.BLACK);
            p.setStrokeWidth(1f);
            c.drawLine(1f, h * 4f / 5f, w * 4f / 5f, 1f, p);
            c.drawLine(1f, h * 1f / 3f, w * 1f / 3f, 1f, p);
        }
        return icon;
    }

    @Override
    public boolean isPurchased() {
        return purchased;
    }

    @Override
    public String getPrice() {
        return price;
    }

    /**
     * Selects the shader first, then binds textures to units 0 and 1, skipping either id of -1,
     * then sends all three parameters.
     */
    public void applyToShader() {
        CameraJni.setEffectShaderId(shaderId);
        if (textureId != -1) {
            CameraJni.setEffectTextureId(textureId, 0);
        }
        if (lutTextureId != -1) {
            CameraJni.setEffectTextureId(lutTextureId, 1);
        }
        CameraJni.setEffectParameters(params[0], params[1], params[2]);
    }

    public void updateLutTexture() {
        // Parameters are always re-sent; the lookup texture is rebound only when the chosen index
        // differs from the current one.
        CameraJni.setEffectParameters(params[0], params[1], params[2]);
        if (usesLutTexture) {
            int newLutTexture = lutTextureIds[lutIndex(params[2])];
            if (lutTextureId != newLutTexture) {
                lutTextureId = newLutTexture;
                CameraJni.setEffectTextureId(lutTextureId, 1);
            }
        }
    }

    public boolean isLocked() {
        // Locked only if the effect requires purchase, its stored flag is not set and the user is
        // not premium.
        return requiresPurchase && !isTrialUsed() && !Billing.isPremium();
    }

    public void resetTrial() {
        // Counts one use, but only while the effect is locked.
        if (isLocked()) {
            Prefs.increment(getKey() + "Effect");
        }
    }

    public boolean isUsageLimitReached() {
        // E.g. with a free limit of 3, this becomes true after three counted uses while the effect
        // stays locked.
        return isLocked() && getStoredValue() >= Billing.getFreeUsageLimit();
    }

    public boolean isTrialUsed() {
        return Prefs.getBoolean(getKey() + "Effect");
    }

    public int getTextureId() {
        return textureId;
    }

    public int getLutTextureId() {
        return lutTextureId;
    }

    public boolean usesLutTextures() {
        return usesLutTexture;
    }

    public int[] getLutTextureIds() {
        return lutTextureIds;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public float getParam0() {
        return params[0];
    }

    public float getParam1() {
        return params[1];
    }

    public float getParam2() {
        return params[2];
    }

    public void resetParams() {
        // The native state and the bound lookup texture stay unchanged until the next
        // applyToShader or updateLutTexture.
        for (int i = 0; i < params.length; i++) {
            params[i] = defaultParams[i];
        }
    }
}
