/*
 * Bottom sheet that lists the saved presets and turns a tap into an apply, delete or edit request
 * on the PresetViewModel shared at activity scope, closing itself afterwards. Preset list updates
 * from the view model reach the adapter through submitPresets until a delete or edit has been
 * requested. Half a second after the view starts, an empty adapter list shows a toast and closes
 * the sheet.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.CustomPresetSelectionBinding
import app.preset.CustomPreset
import viewmodel.PresetViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rallalio.equalizes.R
import kotlinx.coroutines.delay

/**
 * Sheet listing saved presets; applying, deleting or editing one closes it.
 */
class CustomPresetSelectionDialog : BottomSheetDialogFragment(), PresetActionListener {
    private val viewModel: PresetViewModel by activityViewModels()
    /**
     * Set just before a delete or edit request; from then on submitPresets ignores list updates,
     * so the shown list stays unchanged while the sheet closes.
     */
    private var presetActionPending = false
    private lateinit var binding: CustomPresetSelectionBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_custom_preset_selection, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = CustomPresetSelectionBinding.bind(view)

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = PresetListAdapter(this)
        binding.recyclerView.adapter = adapter

        // Observed with the view's lifecycle, so updates stop reaching the adapter once the view
        // is destroyed.
        viewModel.presets.observe(viewLifecycleOwner) {
            submitPresets(adapter, it)
        }

        // Close the sheet when there is still nothing to choose from shortly after opening.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(500)
            // Checks what the adapter holds rather than the view model, so a null update or one
            // skipped by submitPresets counts as empty here.
            if (adapter.currentList.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.please_save_profile),
                    Toast.LENGTH_SHORT
                )
                    .show()
                dismiss()
            }
        }
    }

    /**
     * Plain tap on a row: apply the preset and close.
     */
    override fun onPresetSelected(customPreset: CustomPreset) {
        viewModel.applyPreset(customPreset)
        dismiss()
    }

    override fun onPresetMenuItemSelected(customPreset: CustomPreset, menuItem: PresetMenuItem) {
        // Only DELETE and EDIT act; any other menu item does nothing and leaves the sheet open.
        when (menuItem) {
            PresetMenuItem.DELETE -> {
                presetActionPending = true
                viewModel.deletePreset(customPreset)
                dismiss()
            }

            PresetMenuItem.EDIT -> {
                presetActionPending = true
                viewModel.editPreset(customPreset)
                dismiss()
            }

            else -> {}
        }
    }

    /**
     * Null updates are dropped so the adapter keeps its last list instead of being cleared.
     */
    private fun submitPresets(
        adapter: PresetListAdapter,
        presets: List<CustomPreset>?
    ) {
        if (presetActionPending) return
        if (presets == null) return
        adapter.submitList(presets)
    }
}
