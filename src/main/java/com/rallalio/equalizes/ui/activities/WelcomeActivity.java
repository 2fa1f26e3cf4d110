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
     * Advances one page until the last one. On the last page it marks onboarding state 1, then
     * finishes and starts MainActivity with transitions suppressed.
     */
    private static final void onNextClick(WelcomeActivity this$0, SectionsPagerAdapter sectionsPagerAdapter, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(sectionsPagerAdapter, "$mSectionsPagerAdapter");
        ViewPager viewPager = this$0.viewPager;
        // A missing pager counts as page 0. The bound count minus one must match the finish-label
        // rule in onPageSelected.
        if ((viewPager == null ? 0 : viewPager.getCurrentItem()) < sectionsPagerAdapter.getCount() - 1) {
            ViewPager viewPager2 = this$0.viewPager;
            if (viewPager2 != null) {
                viewPager2.setCurrentItem((viewPager2 == null ? 0 : viewPager2.getCurrentItem()) + 1);
                return;
            }
            return;
        }
        AudioState.INSTANCE.setOnboardingState(1);
        Intent intent = new Intent(this$0, MainActivity.class);
        this$0.finish();
        this$0.overridePendingTransition(0, 0);
        this$0.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        AudioState.INSTANCE.applyTheme(this);
        setContentView(R.layout.activity_welcome);
        viewPager = (ViewPager) findViewById(R.id.welcome_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.welcome_tab_layout);
        nextButton = (MaterialButton) findViewById(R.id.welcome_next_button);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(supportFragmentManager);
        ViewPager viewPager2 = viewPager;
        if (viewPager2 != null) {
            viewPager2.setAdapter(sectionsPagerAdapter);
        }
        // If linking tabs to the pager throws, the error is recorded and onboarding is skipped as
        // if completed. onCreate still continues and wires the button afterwards.
        try {
            TabLayout tabLayout2 = tabLayout;
            if (tabLayout2 != null) {
                tabLayout2.setupWithViewPager(viewPager);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AudioState.INSTANCE.setOnboardingState(1);
            Intent intent = new Intent(this, MainActivity.class);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }
        Button button = nextButton;
        if (button != null) {
            button.setOnClickListener(view -> onNextClick(WelcomeActivity.this, sectionsPagerAdapter, view));
        }
        ViewPager viewPager3 = viewPager;
        if (viewPager3 != null) {
            viewPager3.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // Every page except the last shows "next", and the last shows "finish". This
                    // uses the same count - 1 boundary as onNextClick.
                    if (i < sectionsPagerAdapter.getCount() - 1) {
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
            super(fragmentManager, 1);
            Intrinsics.checkNotNullParameter(WelcomeActivity.this, "this$0");
            Intrinsics.checkNotNullParameter(fragmentManager, "fm");
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return new WelcomeIntroFragment();
            } else if (i == 1) {
                if (android.os.Build.VERSION.SDK_INT < 29) {
                    return new WelcomeLegacyFragment();
                }
                return new WelcomeFinalFragment();
            } else if (i == 2) {
                return new WelcomeFinalFragment();
            } else {
                return new WelcomeFinalFragment();
            }
        }

        @Override
        public int getCount() {
            // Below SDK 29 there are three pages (intro, legacy, final); from 29 there are two
            // (intro, final).
            return android.os.Build.VERSION.SDK_INT < 29 ? 3 : 2;
        }
    }

    /**
     * Read by the page-change listener. It is null if the layout has no welcome_next_button.
     */
    public final MaterialButton getNextButton() {
        return nextButton;
    }
}
