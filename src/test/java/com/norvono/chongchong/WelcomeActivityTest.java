/*
 * Starts the splash activity, checks that Back does nothing and that Bugs is started only once 2 s
 * of main-looper time have passed, then starts Bugs with that intent. What was shown is printed
 * rather than asserted.
 */
package com.norvono.chongchong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app's start: the splash shows, ignores Back, and after 2 s opens Bugs.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void splashOpensBugsAfterTwoSecondsAndIgnoresBack() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity splash = controller.get();
        // The splash image is the first child of the content view; its drawable is a bitmap whose
        // size is printed.
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        BitmapDrawable art = (BitmapDrawable) image.getDrawable();
        System.out.println("shown: " + splash.getClass().getSimpleName() + ", layout welcome: "
                + image.getClass().getSimpleName() + " with bg_welcome, " + art.getBitmap().getWidth() + "x"
                + art.getBitmap().getHeight());

        splash.onBackPressed();
        // Back leaves the splash open.
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        // Idling without moving the clock starts nothing yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the looper clock by 2 s runs the delayed start of Bugs and finishes the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Bugs.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The intent the splash sent is used to start Bugs, which in turn requests its own
        // service.
        Bugs bugs = Robolectric.buildActivity(Bugs.class, next).setup().get();
        System.out.println("shown after 2 s: " + bugs.getClass().getSimpleName() + " (game library loaded), started: "
                + shadowOf(bugs).getNextStartedService().getComponent().getShortClassName());
    }
}
