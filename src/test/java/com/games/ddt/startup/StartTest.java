/*
 * Robolectric tests of the start-up path. EntryActivity routes after a delay either to
 * MainActivity or to the asset-pack screen. That screen either fetches the packs and continues or
 * shows a no-network dialog. MainActivity comes up full screen with a splash that goes away once
 * the engine reports game start.
 */
package com.games.ddt.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.rallabex.ddten.R;
import com.rallabex.ddten.host.EngineTestBase;
import com.zentarel.lib.Native;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** S1 app start, S2 asset-pack screen, S3 MainActivity lifecycle. */
public class StartTest extends EngineTestBase {

    /**
     * Asserts that nothing has started yet, then advances the main looper 500 ms and returns what
     * started, which proves the routing is deferred.
     */
    private static Intent startedAfterDelay(android.app.Activity from) {
        assertNull(shadowOf(from).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(from).getNextStartedActivity();
    }

    private static ViewGroup frame(MainActivity main) {
        // The first child of the content view is the frame whose children the splash tests count.
        return (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void entryStartsMainActivityWhichShowsTheLogoSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.zentarel.lib.Application);
        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class);
        // Set before setup so onCreate reads this value; with it, routing goes to MainActivity,
        // unlike the shipped value in the next test.
        entry.get().AabConfig = "AAB_FAST_FILLOW=0";
        entry.setup();
        Intent next = startedAfterDelay(entry.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup frame = frame(main);
        // The splash is the frame's topmost, last-added child.
        RelativeLayout splash = (RelativeLayout) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(Color.WHITE, ((ColorDrawable) splash.getBackground()).getColor());
        assertEquals(R.drawable.entry, shadowOf(((ImageView) splash.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shippedFastFollowConfigRoutesToTheAssetPackScreen() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(AabHotActivity.class.getName(), startedAfterDelay(entry).getComponent().getClassName());
    }

    @Test
    public void assetPackScreenFetchesBothPacksShowsProgressAndStartsMain() throws Exception {
        // Configures a pack store for this test only; the finally block clears its property so
        // other tests, such as the no-network one, run without a store.
        useAssetPackStore(1_072_128);
        try {
            AabHotActivity screen = Robolectric.buildActivity(AabHotActivity.class).setup().get();
            // peek leaves the started intent in place for the get on the next line.
            await("MainActivity", () -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            ProgressBar bar = screen.findViewById(R.id.aab_bar);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(100, bar.getProgress());
            assertEquals("2.04m/2.04m", ((TextView) screen.findViewById(R.id.aab_text)).getText().toString());
            assertEquals(screen.getString(R.string.abb_download2), ((TextView) screen.findViewById(R.id.aab_text2)).getText().toString());
            // The second pack's file is checked after MainActivity has been launched with the
            // screen's intent.
            Robolectric.buildActivity(MainActivity.class, next).setup();
            assertTrue(new File(Native.tryGetFastFollowResPath("second_fast_follow_asset"), "data.bin").isFile());
        } finally {
            System.clearProperty(AssetPackManagerFactory.STORE_PROPERTY);
        }
    }

    @Test
    public void failedStateQueryShowsTheNoNetworkDialog() {
        // No store property is set here, so the state query fails and the screen stops at the
        // dialog, with the bar hidden and nothing started.
        AabHotActivity screen = Robolectric.buildActivity(AabHotActivity.class).setup().get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.abb_tips_notnetwork), ((TextView) dialog.findViewById(R.id.aab_content)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.aab_bar).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void mainActivityRunsFullScreenAndFadesTheSplashOnGameStart() {
        MainActivity main = launchMain();
        // launchMain leaves Native.context pointing at this activity.
        assertSame(main, Native.context);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int views = frame(main).getChildCount();
        Native.gameStart();
        // 1200 ms gives the fade time to finish, after which the frame holds one view fewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(views - 1, frame(main).getChildCount());
    }
}
