/*
 * Bottom sheet for picking one number within a range, configured by an InitModel that newInstance
 * stores in the fragment arguments. On view creation the model is read back, its starting value is
 * clamped into range and shown; the plus and minus buttons then step it, repeating while held.
 * Confirm reads the text field, clamps and rounds it to one decimal, and reports it with the
 * model's viewId to the host activity if that activity implements ValueCallback.
 */
package dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.binding.SetValueBinding
import app.equalizer.util.Analytics
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rallalio.equalizes.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class SetValueBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Implemented by the host activity to receive the confirmed value; viewId is the one from
     * InitModel, or null when no model was supplied.
     */
    interface ValueCallback {
        fun onValueChanged(newValue: Double, viewId: Int?)
    }
    /**
     * unit is the text shown beside the value; for VALUE_DB, positive values also get a leading
     * plus sign.
     */
    enum class ValueType(val unit: String) {
        VALUE_DB("dB"),
        VALUE_PERCENT("%")
    }

    /**
     * Serializable so it can be stored in the arguments Bundle, which the fragment keeps across
     * re-creation.
     */
    data class InitModel(
        val valueType: ValueType,
        val currentValue: Double,
        val minValue: Double,
        val maxValue: Double,
        val stepSize: Double,
        val isDecimalAllowed: Boolean,
        val viewId: Int
    ) : Serializable

    var initModel: InitModel? = null
        private set
    var currentValue = 0.0
        private set
    /**
     * Filled in onAttach only when the host implements ValueCallback; held weakly, so a cleared
     * reference means the confirmed value is dropped.
     */
    private var listenerRef: WeakReference<ValueCallback>? = null
    private var binding: SetValueBinding? = null
    /**
     * Shared by both step buttons; each ACTION_DOWN replaces it with a new repeat loop.
     */
    private var holdJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.logEvent("set_value_dialog_open")

        val binding = SetValueBinding.bind(view)
        this.binding = binding

        // as? yields null for missing or wrongly typed arguments; the defaults below then make
        // min, max and step all 0, pinning the value at 0.0.
        initModel = arguments?.getSerializable(ARG_INIT_MODEL) as? InitModel


        val minValue = initModel?.minValue ?: 0.0
        val maxValue = initModel?.maxValue ?: 0.0
        val stepSize = initModel?.stepSize ?: 0.0

        // Example: a model value of 12.0 with range -10..10 starts at 10.0.
        currentValue = initModel?.let { model ->
            model.currentValue.coerceIn(minValue, maxValue)
        } ?: 0.0

        binding.unitLabel.text = initModel?.valueType?.unit ?: ValueType.VALUE_DB.unit
        displayValue(currentValue)



        // Holding a button repeats the step after a short delay.
        binding.incrementButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // First repeat comes 500 ms after the press, then one step every 100 ms until
                    // cancelled; running in the view lifecycle scope also stops it when the view
                    // is destroyed.
                    holdJob = viewLifecycleOwner.lifecycleScope.launch {
                        delay(500)
                        while (isActive) {
                            stepUp()
                            delay(100)
                        }
                    }
                }

                // Cancels the repeat, then adds the single step, so a quick tap moves exactly one
                // step and a hold ends with one extra.
                MotionEvent.ACTION_UP -> {
                    holdJob?.cancel()
                    stepUp()
                }

                // A cancelled touch (the sheet's drag takes the gesture) stops the repeat, with no
                // extra step.
                MotionEvent.ACTION_CANCEL -> holdJob?.cancel()
            }
            true
        }

        // Same press, hold and release handling as the increment button, stepping down instead.
        binding.decrementButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    holdJob = viewLifecycleOwner.lifecycleScope.launch {
                        delay(500)
                        while (isActive) {
                            stepDown()
                            delay(100)
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    holdJob?.cancel()
                    stepDown()
                }

                MotionEvent.ACTION_CANCEL -> holdJob?.cancel()
            }
            true
        }


        binding.decrementButton.setOnClickListener {
            currentValue = (currentValue - stepSize).coerceIn(minValue, maxValue)
            displayValue(currentValue)
        }

        // Closes without reporting anything; allowing state loss keeps the dismiss from failing
        // after the fragment's state has been saved.
        binding.cancelButton.setOnClickListener {
            binding.valueInput.clearFocus()
            dismissAllowingStateLoss()
        }

        binding.confirmButton.setOnClickListener {
            binding.valueInput.clearFocus()
            // Typed text takes priority; unparseable text keeps the last stepped value. Example:
            // 7.46 with max 6.0 becomes 6.0, while 2.46 in range becomes 24.6, rounds to 25 and
            // ends as 2.5.
            currentValue = binding.valueInput.text.toString().toDoubleOrNull() ?: currentValue
            currentValue = currentValue.coerceIn(minValue, maxValue)
            currentValue = (currentValue * 10).roundToInt() / 10.0
            // Nothing is reported when the host doesn't implement ValueCallback or the reference
            // was cleared.
            listenerRef?.get()?.onValueChanged(currentValue, initModel?.viewId)
            dismissAllowingStateLoss()
        }

    }

    /**
     * Clears input focus however the sheet closes; binding may still be null here, hence the safe
     * calls.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        binding?.valueInput?.clearFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_set_value, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ValueCallback) {
            listenerRef = WeakReference(context)
        }
    }

    /**
     * Bounds are read from initModel on each call, with 0.0 when it is absent. Clamping makes a
     * step at a bound do nothing: at 3.0 with max 3.0 and step 0.5 the value stays 3.0.
     */
    private fun stepUp() {
        val stepSize = initModel?.stepSize ?: 0.0
        val minValue = initModel?.minValue ?: 0.0
        val maxValue = initModel?.maxValue ?: 0.0

        currentValue = (currentValue + stepSize).coerceIn(minValue, maxValue)
        displayValue(currentValue)
    }

    /**
     * Mirrors stepUp; at the minimum the value stays put.
     */
    private fun stepDown() {
        val stepSize = initModel?.stepSize ?: 0.0
        val minValue = initModel?.minValue ?: 0.0
        val maxValue = initModel?.maxValue ?: 0.0


        currentValue = (currentValue - stepSize).coerceIn(minValue, maxValue)
        displayValue(currentValue)
    }

    /**
     * Rounding here affects only the text; currentValue keeps full precision until confirm.
     * Example: 1.25 gives 12.5, rounds to 13, shows "+1.3" for dB and "1.3" for percent; zero and
     * negatives get no plus sign.
     */
    private fun displayValue(value: Double) {
        val rounded = (value * 10).roundToInt() / 10.0
        binding?.valueInput?.setText(
            "${
                if (initModel?.valueType == ValueType.VALUE_DB &&
                    rounded > 0
                ) "+" else ""
            }$rounded"
        )
    }

    companion object {
        private const val ARG_INIT_MODEL = "init_model"

        /**
         * Stores the model in the arguments Bundle under ARG_INIT_MODEL, where onViewCreated reads
         * it back.
         */
        fun newInstance(
            initModel: InitModel
        ): SetValueBottomSheetDialog {
            val dialog = SetValueBottomSheetDialog()
            val args = Bundle()
            args.putSerializable(ARG_INIT_MODEL, initModel)
            dialog.arguments = args
            return dialog
        }
    }
}
