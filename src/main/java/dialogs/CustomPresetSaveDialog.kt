package dialogs

import android.content.Context
import android.media.MediaRouter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import app.device.AudioDevice
import app.device.DeviceType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rallalio.equalizes.R
import com.rallalio.equalizes.services.ForegroundService

/**
 * Sheet for saving the current settings as a named preset, optionally applied automatically on
 * one kind of output device. The result goes to the host activity's
 * ForegroundService.PresetCallbacks.onSavePreset.
 */
class CustomPresetSaveDialog : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_save_preset, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nameInput = view.findViewById<EditText>(R.id.preset_name_input)
        val deviceGroup = view.findViewById<RadioGroup>(R.id.device_group)

        view.findViewById<Button>(R.id.cancel_button).setOnClickListener { dismiss() }

        view.findViewById<Button>(R.id.save_button).setOnClickListener {
            val name = nameInput.text.toString().trim()
            if (name.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.enter_preset_name),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            val device = when (deviceGroup.checkedRadioButtonId) {
                R.id.device_speaker -> AudioDevice("Speaker", DeviceType.SPEAKER)
                R.id.device_headphones -> AudioDevice("Headphones", DeviceType.HEADPHONES)
                R.id.device_bluetooth -> AudioDevice(bluetoothRouteName(), DeviceType.BLUETOOTH)
                else -> null
            }
            (activity as? ForegroundService.PresetCallbacks)?.onSavePreset(name, device)
            dismiss()
        }
    }

    /**
     * Device names follow the service's own ("Speaker", "Headphones", "Bluetooth").
     * The service matches Bluetooth presets by route name, so the connected Bluetooth route's name
     * is used; with none connected (or a blank name) it falls back to "Bluetooth", as the service
     * does.
     */
    private fun bluetoothRouteName(): String {
        val router = requireContext().getSystemService(Context.MEDIA_ROUTER_SERVICE) as? MediaRouter
        val route = router?.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO)
        val name = if (route != null && route.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_BLUETOOTH) {
            route.name?.toString()
        } else {
            null
        }
        return name?.takeIf { it.isNotBlank() } ?: "Bluetooth"
    }
}
