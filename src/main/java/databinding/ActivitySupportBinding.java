/*
 * Binds the activity_support layout. inflate builds the view tree, optionally attaches it to a
 * parent, and passes it to bind. bind looks up each required child by id. It returns a binding
 * only when every lookup succeeds; otherwise it throws and names the first id it could not find.
 * After construction, each public field holds a non-null view for as long as callers keep the
 * binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.rallalio.equalizes.R;

/**
 * Binding for activity_support: the three plan cards, their price texts, the sale countdown and
 * the purchase button with the progress bar that stands in its place during a purchase.
 */
public final class ActivitySupportBinding implements ViewBinding {
  /**
   * Returned by getRoot; the activity passes this view to setContentView or its host.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCardView annualCard;

  @NonNull
  public final TextView annualMonthlyPriceText;

  @NonNull
  public final TextView annualPriceText;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final MaterialButton donateButton;

  @NonNull
  public final MaterialCardView donateCard;

  @NonNull
  public final MaterialCardView monthlyCard;

  @NonNull
  public final TextView monthlyPriceText;

  @NonNull
  public final TextView oneTimePriceText;

  @NonNull
  public final TextView oneTimeStrikethroughText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView saleTimeLeftText;

  @NonNull
  public final TextView subscriptionInfoText;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private ActivitySupportBinding(@NonNull View rootView, @NonNull MaterialCardView annualCard,
      @NonNull TextView annualMonthlyPriceText, @NonNull TextView annualPriceText,
      @NonNull TextView discountText, @NonNull MaterialButton donateButton,
      @NonNull MaterialCardView donateCard, @NonNull MaterialCardView monthlyCard,
      @NonNull TextView monthlyPriceText, @NonNull TextView oneTimePriceText,
      @NonNull TextView oneTimeStrikethroughText, @NonNull ProgressBar progressBar,
      @NonNull TextView saleTimeLeftText, @NonNull TextView subscriptionInfoText) {
    this.rootView = rootView;
    this.annualCard = annualCard;
    this.annualMonthlyPriceText = annualMonthlyPriceText;
    this.annualPriceText = annualPriceText;
    this.discountText = discountText;
    this.donateButton = donateButton;
    this.donateCard = donateCard;
    this.monthlyCard = monthlyCard;
    this.monthlyPriceText = monthlyPriceText;
    this.oneTimePriceText = oneTimePriceText;
    this.oneTimeStrikethroughText = oneTimeStrikethroughText;
    this.progressBar = progressBar;
    this.saleTimeLeftText = saleTimeLeftText;
    this.subscriptionInfoText = subscriptionInfoText;
  }

  /**
   * The root is the view given to bind, not one of the looked-up children.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams from, so the root's own
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true the inflater would return
    // the parent rather than the layout's root.
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its
    // resource name.
    int id;
    // A break jumps past the return straight to the throw, with id still holding the lookup that
    // failed.
    missingId: {
      // The lookup order decides which id gets reported when several views are missing.
      id = R.id.annual_card;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      MaterialCardView annualCard = ViewBindings.findChildViewById(rootView, id);
      if (annualCard == null) {
        break missingId;
      }

      id = R.id.annual_monthly_price_text;
      TextView annualMonthlyPriceText = ViewBindings.findChildViewById(rootView, id);
      if (annualMonthlyPriceText == null) {
        break missingId;
      }

      id = R.id.annual_price_text;
      TextView annualPriceText = ViewBindings.findChildViewById(rootView, id);
      if (annualPriceText == null) {
        break missingId;
      }

      id = R.id.discount_text;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.donate_button;
      MaterialButton donateButton = ViewBindings.findChildViewById(rootView, id);
      if (donateButton == null) {
        break missingId;
      }

      id = R.id.donate_card;
      MaterialCardView donateCard = ViewBindings.findChildViewById(rootView, id);
      if (donateCard == null) {
        break missingId;
      }

      id = R.id.monthly_card;
      MaterialCardView monthlyCard = ViewBindings.findChildViewById(rootView, id);
      if (monthlyCard == null) {
        break missingId;
      }

      id = R.id.monthly_price_text;
      TextView monthlyPriceText = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPriceText == null) {
        break missingId;
      }

      id = R.id.one_time_price_text;
      TextView oneTimePriceText = ViewBindings.findChildViewById(rootView, id);
      if (oneTimePriceText == null) {
        break missingId;
      }

      id = R.id.one_time_strikethrough_text;
      TextView oneTimeStrikethroughText = ViewBindings.findChildViewById(rootView, id);
      if (oneTimeStrikethroughText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sale_time_left_text;
      TextView saleTimeLeftText = ViewBindings.findChildViewById(rootView, id);
      if (saleTimeLeftText == null) {
        break missingId;
      }

      id = R.id.subscription_info_text;
      TextView subscriptionInfoText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionInfoText == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups have returned a view.
      return new ActivitySupportBinding(rootView, annualCard, annualMonthlyPriceText,
          annualPriceText, discountText, donateButton, donateCard, monthlyCard, monthlyPriceText,
          oneTimePriceText, oneTimeStrikethroughText, progressBar, saleTimeLeftText,
          subscriptionInfoText);
    }
    // getResourceName gives the full package:type/entry form, which names both the layout's
    // package and the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout and binding mismatch fail at bind time, instead of at some
    // later access to a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
