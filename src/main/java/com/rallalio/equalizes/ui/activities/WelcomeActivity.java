/*
 * Runs the first-launch walkthrough: a ViewPager with a linked TabLayout shows two or three
 * onboarding pages from SectionsPagerAdapter, and one button steps through them. onNextClick
 * advances a page or, on the last page, stores onboarding state 1 and replaces this activity with
 * MainActivity. A page-change listener relabels the button next or finish. If linking the tabs
 * throws, the error goes to Crashlytics and the same exit to MainActivity is taken.
 */
package com.rallalio.equalizes.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rallalio.equalizes.R;

import kotlin.jvm.internal.Intrinsics;
import app.equalizer.util.AudioState;
import welcome.WelcomeFinalFragment;
import welcome.WelcomeIntroFragment;
import welcome.WelcomeLegacyFragment;

public final class WelcomeActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MaterialButton nextButton;

    /**
     * With three pages (below Android 10) a tap moves page 0 to 1 and page 1 to 2, and a tap on
     * page 2 finishes, since 2 is not below 3 - 1. With two pages only page 0 advances. If
     * viewPager is null the current index counts as 0, so the tap does nothing.
     */
    private static final void onNextClick(WelcomeActivity activity, SectionsPagerAdapter sectionsPagerAdapter, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(sectionsPagerAdapter, "sectionsPagerAdapter");
        ViewPager viewPager = activity.viewPager;
        if ((viewPager == null ? 0 : viewPager.getCurrentItem()) < sectionsPagerAdapter.getCount() - 1) {
            if (viewPager != null) {
                viewPager.setCurrentItem((viewPager == null ? 0 : viewPager.getCurrentItem()) + 1);
                return;
            }
            return;
        }
        AudioState.INSTANCE.setOnboardingState(1);
        Intent intent = new Intent(activity, MainActivity.class);
        // Finishing before starting MainActivity, with 0, 0 passed to overridePendingTransition,
        // removes this screen from the back stack without a transition animation.
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        AudioState.INSTANCE.applyTheme(this);
        setContentView(R.layout.activity_welcome);
        viewPager = findViewById(R.id.welcome_view_pager);
        tabLayout = findViewById(R.id.welcome_tab_layout);
        nextButton = findViewById(R.id.welcome_next_button);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(supportFragmentManager);
        if (viewPager != null) {
            viewPager.setAdapter(sectionsPagerAdapter);
        }
        try {
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AudioState.INSTANCE.setOnboardingState(1);
            Intent intent = new Intent(this, MainActivity.class);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(view -> onNextClick(WelcomeActivity.this, sectionsPagerAdapter, view));
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Every page before the last shows next and the last shows finish, matching
                    // where onNextClick leaves onboarding.
                    if (position < sectionsPagerAdapter.getCount() - 1) {
                        Button nextButton = WelcomeActivity.this.getNextButton();
                        if (nextButton != null) {
                            nextButton.setText(WelcomeActivity.this.getString(R.string.next));
                            return;
                        }
                        return;
                    }
                    Button nextButton2 = WelcomeActivity.this.getNextButton();
                    if (nextButton2 != null) {
                        nextButton2.setText(WelcomeActivity.this.getString(R.string.finish));
                    }
                }
            });
        }
    }

    public final class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            // With this behaviour only the current page's fragment reaches the resumed state; the
            // others stop at started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        }

        @Override
        public Fragment getItem(int position) {
            // Page 1 is WelcomeLegacyFragment below Android 10 (Q) and WelcomeFinalFragment
            // otherwise; page 2 exists only below Q, and the pager asks only for positions 0 to
            // getCount() - 1.
            if (position == 0) {
                return new WelcomeIntroFragment();
            } else if (position == 1) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                    return new WelcomeLegacyFragment();
                }
                return new WelcomeFinalFragment();
            } else if (position == 2) {
                return new WelcomeFinalFragment();
            } else {
                return new WelcomeFinalFragment();
            }
        }

        @Override
        public int getCount() {
            // Three pages below Android 10 to make room for the extra legacy page, two from
            // Android 10 on.
            return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q ? 3 : 2;
        }
    }

    public final MaterialButton getNextButton() {
        return nextButton;
    }
}
