/*
 * Runs the backup and restore screen, passing button taps to BackupRestoreViewModel and reacting
 * to the events it emits. Backup needs both storage permissions below Android Q. Without them it
 * shows PermissionDialogFragment, and that dialog's fragment result can start a system permission
 * request. Restore tells the view model, then opens a plain-text document picker, and the chosen
 * URI goes back to the view model. Events collected while the view is started show toasts, fill in
 * the encoded string, reset the progress state or send a local broadcast.
 */
package app.backuprestore

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.FragmentBackupRestoreBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.rallalio.equalizes.R
import dialogs.PermissionDialogFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BackupRestoreFragment : Fragment(R.layout.fragment_backup_restore) {

    private lateinit var binding: FragmentBackupRestoreBinding
    private val viewModel by viewModels<BackupRestoreViewModel>()

    /**
     * Both launchers are registered in property initializers, so registration happens while the
     * fragment is built, before it is created, as the Activity Result API requires.
     */
    private val filePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onFilePicked(result)
    }

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        onPermissionsResult(result)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is assigned before anything else because showProgress, the click handlers
        // and the event collector all read this lateinit field.
        binding = FragmentBackupRestoreBinding.bind(view)
        super.onViewCreated(view, savedInstanceState)

        // The listener is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // This key and the boolean key read in onPermissionDialogResult must match what the dialog
        // sets.
        parentFragmentManager.setFragmentResultListener("permission_dialog_request_key", viewLifecycleOwner) { requestKey, result ->
            onPermissionDialogResult(requestKey, result)
        }

        binding.toolbar.setNavigationOnClickListener { onNavigationClicked(it) }

        showProgress(false)
        // Backup stays disabled until an UpdateEncodedString event supplies content and enables
        // it.
        binding.backupButton.isEnabled = false
        binding.backupButton.setOnClickListener { onBackupClicked(it) }
        binding.restoreButton.setOnClickListener { onRestoreClicked(it) }

        // Collect UI events from the ViewModel while the fragment is started.
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view stops and restarts it on start.
            // collectLatest cancels a handler that is still running when a newer event arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collectLatest { event ->
                    when (event) {
                        is BackupRestoreViewModel.UiEvent.ShowToast -> {
                            Toast.makeText(requireContext(), event.message, Toast.LENGTH_LONG).show()
                        }
                        is BackupRestoreViewModel.UiEvent.UpdateEncodedString -> {
                            binding.encodedStringText.setText(event.encodedString)
                            binding.backupButton.isEnabled = true
                        }
                        BackupRestoreViewModel.UiEvent.ShowBackupDone -> showProgress(false)
                        BackupRestoreViewModel.UiEvent.HideProgress -> hideProgress()
                    }
                }
            }
        }
    }

    private fun onPermissionDialogResult(requestKey: String, result: Bundle) {
        // getBoolean returns false when the key is absent, so a result without it starts no
        // request.
        val givePermission = result.getBoolean("permission_dialog_permission_given")
        if (givePermission) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    private fun onPermissionsResult(result: Map<String, Boolean>) {
        // The result is not used.
    }

    private fun onBackupClicked(view: View?) {
        // && binds tighter than ||, so this reads as (both granted) or API 29 and up. For example,
        // on API 28 with only write granted the dialog appears, while on API 30 backup proceeds
        // regardless.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ) {
            showProgress(true)
            viewModel.onBackupButtonClicked()
        } else {
            showPermissionsDialog()
        }
    }

    /**
     * The view model is notified before the picker opens, whether or not a file is eventually
     * chosen.
     */
    private fun onRestoreClicked(view: View?) {
        viewModel.onRestoreButtonClicked()
        openFilePicker()
    }

    private fun openFilePicker() {
        // Launching can throw when no app handles ACTION_OPEN_DOCUMENT, and that case is turned
        // into a toast.
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/plain"
            }
            filePickerLauncher.launch(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), getString(R.string.no_file_manager_found), Toast.LENGTH_LONG).show()
        }
    }

    private fun onFilePicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // A cancelled picker or an intent without a URI is ignored.
            result.data?.data?.let { uri ->
                viewModel.onFilePicked(uri)
            }
        }
    }

    /**
     * Despite its name, this touches no view here. It sends a local broadcast with the action
     * "main_activity_broadcast", and any exception is printed and reported to Crashlytics instead
     * of being thrown.
     */
    private fun hideProgress() {
        try {
            val intent = Intent("main_activity_broadcast")
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onNavigationClicked(view: View) {
        activity?.onBackPressed()
    }

    private fun showPermissionsDialog() {
        parentFragmentManager.beginTransaction()
            .add(PermissionDialogFragment.newInstance(), "PermissionDialogFragment")
            .commit()
    }

    /**
     * INVISIBLE keeps the button's layout space while the indicator shows, and GONE drops the
     * indicator's space when hidden.
     */
    fun showProgress(show: Boolean) {
        if (show) {
            binding.backupButton.visibility = View.INVISIBLE
            binding.progressIndicator.visibility = View.VISIBLE
        } else {
            binding.progressIndicator.visibility = View.GONE
            binding.backupButton.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Factory that builds the fragment with no arguments.
         */
        fun create(): BackupRestoreFragment {
            return BackupRestoreFragment()
        }
    }
}
