/*
 * Tests app start-up through the splash screen. splash runs the 3 s delay on the main looper and
 * returns the intent it started. On a first run the guide follows; its start button clears the
 * first-run flag and opens main, whose five tabs are then checked against FragmentFactory. On
 * later runs a stored login is sent for checking: an accepted token refreshes the stored profile,
 * and a refused one clears the login. Leaving the splash before its delay ends opens nothing.
 */
package com.talretia.shop.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.activity.MainActivity;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.fragment.FragmentFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start: splash, first-run guide, main tabs, token check and profile refresh. */
public class LaunchTest extends ShopTest {

    /** Starts the splash screen and returns what it opens 3 s later. */
    static Intent splash() {
        // The clock is moved 3 s from setup, which is the delay after which the splash starts its
        // next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    static void laterRun(Activity any) {
        // Any activity serves only as the Context for the shared preferences; mode 0 is
        // MODE_PRIVATE, and commit writes synchronously.
        any.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
    }

    @Test
    public void firstRunShowsTheGuideThenMainWithItsFiveTabs() {
        // No first-run flag is stored yet, so the splash opens the guide.
        Intent next = splash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.guide_start).performClick();
        // The default of true makes the check fail unless the guide wrote false.
        assertFalse(guide.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_category, R.id.main_tab_activities, R.id.main_tab_nearby, R.id.main_tab_me};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each tab click must move the static pager to that tab's index before its fragment is
            // read.
            assertEquals(i, MainActivity.mViewPager.getCurrentItem());
            Fragment shown = (Fragment) MainActivity.mViewPager.getAdapter().instantiateItem(MainActivity.mViewPager, i);
            // Compares classes only, because the factory makes a new fragment that is not the one
            // shown.
            assertEquals(FragmentFactory.createMainFragment(i).getClass(), shown.getClass());
            assertTrue(shown.isAdded());
        }
        // The app's own image loader settings hold, e.g. one size of each image in memory.
        assertTrue(ImageLoader.getInstance().getMemoryCache() instanceof FuzzyKeyMemoryCache);
    }

    @Test
    public void laterRunChecksTheTokenRefreshesTheProfileAndOpensMain() {
        // An activity that is built but not set up is enough to reach the preferences.
        laterRun(Robolectric.buildActivity(Activity.class).get());
        // The nickname starts as "old", so the wait below passes only once the refreshed profile
        // has overwritten it.
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).putString("token", "seed-token-1").putString("nicheng", "old").commit();
        Intent next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> "张三".equals(TALRETIAApplication.loginInfo.getString("nicheng", "")));
        assertEquals("13800000001", TALRETIAApplication.loginInfo.getString("phone", ""));
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back is pressed after 1 s of the 3 s delay, and the splash is then destroyed before the
        // delay ends.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Moving the clock past the original delay checks that no pending start still fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aRefusedTokenClearsTheLogin() {
        laterRun(Robolectric.buildActivity(Activity.class).get());
        // The token "stale" is one that the server refuses, unlike the "seed-token-" tokens used
        // elsewhere.
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).putString("token", "stale").commit();
        splash();
        waitFor(() -> TALRETIAApplication.loginInfo.getInt("id", 0) == 0);
        // The token is read with a default of "", so this holds whether the key was removed or set
        // to empty.
        assertEquals("", TALRETIAApplication.loginInfo.getString("token", ""));
    }
}
