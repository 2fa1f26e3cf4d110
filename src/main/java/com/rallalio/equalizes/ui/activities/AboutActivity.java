/*
 * Shows the About screen: onCreate inflates the binding, wires eight list items to the shared
 * onClick, and adjusts the edition and upgrade texts from AudioState. onClick matches the tapped
 * view against the binding's items by reference and opens a dialog, SupportActivity, an email
 * chooser or a web page through EqualizerHelper.openUrl. For pro users with a subscription the
 * support item is re-pointed at the store's subscription page; for pro users without one its
 * listener is cleared.
 */
package com.rallalio.equalizes.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.rallalio.equalizes.R;
import com.rallalio.equalizes.ui.activities.support.SupportActivity;

import app.binding.AboutBinding;
import dialogs.LicensesDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.equalizer.util.EqualizerHelper;
import app.equalizer.util.AudioState;

public final class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    public static final Companion Companion = new Companion(null);
    /**
     * Set once in onCreate through setBinding and read only through getBinding, which throws until
     * then.
     */
    public AboutBinding binding;

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");

        // Views are compared by identity with the binding's items, so only the exact bound views
        // match; any other view falls through every branch and nothing happens.
        if (v == getBinding().licensesItem) {
            LicensesDialog.newInstance().show(this.getSupportFragmentManager(), "LicensesDialog");
        } else if (v == getBinding().supportItem) {
            startActivity(new Intent(this, SupportActivity.class));
        } else if (v == getBinding().rateItem) {
            EqualizerHelper.INSTANCE.openUrl(this, "https://play.google.com/store/apps/details?id=com.example.equalizer");
        } else if (v == getBinding().contactItem) {
            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle that scheme.
            Intent sendMail = new Intent(Intent.ACTION_SENDTO);
            String email = "support@mail.example";
            sendMail.setData(Uri.parse("mailto:" + email));
            sendMail.putExtra(Intent.EXTRA_EMAIL, email);
            sendMail.putExtra(Intent.EXTRA_SUBJECT, "Equalizer");
            startActivity(Intent.createChooser(sendMail, "E-Mail"));
        } else if (v == getBinding().documentItem) {
            EqualizerHelper.INSTANCE.openUrl(this, "https://docs.google.com/document/d/DOCUMENT_ID/edit?usp=sharing");
        } else if (v == getBinding().moreAppsItem) {
            EqualizerHelper.INSTANCE.openUrl(this, "https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
        } else if (v == getBinding().instagramItem) {
            EqualizerHelper.INSTANCE.openUrl(this, "https://www.instagram.com/example_account/");
        } else if (v == getBinding().telegramItem) {
            EqualizerHelper.INSTANCE.openUrl(this, "https://t.me/example_channel");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme from AudioState is applied before the layout is inflated and set as content.
        AudioState preferences = AudioState.INSTANCE;
        preferences.applyTheme(this);
        AboutBinding inflate = AboutBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        setBinding(inflate);
        setContentView(getBinding().getRoot());
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // All eight items share this activity as their listener; for pro users the support item's
        // listener is replaced below, so this order matters.
        getBinding().supportItem.setOnClickListener(this);
        getBinding().rateItem.setOnClickListener(this);
        getBinding().contactItem.setOnClickListener(this);
        getBinding().licensesItem.setOnClickListener(this);
        getBinding().documentItem.setOnClickListener(this);
        getBinding().moreAppsItem.setOnClickListener(this);
        getBinding().instagramItem.setOnClickListener(this);
        getBinding().telegramItem.setOnClickListener(this);
        if (preferences.isPro()) {
            getBinding().editionText.setText("Equalizer Pro version");
            getBinding().upgradeText.setText("Upgraded to Equalizer Pro");
            if (preferences.hasSubscription()) {
                getBinding().upgradeText.setText("You can cancel your subscription anytime in your Play Store account settings.");
                // Replaces the earlier listener, so tapping support opens the subscriptions page
                // rather than SupportActivity.
                getBinding().supportItem.setOnClickListener(view -> openSubscriptions(AboutActivity.this, view));
            } else {
                // Clears the listener, so for pro users without a subscription tapping support
                // starts nothing.
                getBinding().supportItem.setOnClickListener(null);
            }
        }
        // The version label is a fixed string, not read from the package info.
        getBinding().versionText.setText("4.5.8");
    }

    /**
     * Static target of the support-item lambda; the view argument is unused.
     */
    private static final void openSubscriptions(AboutActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        EqualizerHelper.INSTANCE.openUrl(this$0, "https://play.google.com/store/account/subscriptions");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen on the toolbar up arrow; returning true reports the navigation as
        // handled.
        finish();
        return true;
    }

    /**
     * Until setBinding runs in onCreate the field is null, and Intrinsics.throwUninitializedPropertyAccessException is called
     * with "binding" instead of returning it.
     */
    public final AboutBinding getBinding() {
        AboutBinding aboutBinding = binding;
        if (aboutBinding != null) {
            return aboutBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final void setBinding(AboutBinding aboutBinding) {
        // A null binding is rejected here before the field is written.
        Intrinsics.checkNotNullParameter(aboutBinding, "<set-?>");
        binding = aboutBinding;
    }


    /**
     * Holds no state. The constructor taking a DefaultConstructorMarker only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
