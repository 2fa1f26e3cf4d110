/*
 * Wraps an inflated about layout and keeps direct references to its eleven required views, so
 * callers read fields instead of calling findViewById. Both inflate overloads end in bind, which
 * looks up every view and builds the binding only when all of them are present. If one is absent,
 * bind throws and names the first missing id. The fields are set once, in the private constructor,
 * and never change afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallalio.equalizes.R;

/**
 * Binding for the about layout. The *Item rows are the clickable entries AboutActivity listens to;
 * upgradeText sits inside supportItem.
 */
public final class AboutBinding implements ViewBinding {
  /**
   * The layout's own root view, handed back by getRoot. It is private, so the root is reached only
   * through that method.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout contactItem;

  @NonNull
  public final LinearLayout documentItem;

  @NonNull
  public final TextView editionText;

  @NonNull
  public final LinearLayout instagramItem;

  @NonNull
  public final LinearLayout licensesItem;

  @NonNull
  public final LinearLayout moreAppsItem;

  @NonNull
  public final LinearLayout rateItem;

  @NonNull
  public final LinearLayout supportItem;

  @NonNull
  public final LinearLayout telegramItem;

  @NonNull
  public final TextView upgradeText;

  @NonNull
  public final TextView versionText;

  /**
   * Private, so the only way to get an instance is through bind, which passes in views it has
   * already checked for null.
   */
  private AboutBinding(@NonNull View rootView, @NonNull LinearLayout contactItem,
      @NonNull LinearLayout documentItem, @NonNull TextView editionText,
      @NonNull LinearLayout instagramItem, @NonNull LinearLayout licensesItem,
      @NonNull LinearLayout moreAppsItem, @NonNull LinearLayout rateItem,
      @NonNull LinearLayout supportItem, @NonNull LinearLayout telegramItem,
      @NonNull TextView upgradeText, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.contactItem = contactItem;
    this.documentItem = documentItem;
    this.editionText = editionText;
    this.instagramItem = instagramItem;
    this.licensesItem = licensesItem;
    this.moreAppsItem = moreAppsItem;
    this.rateItem = rateItem;
    this.supportItem = supportItem;
    this.telegramItem = telegramItem;
    this.upgradeText = upgradeText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which is the
    // view bind needs; attaching is done by hand below. The parent is still used to build the
    // root's layout params.
    View root = inflater.inflate(R.layout.about, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its
    // resource name.
    int id;
    // Every failed check breaks out of this block with id still set to the view just looked up.
    // Reaching the return means all eleven views were found. For example, if rate_item is absent,
    // the first six lookups succeed, the seventh breaks, and the message names rate_item.
    missingId: {
      id = R.id.contact_item;
      LinearLayout contactItem = ViewBindings.findChildViewById(rootView, id);
      if (contactItem == null) {
        break missingId;
      }

      id = R.id.document_item;
      LinearLayout documentItem = ViewBindings.findChildViewById(rootView, id);
      if (documentItem == null) {
        break missingId;
      }

      id = R.id.edition_text;
      TextView editionText = ViewBindings.findChildViewById(rootView, id);
      if (editionText == null) {
        break missingId;
      }

      id = R.id.instagram_item;
      LinearLayout instagramItem = ViewBindings.findChildViewById(rootView, id);
      if (instagramItem == null) {
        break missingId;
      }

      id = R.id.licenses_item;
      LinearLayout licensesItem = ViewBindings.findChildViewById(rootView, id);
      if (licensesItem == null) {
        break missingId;
      }

      id = R.id.more_apps_item;
      LinearLayout moreAppsItem = ViewBindings.findChildViewById(rootView, id);
      if (moreAppsItem == null) {
        break missingId;
      }

      id = R.id.rate_item;
      LinearLayout rateItem = ViewBindings.findChildViewById(rootView, id);
      if (rateItem == null) {
        break missingId;
      }

      id = R.id.support_item;
      LinearLayout supportItem = ViewBindings.findChildViewById(rootView, id);
      if (supportItem == null) {
        break missingId;
      }

      id = R.id.telegram_item;
      LinearLayout telegramItem = ViewBindings.findChildViewById(rootView, id);
      if (telegramItem == null) {
        break missingId;
      }

      id = R.id.upgrade_text;
      TextView upgradeText = ViewBindings.findChildViewById(rootView, id);
      if (upgradeText == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      return new AboutBinding(rootView, contactItem, documentItem, editionText, instagramItem,
          licensesItem, moreAppsItem, rateItem, supportItem, telegramItem, upgradeText,
          versionText);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
