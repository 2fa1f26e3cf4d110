package com.rallalio.equalizes;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.rallalio.equalizes.services.ForegroundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does for ForegroundService what Android does and Robolectric leaves out: one service instance
 * answers every bind and receives every start and stop that the app sends it.
 */
public final class AndroidHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<ForegroundService> controller;
    public final ForegroundService service;

    public AndroidHost() {
        // Android has one Application per process; the view model factory keeps the first one it
        // sees in a static field, which would be an earlier test's here.
        try {
            java.lang.reflect.Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(app, ForegroundService.class);
        controller = Robolectric.buildService(ForegroundService.class, intent).create();
        service = controller.get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ForegroundService.class), service.onBind(intent));
    }

    /** Hands every start the app sent since the last call to the service; returns the last intent. */
    public Intent deliverStarts() {
        Intent last = null;
        Intent next;
        ShadowLooper.idleMainLooper();
        while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() != null && ForegroundService.class.getName().equals(next.getComponent().getClassName())) {
                service.onStartCommand(next, 0, 1);
                last = next;
            }
            ShadowLooper.idleMainLooper();
        }
        return last;
    }

    /** Starts the activity, and each activity it opens of this app, as Android would; returns the last one. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The texts a person sees on the screen, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || offPage(view)) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** A ViewPager keeps its neighbour pages laid out off screen: only the current one is seen. */
    private static boolean offPage(View view) {
        if (!(view.getParent() instanceof ViewPager) || !(view.getLayoutParams() instanceof ViewPager.LayoutParams)
                || ((ViewPager.LayoutParams) view.getLayoutParams()).isDecor) return false;
        try {
            java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(view.getLayoutParams()) != ((ViewPager) view.getParent()).getCurrentItem();
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
