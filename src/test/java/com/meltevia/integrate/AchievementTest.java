/*
 * Tests of store rating, Play Games achievements and leaderboards, driven through MainActivity's
 * JSON entry points. PlayGames is reset before each test so sign-in, unlocks, steps and scores
 * start empty. The achievement helper clears NativeLog, makes the call, lets the main looper run,
 * and returns the callback's argument, or null when the call answered nothing.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.games.ddt.startup.MainActivity;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Set;

/** Store rating, achievements and leaderboards, as the engine asks MainActivity for them. */
public class AchievementTest extends EngineTestBase {
    private static final String ACHIEVEMENT = "SDKJNI.openAchievementSystemCallback";
    private static final String EVALUATION = "SDKJNI.openEvaluationSystemCallback";
    private MainActivity main;

    @Before
    public void setUp() {
        PlayGames.reset();
        main = launchMain();
    }

    private String achievement(String info) {
        NativeLog.clear();
        main.openAchievementSystem(info);
        idle();
        NativeLog.Entry answer = NativeLog.last(ACHIEVEMENT);
        // Null means no answer was logged, which is how successful commits, steps and scores
        // behave in these tests.
        return answer == null ? null : (String) answer.args[0];
    }

    @Test
    public void storePageOpensWhenAMarketAppIsThereElseAnswersMinusOne() {
        // Type is given as the string "1". With no app able to take a market intent, the answer is
        // -1 and nothing starts.
        main.openEvaluationSystem("{\"type\":\"1\"}");
        assertEquals("{\"errorCode\":-1,\"errorMessage\":\"\"}", NativeLog.last(EVALUATION).args[0]);
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rallabex.ddten"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registering a resolver for the exact market intent lets the same request open the store
        // page and answer 0.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);

        main.openEvaluationSystem("{\"type\":\"1\"}");
        assertEquals("{\"errorCode\":0,\"errorMessage\":\"\"}", NativeLog.last(EVALUATION).args[0]);
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void inAppReviewAnswersItsOutcomeAndBadJsonAnswersMinusOne() {
        main.openEvaluationSystem("{\"type\":2}");
        // Under the test host there is no store to show the review, so the flow fails.
        assertEquals("{\"errorCode\":-1,\"errorMessage\":\"\"}", awaitNative(EVALUATION).args[0]);

        NativeLog.clear();
        // Unparsable JSON answers -1 at once, without waiting on the looper.
        main.openEvaluationSystem("{type");
        assertEquals("{\"errorCode\":-1,\"errorMessage\":\"\"}", NativeLog.last(EVALUATION).args[0]);
        main.openEvaluationSystem("{}");
        // The "{}" call adds one more answer, so the two calls since the clear leave two entries.
        assertEquals(2, NativeLog.entries().size());
    }

    @Test
    public void commitSignsInFirstAndUnlocksOnlyAtAHundredPercent() {
        assertFalse(PlayGames.isSignedIn());
        // The caller needs no prior sign-in: the commit signs in by itself and answers nothing on
        // success.
        assertNull(achievement("{\"type\":2,\"achievementId\":\"first-win\",\"achievementFinishPercent\":100}"));
        assertTrue(PlayGames.isSignedIn());
        assertEquals(Set.of("first-win"), PlayGames.unlockedAchievements());

        assertEquals("{\"type\":2,\"errorCode\":203,\"errorMessage\":\"finishPercent value should equals 100 when you commit\"}",
                achievement("{\"type\":2,\"achievementId\":\"ten-wins\",\"achievementFinishPercent\":\"99\"}"));
        assertEquals("{\"type\":2,\"errorCode\":203,\"errorMessage\":\"achievementId cannot be null\"}",
                achievement("{\"type\":2,\"achievementFinishPercent\":\"100\"}"));
        // Empty info gives type 0 in the answer.
        assertEquals("{\"type\":0,\"errorCode\":203,\"errorMessage\":\"openAchievementSystem param is null\"}", achievement(""));
        assertEquals(Set.of("first-win"), PlayGames.unlockedAchievements());
    }

    @Test
    public void stepsAddUp() {
        achievement("{\"type\":3,\"achievementId\":\"hundred-shots\",\"achievementStep\":\"5\"}");
        // Steps given as the string "5" and as the number 7 both count, adding up to 12.
        achievement("{\"type\":3,\"achievementId\":\"hundred-shots\",\"achievementStep\":7}");
        assertEquals(12, PlayGames.achievementSteps("hundred-shots"));
        assertEquals("{\"type\":3,\"errorCode\":203,\"errorMessage\":\"step cannot be null\"}",
                achievement("{\"type\":3,\"achievementId\":\"hundred-shots\"}"));
    }

    @Test
    public void screensOpenAndScoresAreSubmitted() {
        achievement("{\"type\":1}");
        ShadowActivity.IntentForResult screen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, screen.intent.getAction());
        // 9003 here and 9004 below are the request codes the screens are started with for result.
        assertEquals(9003, screen.requestCode);

        achievement("{\"type\":4}");
        screen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, screen.intent.getAction());
        assertEquals(9004, screen.requestCode);

        achievement("{\"type\":5,\"achievementId\":\"season-1\",\"achievementScore\":\"1200\"}");
        // A lower second score leaves the best at 1200.
        achievement("{\"type\":5,\"achievementId\":\"season-1\",\"achievementScore\":900}");
        assertEquals(Long.valueOf(1200), PlayGames.bestScore("season-1"));
        // None of the screen or score requests logged an answer.
        assertTrue(NativeLog.entries().isEmpty());
    }
}
