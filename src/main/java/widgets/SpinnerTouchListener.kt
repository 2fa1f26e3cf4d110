package widgets

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView

/**
 * Set as both the touch listener and the item-selected listener of a spinner. A selection is
 * passed on only when it follows a touch on the spinner, so selections made from code (adapter
 * changes, setSelection) do not call back.
 */
class SpinnerTouchListener(private val onUserSelected: (Int) -> Unit) :
    View.OnTouchListener, AdapterView.OnItemSelectedListener {

    private var userTouched = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        userTouched = true
        // Not consumed, so the spinner still opens its list.
        return false
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (userTouched) {
            userTouched = false
            onUserSelected(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
