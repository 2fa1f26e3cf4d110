/*
 * Drives the purchase screen (SupportActivity with SupportViewModel), the About screen and the
 * welcome pages under Robolectric, with no billing store reachable. Prices are fed straight into
 * the view model with SkuDetails built from JSON, and purchase results go into onPurchasesUpdated
 * directly. The AudioState singleton, shared by all these screens, holds the sale timer, purchase
 * flags and onboarding state that the tests set and check. onboardedMain and the welcome test go
 * through AndroidHost so launched activities and service starts are followed. Sale times are
 * parsed from the displayed countdown and compared with a tolerance, because the sale counts on
 * the wall clock.
 */
package com.rallalio.equalizes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.card.MaterialCardView;
import com.rallalio.equalizes.ui.activities.AboutActivity;
import com.rallalio.equalizes.ui.activities.MainActivity;
import com.rallalio.equalizes.ui.activities.SettingsActivity;
import com.rallalio.equalizes.ui.activities.WelcomeActivity;
import com.rallalio.equalizes.ui.activities.support.SupportActivity;

import java.util.concurrent.TimeUnit;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.binding.AboutBinding;
import app.equalizer.util.AudioState;
import app.equalizer.util.Security;
import support.ProductType;
import support.SupportViewModel;

/** The purchase screen, the About screen and the welcome pages, as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class SupportAboutWelcomeTest {
    private static final AudioState STATE = AudioState.INSTANCE;
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean selected(Activity a, int cardId) {
        // A card counts as selected only when its stroke colour is exactly #212121.
        return ((MaterialCardView) a.findViewById(cardId)).getStrokeColor() == Color.parseColor("#212121");
    }

    private static SkuDetails sku(String id, String type, String price, long micros) throws Exception {
        // price_amount_micros is the price times 1,000,000, so 2000000 means 2.00 and 23990000
        // means 23.99.
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\"}");
    }

    private static SupportViewModel vm(SupportActivity a) {
        // A provider scoped to the activity returns the same view model instance the activity
        // itself uses.
        return new ViewModelProvider(a).get(SupportViewModel.class);
    }

    private static void priced(SupportActivity a) throws Exception {
        SupportViewModel vm = vm(a);
        // In-app and subscription prices arrive in separate calls, and the cards must keep both
        // sets.
        vm.onSkuDetailsListQueried(Arrays.asList(sku("two_dollar", "inapp", "$2.00", 2000000),
                sku("strikethrough_price", "inapp", "$2.99", 2990000)));
        vm.onSkuDetailsListQueried(Arrays.asList(sku("product_yearly", "subs", "$23.99", 23990000),
                sku("product_monthly", "subs", "$2.99", 2990000)));
        idleMainLooper();
    }

    private static long saleMillis(SupportActivity a) {
        // Parses "Sale ends in HH:MM:SS" into milliseconds. For example, 17:59:55 gives
        // (17*60+59)*60+55 = 64 795 s, which is 64 795 000 ms.
        String[] hms = text(a, R.id.sale_time_left_text).replace("Sale ends in ", "").split(":");
        return ((Long.parseLong(hms[0]) * 60 + Long.parseLong(hms[1])) * 60 + Long.parseLong(hms[2])) * 1000;
    }

    private static BillingResult result(int code) {
        // A billing result carrying only the response code.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static Activity onboardedMain() throws Exception {
        // Onboarding is marked done before launching so MainActivity stays open instead of handing
        // off to the welcome pages.
        STATE.init(RuntimeEnvironment.getApplication());
        STATE.setOnboardingState(1);
        AndroidHost host = new AndroidHost();
        Activity main = AndroidHost.launch(new Intent(host.app, MainActivity.class));
        host.deliverStarts();
        return main;
    }

    // Job 1: three plans, one-time selected, no store: no prices, no buying; the sale ticks and
    // carries over to the next opening.
    @Test
    public void purchaseScreenOpensUnpaidWithTickingSaleKeptAcrossOpenings() {
        ActivityController<SupportActivity> first = Robolectric.buildActivity(SupportActivity.class).setup();
        SupportActivity a = first.get();
        idleMainLooper();
        String screen = AndroidHost.texts(a.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Yearly\n") && screen.contains("Monthly\n") && screen.contains("One time\n"));
        assertTrue(selected(a, R.id.donate_card));
        assertFalse(selected(a, R.id.annual_card) || selected(a, R.id.monthly_card));
        assertFalse(a.findViewById(R.id.donate_button).isEnabled());
        // The concatenation is empty only when all three price texts are empty.
        assertEquals("", text(a, R.id.one_time_price_text) + text(a, R.id.monthly_price_text) + text(a, R.id.annual_price_text));
        assertTrue(text(a, R.id.sale_time_left_text).matches("Sale ends in \\d\\d:\\d\\d:\\d\\d"));
        long opened = saleMillis(a);
        // A first opening starts a sale of more than 17 and at most 24 hours.
        assertTrue(opened > 17 * 3600_000L && opened <= 24 * 3600_000L);
        idleMainLooper(5, TimeUnit.SECONDS);
        // Five seconds of looper time take exactly 5000 ms off, so the countdown ticks with the
        // main looper here.
        assertEquals(opened - 5000, saleMillis(a));
        // Logged under the activity's tag when billing setup fails.
        assertTrue(ShadowLog.getLogsForTag("SupportActivity").stream()
                .anyMatch(l -> l.msg.equals("onBillingSetupFinished: failed")));
        // Ends the first screen's lifecycle before the second opening.
        first.pause().stop().destroy();

        // Ten minutes pass (the sale counts on the wall clock): the next opening resumes 10 min lower.
        STATE.setSaleLastUpdated(STATE.getSaleLastUpdated() - 600_000);
        SupportActivity again = Robolectric.buildActivity(SupportActivity.class).setup().get();
        idleMainLooper();
        assertNear(opened - 5000 - 600_000, saleMillis(again));
    }

    /** The sale runs on the real wall clock: a few seconds of test time may pass. */
    private static void assertNear(long expected, long actual) {
        // actual must be no more than expected, and less than 10 s below it.
        assertTrue(expected + " vs " + actual, actual <= expected && actual > expected - 10_000);
    }

    // Job 2: prices fill the cards; a card tap selects it and asks billing for the flow, which
    // (no store) answers with an error: toast, button back.
    @Test
    public void pricesFillTheCardsAndACardTapAsksForTheBillingFlow() throws Exception {
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        priced(a);
        assertEquals("$2.99 / month", text(a, R.id.monthly_price_text));
        // The annual text uses the full yearly price; the split 23.99 / 12 = 1.999 shows as $2.00.
        assertEquals("Charged $23.99 per year", text(a, R.id.annual_price_text));
        assertEquals("or $2.00 / month", text(a, R.id.annual_monthly_price_text));
        assertEquals("$2.00 one time", text(a, R.id.one_time_price_text));
        assertEquals("$2.99", text(a, R.id.one_time_strikethrough_text));
        // 2.00 against 2.99 is about 33% off, which rounds to 30.
        assertEquals("30% off", text(a, R.id.discount_text));
        assertTrue(a.findViewById(R.id.donate_button).isEnabled());

        // The tap moves the selection to the annual card and asks billing for a flow. Because no
        // store is reachable, that ends in the error toast, with the button shown and the progress
        // bar hidden.
        a.findViewById(R.id.annual_card).performClick();
        assertTrue(selected(a, R.id.annual_card));
        assertFalse(selected(a, R.id.donate_card));
        idleMainLooper();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.donate_button).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
    }

    // Job 3: failed or cancelled → toast and button back; an unverified purchase grants nothing.
    @Test
    public void failedCancelledAndUnverifiedPurchasesGrantNothing() throws Exception {
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        for (int code : new int[] {BillingResponseCode.USER_CANCELED, BillingResponseCode.ERROR}) {
            // The screen is put into its waiting state first, so the asserts show
            // onPurchasesUpdated undoing it for each failure code.
            a.findViewById(R.id.donate_button).setVisibility(View.INVISIBLE);
            a.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            a.onPurchasesUpdated(result(code), null);
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, a.findViewById(R.id.donate_button).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
        }
        // A purchase whose signature the app's check does not accept: even with an OK result it is
        // refused, nothing is granted and the screen stays open.
        Purchase forged = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"two_dollar\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":true}", "c2lnbmF0dXJl");
        a.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(forged));
        idleMainLooper();
        assertEquals("Invalid purchase. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(STATE.isPurchased());
        assertFalse(a.isFinishing());
    }

    // Job 3: a purchase (the test's own onPurchased) removes the ads and the remove-ads item from
    // the running main screen and shows the pro rows in the settings.
    @Test
    public void purchaseRemovesAdsAndMenuItemAndShowsProSettings() throws Exception {
        Activity main = onboardedMain();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_remove_ads).isVisible());
        // Opening the remove-ads item records a SupportActivity intent, which launch then follows.
        assertTrue(menu.performIdentifierAction(R.id.action_remove_ads, 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        SupportActivity support = (SupportActivity) AndroidHost.launch(opened);

        support.findViewById(R.id.monthly_card).performClick();
        // Called directly with the monthly card selected, so a subscription rather than a one-time
        // purchase is recorded.
        vm(support).onPurchased(app);
        idleMainLooper();
        assertTrue(STATE.hasSubscription());
        assertEquals("Subscribed successfully. Thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(support.isFinishing());
        // The already-running main screen hides its ad container and the remove-ads menu item
        // without being reopened.
        assertEquals(View.GONE, main.findViewById(R.id.rl_ad_container).getVisibility());
        assertFalse(menu.findItem(R.id.action_remove_ads).isVisible());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // For each setting, the full row is visible and its "_equalizer_pro" counterpart is
        // hidden.
        for (String key : new String[] {"bass_boost_freq", "bass_boost_max_gain", "loudness_max_gain"}) {
            assertTrue(key, prefs.findPreference(key).isVisible());
            assertFalse(key, prefs.findPreference(key + "_equalizer_pro").isVisible());
        }
    }

    // Which plan is recorded, how the discount rounds, and how the yearly price is split by month.
    @Test
    public void purchaseKindDiscountRoundingAndMonthlySplit() throws Exception {
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        SupportViewModel vm = vm(a);
        // 50 is the discount before any strikethrough price is known, and a one-time price alone
        // leaves it unchanged.
        assertEquals(50, vm.getDiscountPercent());
        vm.onSkuDetailsListQueried(Collections.singletonList(sku("two_dollar", "inapp", "$2.00", 2000000)));
        assertEquals(50, vm.getDiscountPercent());
        // Each case is {price micros, strikethrough micros, expected percent}: 1 - 2.00/2.99 ≈ 33%
        // gives 30, 1 - 1/4 = 75% gives 80, and 1 - 1.99/2.00 = 0.5% gives 0. The discount is
        // rounded to a multiple of ten.
        long[][] cases = {{2000000, 2990000, 30}, {1000000, 4000000, 80}, {1990000, 2000000, 0}};
        for (long[] c : cases) {
            vm.onSkuDetailsListQueried(Arrays.asList(sku("two_dollar", "inapp", "x", c[0]),
                    sku("strikethrough_price", "inapp", "x", c[1])));
            assertEquals(c[2], vm.getDiscountPercent());
        }
        // The price text uses a comma, yet the split is "€4.00": 47.99 / 12 = 3.999 is computed
        // from the micros and formatted with a dot, keeping the currency sign.
        vm.onSkuDetailsListQueried(Collections.singletonList(sku("product_yearly", "subs", "€47,99", 47990000)));
        assertEquals("€4.00", vm.getPriceMap().get(ProductType.ANNUAL_MONTHLY));
        idleMainLooper();

        // One-time is selected; billing saying the item is already owned records it.
        a.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        idleMainLooper();
        assertTrue(STATE.isInappRestored());
        assertFalse(STATE.hasSubscription());
        assertEquals("Purchased successfully. Thank you!", ShadowToast.getTextOfLatestToast());
    }

    // The sale resumes from the stored remainder minus the time since its last tick; at one
    // second or less (or on a first opening) a fresh sale of 17 to 24 hours starts.
    @Test
    public void saleTimerResumeRules() {
        STATE.init(app);
        // One hour is left, last counted ten minutes ago, so 3 600 000 - 600 000 = 3 000 000 ms
        // should be shown.
        STATE.setSaleTimeLeft(3_600_000L);
        STATE.setSaleLastUpdated(System.currentTimeMillis() - 600_000L);
        ActivityController<SupportActivity> c = Robolectric.buildActivity(SupportActivity.class).setup();
        idleMainLooper();
        assertNear(3_000_000, saleMillis(c.get()));
        c.pause().stop().destroy();

        // One second left with no time elapsed is at or below the one-second limit, so a fresh
        // sale of 17 to 24 hours starts instead.
        STATE.setSaleTimeLeft(1000L);
        STATE.setSaleLastUpdated(System.currentTimeMillis());
        SupportActivity fresh = Robolectric.buildActivity(SupportActivity.class).setup().get();
        idleMainLooper();
        long left = saleMillis(fresh);
        assertTrue(left > 17 * 3600_000L && left <= 24 * 3600_000L);
    }

    // A real RSA check; the app's placeholder key is refused.
    @Test
    public void securityVerifiesOnlyAGoodSignatureAndRefusesThePlaceholderKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String data = "{\"productId\":\"two_dollar\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        // The public key is passed as Base64 of its standard encoded form, with the SHA1withRSA
        // signature over the same data.
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        assertTrue(Security.verifyPurchase(key, data, signature));
        // Changing the signed data must make verification fail.
        assertFalse(Security.verifyPurchase(key, data.replace("two", "ten"), signature));
        try {
            // This fixed key string must be refused with an IOException rather than a false
            // result.
            Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", data, signature);
            fail("placeholder key accepted");
        } catch (IOException expected) {
        }
    }

    // Job 4: the About screen's rows.
    @Test
    public void aboutScreenRowsOpenTheirTargets() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AboutBinding b = a.getBinding();
        // The version text and the free-edition label shown when nothing is purchased.
        assertEquals("4.5.8", b.versionText.getText().toString());
        assertEquals("Equalizer free version", b.editionText.getText().toString());

        b.licensesItem.performClick();
        idleMainLooper();
        // The licenses row shows its dialog under the "LicensesDialog" tag.
        DialogFragment licenses = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("LicensesDialog");
        assertTrue(licenses.getDialog().isShowing());

        View[] rows = {b.rateItem, b.moreAppsItem, b.documentItem, b.instagramItem, b.telegramItem};
        String[] urls = {"https://play.google.com/store/apps/details?id=com.example.equalizer",
                "https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
                "https://docs.google.com/document/d/DOCUMENT_ID/edit?usp=sharing",
                "https://www.instagram.com/example_account/", "https://t.me/example_channel"};
        // Each of the five rows must start an ACTION_VIEW intent for its own web address, in the
        // same order as the urls array.
        for (int i = 0; i < rows.length; i++) {
            rows[i].performClick();
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(urls[i], sent.getDataString());
        }
        b.contactItem.performClick();
        // The contact row wraps a mailto intent in a chooser instead of sending it directly.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", mail.getDataString());

        b.supportItem.performClick();
        // Without a purchase, the support row opens the purchase screen.
        assertEquals(SupportActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 4: pro texts for a purchase the test sets; a subscriber's support row manages the plan.
    @Test
    public void aboutScreenShowsProForAPurchase() {
        STATE.init(app);
        // A one-time purchase alone switches the edition and upgrade texts to Pro.
        STATE.setOneTimePurchase(true);
        AboutBinding b = Robolectric.buildActivity(AboutActivity.class).setup().get().getBinding();
        assertEquals("Equalizer Pro version", b.editionText.getText().toString());
        assertEquals("Upgraded to Equalizer Pro", b.upgradeText.getText().toString());
        b.supportItem.performClick();
        // For a one-time buyer the support row starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        STATE.setSubscribed(true);
        b = Robolectric.buildActivity(AboutActivity.class).setup().get().getBinding();
        assertTrue(b.upgradeText.getText().toString().startsWith("You can cancel your subscription"));
        b.supportItem.performClick();
        // For a subscriber the support row opens the store's subscription management page instead.
        assertEquals("https://play.google.com/store/account/subscriptions",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    // Job 5: a fresh install goes intro → final, Finish stores onboarding and opens the main
    // screen, and the next start goes straight there.
    @Test
    public void welcomePagesOnAFreshInstallThenStraightToMain() throws Exception {
        // Nothing is set on AudioState first, so the launcher lands on the welcome pages as on a
        // fresh install.
        AndroidHost host = new AndroidHost();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = AndroidHost.launch(launcher);
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pager = welcome.findViewById(R.id.welcome_view_pager);
        Button next = welcome.findViewById(R.id.welcome_next_button);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Next", next.getText().toString());
        next.performClick();
        idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Finish", next.getText().toString());
        // The welcome state stays 0 until Finish is tapped on the last page, then becomes 1, and
        // the main screen is started.
        assertEquals(0, STATE.getWelcomeState());
        next.performClick();
        assertEquals(1, STATE.getWelcomeState());
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // The same launcher intent now goes straight to MainActivity, which stays open.
        Activity again = AndroidHost.launch(launcher);
        assertTrue(again instanceof MainActivity);
        assertFalse(again.isFinishing());
    }

    // Job 6: with no store the restored-purchase query leaves the app unpaid: no restore toast,
    // no purchase flag, ads and the remove-ads item stay.
    @Test
    public void mainScreenRestoreQueryAnswersUnpaid() throws Exception {
        MainActivity main = (MainActivity) onboardedMain();
        // With no store reachable, the query shows no toast and leaves every purchase flag, the
        // ads and the menu item as they were.
        main.queryPurchases();
        idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(STATE.isPurchased());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_ad_container).getVisibility());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_remove_ads).isVisible());

        // A failed query never clears a purchase already recorded (here set by the test).
        STATE.setSubscribed(true);
        // A failed query must keep a subscription that was already recorded.
        main.queryPurchases();
        idleMainLooper();
        assertTrue(STATE.hasSubscription());
        assertNull(ShadowToast.getLatestToast());
    }
}
