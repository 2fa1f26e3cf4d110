/*
 * Binds the set value bottom sheet: an EditText for the value, a unit label, increment and
 * decrement buttons, and confirm and cancel buttons. Inflation and binding follow one path.
 * inflate creates the root unattached, optionally adds it to a parent, and hands it to bind. bind
 * finds all six views or throws a NullPointerException naming the first one missing. The binding's
 * fields are final and are set only in the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.rallalio.equalizes.R;

public final class SetValueBinding implements ViewBinding {
  /**
   * Kept as a plain View, so getRoot makes no assumption about the type of the layout's root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final MaterialButton decrementButton;

  @NonNull
  public final MaterialButton incrementButton;

  @NonNull
  public final TextView unitLabel;

  @NonNull
  public final EditText valueInput;

  private SetValueBinding(@NonNull View rootView, @NonNull MaterialButton cancelButton,
      @NonNull MaterialButton confirmButton, @NonNull MaterialButton decrementButton,
      @NonNull MaterialButton incrementButton, @NonNull TextView unitLabel,
      @NonNull EditText valueInput) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.decrementButton = decrementButton;
    this.incrementButton = incrementButton;
    this.unitLabel = unitLabel;
    this.valueInput = valueInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SetValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null. The root is added with addView after
   * inflating rather than through the inflater, so the view handed to bind is still the layout's
   * root.
   */
  @NonNull
  public static SetValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_set_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetValueBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared, and the first null breaks out, so later
    // views are not searched. For example, a missing unit_label leaves id at R.id.unit_label, and
    // value_input is never looked up.
    missingId: {
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.decrement_button;
      MaterialButton decrementButton = ViewBindings.findChildViewById(rootView, id);
      if (decrementButton == null) {
        break missingId;
      }

      id = R.id.increment_button;
      MaterialButton incrementButton = ViewBindings.findChildViewById(rootView, id);
      if (incrementButton == null) {
        break missingId;
      }

      id = R.id.unit_label;
      TextView unitLabel = ViewBindings.findChildViewById(rootView, id);
      if (unitLabel == null) {
        break missingId;
      }

      id = R.id.value_input;
      EditText valueInput = ViewBindings.findChildViewById(rootView, id);
      if (valueInput == null) {
        break missingId;
      }

      return new SetValueBinding(rootView, cancelButton, confirmButton, decrementButton,
          incrementButton, unitLabel, valueInput);
    }
    // The message is the fixed prefix followed by the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
