/*
 * Holds the views of the backup and restore screen: two buttons, a progress indicator, a text view
 * and a toolbar, all under a LinearLayout root. Inflating always goes through bind, which checks
 * the views in a fixed order and builds the binding only when every one is found. Unlike the other
 * bindings here, the root is typed as LinearLayout, so getRoot returns that type without a cast.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.rallalio.equalizes.R;

/**
 * Binding for fragment_backup_restore. progressIndicator takes backupButton's place while a
 * backup is written.
 */
public final class FragmentBackupRestoreBinding implements ViewBinding {
  /**
   * Typed LinearLayout because bind casts the root to it; getRoot returns this narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton backupButton;

  @NonNull
  public final TextView encodedStringText;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final MaterialButton restoreButton;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentBackupRestoreBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton backupButton, @NonNull TextView encodedStringText,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull MaterialButton restoreButton,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.backupButton = backupButton;
    this.encodedStringText = encodedStringText;
    this.progressIndicator = progressIndicator;
    this.restoreButton = restoreButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout root itself. A given
    // parent only supplies layout params unless attachToParent adds the root below, in which case
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_backup_restore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupRestoreBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its resource name.
    int id;
    // A null from any lookup breaks out with id still set to that view's id, skipping the
    // constructor call.
    missingId: {
      id = R.id.backup_button;
      MaterialButton backupButton = ViewBindings.findChildViewById(rootView, id);
      if (backupButton == null) {
        break missingId;
      }

      id = R.id.encoded_string_text;
      TextView encodedStringText = ViewBindings.findChildViewById(rootView, id);
      if (encodedStringText == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.restore_button;
      MaterialButton restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout. This
      // can happen only after all five child lookups have succeeded.
      return new FragmentBackupRestoreBinding((LinearLayout) rootView, backupButton,
          encodedStringText, progressIndicator, restoreButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
