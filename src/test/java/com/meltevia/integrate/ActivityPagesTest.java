/*
 * Checks that MainActivity's share-and-like and invitation-code calls open a web page only after
 * SDK init has finished. Before init, nothing is started. After init, each call starts a
 * WebActivity whose URL is the backend base URL, then a page path, then a query. The query holds
 * the configured appId and packageId plus the roleId and serverId taken from the role JSON. The
 * roleName in that JSON does not appear in the expected query.
 */
package com.meltevia.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.games.ddt.startup.MainActivity;
import com.rallabex.ddten.R;
import com.rallabex.ddten.backend.Backend;
import com.rallabex.ddten.host.EngineTestBase;
import com.zentarel.lib.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The share-and-like and invitation-code pages, as the engine asks MainActivity for them. */
public class ActivityPagesTest extends EngineTestBase {
    private static final String ROLE = "{\"roleId\":\"r9\",\"roleName\":\"Ada\",\"serverId\":\"s3\"}";

    @After
    public void tearDown() throws Exception {
        // SdkTestSupport.settle runs after every test as the shared teardown, whatever the test's
        // outcome.
        SdkTestSupport.settle();
    }

    @Test
    public void pagesOpenOnTheirConfiguredAddressesWithTheRoleIdsOnceInitialised() throws Exception {
        MainActivity main = launchMain();
        Backend backend = SdkTestSupport.startBackend();
        main.showShareAndLikeActivities(ROLE);
        // Before init the call starts no activity at all, and it does not throw.
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

        main.doInitSDK();
        // Init waits on the privacy dialog, and accepting it is what lets init reach
        // SDKJNI.initFinish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_privacy_accept).performClick();
        awaitNative("SDKJNI.initFinish");
        // roleId and serverId come from ROLE. appId and packageId are the configured ids that also
        // appear in the init requests.
        String query = "?appId=10086&packageId=2001&roleId=r9&serverId=s3";
        main.showShareAndLikeActivities(ROLE);
        assertEquals(backend.baseUrl() + "/pages/share_like" + query, opened(main));
        main.showInvitationCodeActivities(ROLE);
        assertEquals(backend.baseUrl() + "/pages/invitation" + query, opened(main));
    }

    private static String opened(MainActivity main) {
        // getNextStartedActivity consumes the intent, so each call returns the page opened since
        // the previous call.
        return shadowOf(main.getApplication()).getNextStartedActivity().getStringExtra(WebActivity.URL_KEY);
    }
}
