/*
 * Shows a titled message from two string resources in a Material alert dialog whose OK button has
 * no listener, so tapping it only dismisses the dialog.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rallalio.equalizes.R

/**
 * Shows the licences of the open-source libraries the app is built with.
 */
class LicensesDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.licenses_title)
            .setMessage(R.string.licenses_text)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        /**
         * JvmStatic lets Java callers call newInstance() directly on the class.
         */
        @JvmStatic
        fun newInstance(): LicensesDialog = LicensesDialog()
    }
}
