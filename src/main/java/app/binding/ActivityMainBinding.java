/*
 * Binds the activity_main layout to typed view references so the rest of the app can reach each
 * view without its own lookups. A caller gets an instance through inflate, which inflates the
 * layout and passes its root to bind, or by calling bind directly on a root view that already
 * exists. bind finds every child by resource id and hands the views in fixed positional order to
 * the private constructor, which stores them in public final fields. If any required view is
 * absent, bind throws instead of returning a partly filled object, so every non-null field is set
 * once construction succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.rallalio.equalizes.R;
import com.rallalio.equalizes.views.ArcSeekBar.ArcSeekBar;
import com.rallalio.equalizes.views.Curve;
import com.rallalio.equalizes.views.JSwitch;

/**
 * Holds one reference per view that the activity reads or changes, plus the root. Instances can't
 * be changed after creation, and a new one comes only from bind.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The view passed to bind, which is also the view inflate produced; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout clBassBoost;

  @NonNull
  public final ConstraintLayout clEq;

  @NonNull
  public final ConstraintLayout clLoudness;

  @NonNull
  public final ConstraintLayout clReverb;

  @NonNull
  public final ConstraintLayout clVir;

  @NonNull
  public final ConstraintLayout clVolume;

  /**
   * The Curve view whose layout id is curve; the field name differs from that id.
   */
  @NonNull
  public final Curve eqGraph;

  @NonNull
  public final MaterialCardView cvBassBoost;

  @NonNull
  public final MaterialCardView cvEq;

  @NonNull
  public final MaterialCardView cvLoudness;

  @NonNull
  public final MaterialCardView cvReverb;

  @NonNull
  public final MaterialCardView cvVir;

  /**
   * The card with id cv_volume, kept under a field name that doesn't follow the cv prefix used by
   * the other cards.
   */
  @NonNull
  public final MaterialCardView volumeLayout;

  /**
   * The card with id enjoying_card, which holds the enjoying layout, its text and the two buttons
   * stored in ratingNegativeBtn and ratingPositiveBtn.
   */
  @NonNull
  public final MaterialCardView ratingCard;

  @NonNull
  public final RelativeLayout enjoyingLayout;

  @NonNull
  public final TextView enjoyingTv;

  /**
   * The only field that may be null: bind doesn't require this view, so code that uses it must
   * check for null first.
   */
  @Nullable
  public final Guideline guidelineMid;

  @NonNull
  public final LinearLayout llEqSliderContainer;

  /**
   * The button with id no_btn; its partner with id yes_btn is stored in ratingPositiveBtn.
   */
  @NonNull
  public final MaterialButton ratingNegativeBtn;

  /**
   * The RelativeLayout with id rl_ad_container.
   */
  @NonNull
  public final RelativeLayout adContainer;

  /**
   * ArcSeekBar with id sb_bass_boost; the loudness and vir arcs below follow the same sb_ id
   * pattern.
   */
  @NonNull
  public final ArcSeekBar bassBoostArc;

  @NonNull
  public final ArcSeekBar loudnessArc;

  /**
   * Plain AppCompatSeekBar with id sb_reverb, unlike the three arc controls; volumeSlider is the
   * same type with id sb_volume.
   */
  @NonNull
  public final AppCompatSeekBar reverbSlider;

  @NonNull
  public final ArcSeekBar virArc;

  @NonNull
  public final AppCompatSeekBar volumeSlider;

  @NonNull
  public final AppCompatSpinner presetSpinner;

  /**
   * The five JSwitch fields map to sw_bass_boost, sw_eq, sw_loudness, sw_reverb and sw_vir in that
   * order of declaration.
   */
  @NonNull
  public final JSwitch bassBoostSwitch;

  @NonNull
  public final JSwitch eqSwitch;

  @NonNull
  public final JSwitch loudnessSwitch;

  @NonNull
  public final JSwitch reverbSwitch;

  @NonNull
  public final JSwitch virSwitch;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * TextView with id tv_attach_info.
   */
  @NonNull
  public final TextView tvAttachedTo;

  /**
   * TextView with id tv_bass_boost_gain; tvLoudness and tvVir likewise hold the tv_loudness_gain
   * and tv_vir_gain views.
   */
  @NonNull
  public final TextView tvBassBoost;

  @NonNull
  public final TextView tvBassBoostTitle;

  @NonNull
  public final TextView tvEqTitle;

  @NonNull
  public final TextView tvLoudness;

  @NonNull
  public final TextView tvLoudnessTitle;

  @NonNull
  public final TextView tvPresetTitle;

  @NonNull
  public final TextView tvReverbSelection;

  @NonNull
  public final TextView tvReverbTitle;

  @NonNull
  public final TextView tvVir;

  @NonNull
  public final TextView tvVirTitle;

  @NonNull
  public final TextView tvVolumeTitle;

  /**
   * The button with id yes_btn, stored last to match the last constructor argument.
   */
  @NonNull
  public final MaterialButton ratingPositiveBtn;

  /**
   * Private so that only bind can build an instance, after it has checked every required view.
   * Parameters are positional and several have the same type, so their order must match the call
   * in bind exactly; swapping two TextView arguments would still compile but put views in the
   * wrong fields.
   */
  private ActivityMainBinding(@NonNull View rootView, @NonNull ConstraintLayout clBassBoost,
      @NonNull ConstraintLayout clEq, @NonNull ConstraintLayout clLoudness,
      @NonNull ConstraintLayout clReverb, @NonNull ConstraintLayout clVir,
      @NonNull ConstraintLayout clVolume, @NonNull Curve curve,
      @NonNull MaterialCardView cvBassBoost, @NonNull MaterialCardView cvEq,
      @NonNull MaterialCardView cvLoudness, @NonNull MaterialCardView cvReverb,
      @NonNull MaterialCardView cvVir, @NonNull MaterialCardView cvVolume,
      @NonNull MaterialCardView enjoyingCard, @NonNull RelativeLayout enjoyingLayout,
      @NonNull TextView enjoyingTv, @Nullable Guideline guidelineMid,
      @NonNull LinearLayout llEqSliderContainer, @NonNull MaterialButton noBtn,
      @NonNull RelativeLayout rlAdContainer, @NonNull ArcSeekBar sbBassBoost,
      @NonNull ArcSeekBar sbLoudness, @NonNull AppCompatSeekBar sbReverb,
      @NonNull ArcSeekBar sbVir, @NonNull AppCompatSeekBar sbVolume,
      @NonNull AppCompatSpinner spnrPreset, @NonNull JSwitch swBassBoost, @NonNull JSwitch swEq,
      @NonNull JSwitch swLoudness, @NonNull JSwitch swReverb, @NonNull JSwitch swVir,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvAttachInfo,
      @NonNull TextView tvBassBoostGain, @NonNull TextView tvBassBoostTitle,
      @NonNull TextView tvEqTitle, @NonNull TextView tvLoudnessGain,
      @NonNull TextView tvLoudnessTitle, @NonNull TextView tvPresetTitle,
      @NonNull TextView tvReverbSelection, @NonNull TextView tvReverbTitle,
      @NonNull TextView tvVirGain, @NonNull TextView tvVirTitle, @NonNull TextView tvVolumeTitle,
      @NonNull MaterialButton yesBtn) {
    // Plain assignments; several parameters are stored under a different field name, for example
    // cvVolume into volumeLayout and noBtn into ratingNegativeBtn.
    this.rootView = rootView;
    this.clBassBoost = clBassBoost;
    this.clEq = clEq;
    this.clLoudness = clLoudness;
    this.clReverb = clReverb;
    this.clVir = clVir;
    this.clVolume = clVolume;
    this.eqGraph = curve;
    this.cvBassBoost = cvBassBoost;
    this.cvEq = cvEq;
    this.cvLoudness = cvLoudness;
    this.cvReverb = cvReverb;
    this.cvVir = cvVir;
    this.volumeLayout = cvVolume;
    this.ratingCard = enjoyingCard;
    this.enjoyingLayout = enjoyingLayout;
    this.enjoyingTv = enjoyingTv;
    this.guidelineMid = guidelineMid;
    this.llEqSliderContainer = llEqSliderContainer;
    this.ratingNegativeBtn = noBtn;
    this.adContainer = rlAdContainer;
    this.bassBoostArc = sbBassBoost;
    this.loudnessArc = sbLoudness;
    this.reverbSlider = sbReverb;
    this.virArc = sbVir;
    this.volumeSlider = sbVolume;
    this.presetSpinner = spnrPreset;
    this.bassBoostSwitch = swBassBoost;
    this.eqSwitch = swEq;
    this.loudnessSwitch = swLoudness;
    this.reverbSwitch = swReverb;
    this.virSwitch = swVir;
    this.toolbar = toolbar;
    this.tvAttachedTo = tvAttachInfo;
    this.tvBassBoost = tvBassBoostGain;
    this.tvBassBoostTitle = tvBassBoostTitle;
    this.tvEqTitle = tvEqTitle;
    this.tvLoudness = tvLoudnessGain;
    this.tvLoudnessTitle = tvLoudnessTitle;
    this.tvPresetTitle = tvPresetTitle;
    this.tvReverbSelection = tvReverbSelection;
    this.tvReverbTitle = tvReverbTitle;
    this.tvVir = tvVirGain;
    this.tvVirTitle = tvVirTitle;
    this.tvVolumeTitle = tvVolumeTitle;
    this.ratingPositiveBtn = yesBtn;
  }

  /**
   * Satisfies ViewBinding by returning the layout's top view, which a caller passes to
   * setContentView or adds to a parent.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and no attach, so the returned root has no parent until
   * the caller adds it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_main under parent and binds the result. When attachToParent is true, parent
   * must be non-null, because the root is added to it directly.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach, so the inflater returns the layout's own root
    // rather than the parent; parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching happens by hand after inflation so root still refers to the layout's top view and
    // bind looks up children from there.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing required view makes bind throw, so this overload throws too; if the root was
    // already attached above, it stays in parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the activity_main children, whether inflate made it or
   * the caller inflated it another way. Each lookup goes through ViewBindings.findChildViewById,
   * which searches below rootView for the id and returns null when nothing matches.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its
    // resource name. The guideline is optional and may be absent.
    int id;
    // A break out of this labeled block skips the return and jumps to the error code after it,
    // where id still holds the id of the view that wasn't found.
    missingId: {
      // id is set before each lookup, so whichever check fails leaves the right id in place for
      // the error message.
      id = R.id.cl_bass_boost;
      ConstraintLayout clBassBoost = ViewBindings.findChildViewById(rootView, id);
      if (clBassBoost == null) {
        break missingId;
      }

      id = R.id.cl_eq;
      ConstraintLayout clEq = ViewBindings.findChildViewById(rootView, id);
      if (clEq == null) {
        break missingId;
      }

      id = R.id.cl_loudness;
      ConstraintLayout clLoudness = ViewBindings.findChildViewById(rootView, id);
      if (clLoudness == null) {
        break missingId;
      }

      id = R.id.cl_reverb;
      ConstraintLayout clReverb = ViewBindings.findChildViewById(rootView, id);
      if (clReverb == null) {
        break missingId;
      }

      id = R.id.cl_vir;
      ConstraintLayout clVir = ViewBindings.findChildViewById(rootView, id);
      if (clVir == null) {
        break missingId;
      }

      id = R.id.cl_volume;
      ConstraintLayout clVolume = ViewBindings.findChildViewById(rootView, id);
      if (clVolume == null) {
        break missingId;
      }

      id = R.id.curve;
      Curve curve = ViewBindings.findChildViewById(rootView, id);
      if (curve == null) {
        break missingId;
      }

      id = R.id.cv_bass_boost;
      MaterialCardView cvBassBoost = ViewBindings.findChildViewById(rootView, id);
      if (cvBassBoost == null) {
        break missingId;
      }

      id = R.id.cv_eq;
      MaterialCardView cvEq = ViewBindings.findChildViewById(rootView, id);
      if (cvEq == null) {
        break missingId;
      }

      id = R.id.cv_loudness;
      MaterialCardView cvLoudness = ViewBindings.findChildViewById(rootView, id);
      if (cvLoudness == null) {
        break missingId;
      }

      id = R.id.cv_reverb;
      MaterialCardView cvReverb = ViewBindings.findChildViewById(rootView, id);
      if (cvReverb == null) {
        break missingId;
      }

      id = R.id.cv_vir;
      MaterialCardView cvVir = ViewBindings.findChildViewById(rootView, id);
      if (cvVir == null) {
        break missingId;
      }

      id = R.id.cv_volume;
      MaterialCardView cvVolume = ViewBindings.findChildViewById(rootView, id);
      if (cvVolume == null) {
        break missingId;
      }

      id = R.id.enjoying_card;
      MaterialCardView enjoyingCard = ViewBindings.findChildViewById(rootView, id);
      if (enjoyingCard == null) {
        break missingId;
      }

      id = R.id.enjoying_layout;
      RelativeLayout enjoyingLayout = ViewBindings.findChildViewById(rootView, id);
      if (enjoyingLayout == null) {
        break missingId;
      }

      id = R.id.enjoying_tv;
      TextView enjoyingTv = ViewBindings.findChildViewById(rootView, id);
      if (enjoyingTv == null) {
        break missingId;
      }

      // Looked up without setting id and without a null check, so a layout lacking this guideline
      // still binds and the field is null.
      Guideline guidelineMid = ViewBindings.findChildViewById(rootView, R.id.guidelineMid);

      // From here the required checks resume; id now moves on from enjoying_tv, since the optional
      // lookup above never touched it.
      id = R.id.ll_eq_slider_container;
      LinearLayout llEqSliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (llEqSliderContainer == null) {
        break missingId;
      }

      id = R.id.no_btn;
      MaterialButton noBtn = ViewBindings.findChildViewById(rootView, id);
      if (noBtn == null) {
        break missingId;
      }

      id = R.id.rl_ad_container;
      RelativeLayout rlAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlAdContainer == null) {
        break missingId;
      }

      id = R.id.sb_bass_boost;
      ArcSeekBar sbBassBoost = ViewBindings.findChildViewById(rootView, id);
      if (sbBassBoost == null) {
        break missingId;
      }

      id = R.id.sb_loudness;
      ArcSeekBar sbLoudness = ViewBindings.findChildViewById(rootView, id);
      if (sbLoudness == null) {
        break missingId;
      }

      id = R.id.sb_reverb;
      AppCompatSeekBar sbReverb = ViewBindings.findChildViewById(rootView, id);
      if (sbReverb == null) {
        break missingId;
      }

      id = R.id.sb_vir;
      ArcSeekBar sbVir = ViewBindings.findChildViewById(rootView, id);
      if (sbVir == null) {
        break missingId;
      }

      id = R.id.sb_volume;
      AppCompatSeekBar sbVolume = ViewBindings.findChildViewById(rootView, id);
      if (sbVolume == null) {
        break missingId;
      }

      id = R.id.spnr_preset;
      AppCompatSpinner spnrPreset = ViewBindings.findChildViewById(rootView, id);
      if (spnrPreset == null) {
        break missingId;
      }

      id = R.id.sw_bass_boost;
      JSwitch swBassBoost = ViewBindings.findChildViewById(rootView, id);
      if (swBassBoost == null) {
        break missingId;
      }

      id = R.id.sw_eq;
      JSwitch swEq = ViewBindings.findChildViewById(rootView, id);
      if (swEq == null) {
        break missingId;
      }

      id = R.id.sw_loudness;
      JSwitch swLoudness = ViewBindings.findChildViewById(rootView, id);
      if (swLoudness == null) {
        break missingId;
      }

      id = R.id.sw_reverb;
      JSwitch swReverb = ViewBindings.findChildViewById(rootView, id);
      if (swReverb == null) {
        break missingId;
      }

      id = R.id.sw_vir;
      JSwitch swVir = ViewBindings.findChildViewById(rootView, id);
      if (swVir == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_attach_info;
      TextView tvAttachInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachInfo == null) {
        break missingId;
      }

      id = R.id.tv_bass_boost_gain;
      TextView tvBassBoostGain = ViewBindings.findChildViewById(rootView, id);
      if (tvBassBoostGain == null) {
        break missingId;
      }

      id = R.id.tv_bass_boost_title;
      TextView tvBassBoostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBassBoostTitle == null) {
        break missingId;
      }

      id = R.id.tv_eq_title;
      TextView tvEqTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEqTitle == null) {
        break missingId;
      }

      id = R.id.tv_loudness_gain;
      TextView tvLoudnessGain = ViewBindings.findChildViewById(rootView, id);
      if (tvLoudnessGain == null) {
        break missingId;
      }

      id = R.id.tv_loudness_title;
      TextView tvLoudnessTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoudnessTitle == null) {
        break missingId;
      }

      id = R.id.tv_preset_title;
      TextView tvPresetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetTitle == null) {
        break missingId;
      }

      id = R.id.tv_reverb_selection;
      TextView tvReverbSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvReverbSelection == null) {
        break missingId;
      }

      id = R.id.tv_reverb_title;
      TextView tvReverbTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReverbTitle == null) {
        break missingId;
      }

      id = R.id.tv_vir_gain;
      TextView tvVirGain = ViewBindings.findChildViewById(rootView, id);
      if (tvVirGain == null) {
        break missingId;
      }

      id = R.id.tv_vir_title;
      TextView tvVirTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVirTitle == null) {
        break missingId;
      }

      id = R.id.tv_volume_title;
      TextView tvVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumeTitle == null) {
        break missingId;
      }

      // Last required lookup; getting past it means every required local is non-null.
      id = R.id.yes_btn;
      MaterialButton yesBtn = ViewBindings.findChildViewById(rootView, id);
      if (yesBtn == null) {
        break missingId;
      }

      // Reached only when no break happened, so every argument except guidelineMid is non-null.
      // The argument order repeats the constructor's parameter order one for one.
      return new ActivityMainBinding(rootView, clBassBoost, clEq, clLoudness, clReverb, clVir,
          clVolume, curve, cvBassBoost, cvEq, cvLoudness, cvReverb, cvVir, cvVolume, enjoyingCard,
          enjoyingLayout, enjoyingTv, guidelineMid, llEqSliderContainer, noBtn, rlAdContainer,
          sbBassBoost, sbLoudness, sbReverb, sbVir, sbVolume, spnrPreset, swBassBoost, swEq,
          swLoudness, swReverb, swVir, toolbar, tvAttachInfo, tvBassBoostGain, tvBassBoostTitle,
          tvEqTitle, tvLoudnessGain, tvLoudnessTitle, tvPresetTitle, tvReverbSelection,
          tvReverbTitle, tvVirGain, tvVirTitle, tvVolumeTitle, yesBtn);
    }
    // Turns the numeric id into its resource name in package:type/entry form, so a missing no_btn
    // is reported with an entry of id/no_btn instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, with the resource name appended to a fixed prefix; bind
    // never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
