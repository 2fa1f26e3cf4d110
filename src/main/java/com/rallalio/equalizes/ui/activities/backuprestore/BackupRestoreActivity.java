package com.rallalio.equalizes.ui.activities.backuprestore;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rallalio.equalizes.R;

import app.backuprestore.BackupRestoreFragment;

public final class BackupRestoreActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        if (savedInstanceState == null) {
            // Runs only on first creation. When recreated with saved state the chain is skipped,
            // so BackupRestoreFragment.newInstance() is not made again.
            S()
                .l()
                .p(R.id.container, BackupRestoreFragment.Companion.newInstance())
                .j();
        }
    }
}
