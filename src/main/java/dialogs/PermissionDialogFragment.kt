package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rallalio.equalizes.R

/**
 * Explains why backup needs storage access. The answer goes back through the fragment result
 * REQUEST_KEY, with KEY_PERMISSION_GIVEN true when the user agreed to be asked.
 */
class PermissionDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.storage_permission_title)
            .setMessage(R.string.storage_permission_text)
            .setPositiveButton(R.string.grant_permission) { _, _ -> sendResult(true) }
            .setNegativeButton(R.string.not_now) { _, _ -> sendResult(false) }
            .create()
    }

    private fun sendResult(permissionGiven: Boolean) {
        parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(KEY_PERMISSION_GIVEN to permissionGiven))
    }

    companion object {
        const val REQUEST_KEY = "permission_dialog_request_key"
        const val KEY_PERMISSION_GIVEN = "permission_dialog_permission_given"

        @JvmStatic
        fun newInstance(): PermissionDialogFragment = PermissionDialogFragment()
    }
}
