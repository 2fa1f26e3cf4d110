/*
 * Holds one saved audio preset: a name, several slider levels, a list of per-band values, a
 * spinner position and a set of on/off switches, mapped to JSON keys through Gson annotations. The
 * constructor fills every setting except the id and the auto-apply flag, which start at 0 and
 * false and are changed through their setters or by Gson. Equality, hashing and the text form all
 * cover the settings but ignore the id and the auto-apply flag, so two presets with identical
 * settings compare equal.
 */
package app.preset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class CustomPreset implements Serializable {

    @SerializedName("id") @Expose
    private int presetId;

    @SerializedName("is_auto_apply") @Expose
    private boolean autoApply;

    @SerializedName("preset_name") @Expose
    private String presetName;

    @SerializedName("vir_slider") @Expose
    private int virSlider;

    @SerializedName("bb_slider") @Expose
    private int bbSlider;

    @SerializedName("loud_slider") @Expose
    private float loudSlider;

    /**
     * Kept as the very list passed in, not a copy, so later changes to that list also change the
     * results of equals and hashCode.
     */
    @SerializedName("slider") @Expose
    private List<Integer> slider;

    @SerializedName("spinner_pos") @Expose
    private int spinnerPos;

    @SerializedName("vir_switch") @Expose
    private boolean virSwitch;

    @SerializedName("bb_switch") @Expose
    private boolean bbSwitch;

    @SerializedName("loud_switch") @Expose
    private boolean loudSwitch;

    @SerializedName("eq_switch") @Expose
    private boolean eqSwitch;

    @SerializedName("is_custom_selected") @Expose
    private boolean customSelected;

    @SerializedName("reverb_switch") @Expose
    private boolean reverbSwitch;

    @SerializedName("reverb_slider") @Expose
    private int reverbSlider;

    /**
     * Rejects a null name or list up front, so the presetName.hashCode() and slider.hashCode()
     * calls in hashCode cannot meet null through this path.
     */
    public CustomPreset(String presetName, int virSlider, int bbSlider, float loudSlider, List<Integer> slider,
                        int spinnerPos, boolean virSwitch, boolean bbSwitch, boolean loudSwitch,
                        boolean eqSwitch, boolean isCustomSelected, boolean isReverb, int reverbSlider) {
        Intrinsics.checkNotNullParameter(presetName, "presetName");
        Intrinsics.checkNotNullParameter(slider, "slider");
        this.presetName = presetName;
        this.virSlider = virSlider;
        this.bbSlider = bbSlider;
        this.loudSlider = loudSlider;
        this.slider = slider;
        this.spinnerPos = spinnerPos;
        this.virSwitch = virSwitch;
        this.bbSwitch = bbSwitch;
        this.loudSwitch = loudSwitch;
        this.eqSwitch = eqSwitch;
        this.customSelected = isCustomSelected;
        this.reverbSwitch = isReverb;
        this.reverbSlider = reverbSlider;
    }

    public final int getBbSlider() {
        return this.bbSlider;
    }

    public final boolean getBbSwitch() {
        return this.bbSwitch;
    }

    public final boolean isCustomSelected() {
        return this.customSelected;
    }

    public final boolean getEqSwitch() {
        return this.eqSwitch;
    }

    public final int getPresetId() {
        return this.presetId;
    }

    /**
     * Compares the settings field by field and returns false at the first difference; presetId and
     * autoApply are skipped, matching hashCode.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CustomPreset)) {
            return false;
        }
        CustomPreset that = (CustomPreset) other;
        if (!Intrinsics.areEqual(this.presetName, that.presetName)) {
            return false;
        }
        if (this.virSlider != that.virSlider) {
            return false;
        }
        if (this.bbSlider != that.bbSlider) {
            return false;
        }
        // Boxed Float equality compares bit patterns, so NaN equals NaN while 0.0f and -0.0f
        // differ, the same rule Float.floatToIntBits applies in hashCode.
        if (!Intrinsics.areEqual(Float.valueOf(this.loudSlider), Float.valueOf(that.loudSlider))) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slider, that.slider)) {
            return false;
        }
        if (this.spinnerPos != that.spinnerPos) {
            return false;
        }
        if (this.virSwitch != that.virSwitch) {
            return false;
        }
        if (this.bbSwitch != that.bbSwitch) {
            return false;
        }
        if (this.loudSwitch != that.loudSwitch) {
            return false;
        }
        if (this.eqSwitch != that.eqSwitch) {
            return false;
        }
        if (this.customSelected != that.customSelected) {
            return false;
        }
        if (this.reverbSwitch != that.reverbSwitch) {
            return false;
        }
        return this.reverbSlider == that.reverbSlider;
    }

    public final float getLoudSlider() {
        return this.loudSlider;
    }

    public final boolean getLoudSwitch() {
        return this.loudSwitch;
    }

    public final String getPresetName() {
        return this.presetName;
    }

    @Override
    public int hashCode() {
        // Multiplies by 31 and adds each field that equals checks, in the same order, and int
        // overflow simply wraps; for example, a name hashing to 10 with virSlider 2 gives 10 * 31
        // + 2 = 312 before bbSlider is added.
        int result2 = ((((((((((this.presetName.hashCode() * 31) + this.virSlider) * 31) + this.bbSlider) * 31) + Float.floatToIntBits(this.loudSlider)) * 31) + this.slider.hashCode()) * 31) + this.spinnerPos) * 31;
        // Each switch adds 1 when on and 0 when off; the following if only sets an already-1 value
        // to 1 again.
        int i = this.virSwitch ? 1 : 0;
        int result3 = 1;
        if (i != 0) {
            i = 1;
        }
        int result4 = (result2 + i) * 31;
        int i2 = this.bbSwitch ? 1 : 0;
        if (i2 != 0) {
            i2 = 1;
        }
        int result5 = (result4 + i2) * 31;
        int i3 = this.loudSwitch ? 1 : 0;
        if (i3 != 0) {
            i3 = 1;
        }
        int result6 = (result5 + i3) * 31;
        int i4 = this.eqSwitch ? 1 : 0;
        if (i4 != 0) {
            i4 = 1;
        }
        int result7 = (result6 + i4) * 31;
        int i5 = this.customSelected ? 1 : 0;
        if (i5 != 0) {
            i5 = 1;
        }
        int result8 = (result7 + i5) * 31;
        int i6 = this.reverbSwitch ? 1 : 0;
        // result3 starts at 1 and drops to 0 only when reverbSwitch is off, so it plays the same
        // 1/0 role as the other switches; with reverbSwitch on and reverbSlider 5 the result is
        // (result8 + 1) * 31 + 5.
        if (i6 == 0) {
            result3 = i6;
        }
        return ((result8 + result3) * 31) + this.reverbSlider;
    }

    public final int getReverbSlider() {
        return this.reverbSlider;
    }

    public final boolean getReverbSwitch() {
        return this.reverbSwitch;
    }

    /**
     * Returns the stored list itself, so a caller's edits reach this preset.
     */
    public final List<Integer> getSlider() {
        return this.slider;
    }

    public final int getSpinnerPos() {
        return this.spinnerPos;
    }

    public final int getVirSlider() {
        return this.virSlider;
    }

    public final boolean getVirSwitch() {
        return this.virSwitch;
    }

    public final boolean isAutoApply() {
        return this.autoApply;
    }

    public final void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    public final void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    /**
     * Rejects null, which keeps presetName usable by hashCode.
     */
    public final void setPresetName(String presetName) {
        Intrinsics.checkNotNullParameter(presetName, "<set-?>");
        this.presetName = presetName;
    }

    @Override
    public String toString() {
        // Lists the settings only; presetId and autoApply do not appear.
        return "CustomPreset(presetName=" + this.presetName + ", virSlider=" + this.virSlider + ", bbSlider=" + this.bbSlider + ", loudSlider=" + this.loudSlider + ", slider=" + this.slider + ", spinnerPos=" + this.spinnerPos + ", virSwitch=" + this.virSwitch + ", bbSwitch=" + this.bbSwitch + ", loudSwitch=" + this.loudSwitch + ", eqSwitch=" + this.eqSwitch + ", customSelected=" + this.customSelected + ", reverbSwitch=" + this.reverbSwitch + ", reverbSlider=" + this.reverbSlider + ')';
    }
}
