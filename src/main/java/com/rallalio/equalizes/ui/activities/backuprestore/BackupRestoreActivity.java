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
            // so BackupRestoreFragment.create() is not made again.
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, BackupRestoreFragment.Companion.create())
                .commit();
        }
    }
}
