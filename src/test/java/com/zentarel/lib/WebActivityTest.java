/*
 * Drives WebActivity under Robolectric. openWebView starts the activity, and the test builds it
 * from the started intent. It then inspects the MyWebView inside myWebFrame through its
 * ShadowWebView. The test checks that http links load in that view and that the back and close
 * buttons work. Other schemes must go out as an intent carrying the link. A file chooser must
 * start a GET_CONTENT request for a result. A download no app can open must leave the browser
 * running.
 */
package com.zentarel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.games.ddt.startup.MainActivity;
import com.rallabex.ddten.R;
import com.rallabex.ddten.host.EngineTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** S4 in-app browser. */
public class WebActivityTest extends EngineTestBase {

    @Test
    public void browserNavigatesHandsOtherSchemesOnChoosesFilesAndCloses() {
        MainActivity main = launchMain();
        WebActivity.openWebView("http://127.0.0.1:1/faq");
        Intent open = shadowOf(main).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, so the view exists and has
        // loaded its first URL before the assertions.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        MyWebView view = (MyWebView) ((FrameLayout) web.findViewById(R.id.myWebFrame)).getChildAt(0);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("http://127.0.0.1:1/faq", shadow.getLastLoadedUrl());

        // A true return with the new URL as the last loaded one shows that WebActivity loads http
        // links in its own view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:1/page2"));
        assertEquals("http://127.0.0.1:1/page2", shadow.getLastLoadedUrl());
        // Forcing canGoBack to true lets the back click lead to exactly one goBack.
        shadow.setCanGoBack(true);
        web.findViewById(R.id.to_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());

        // A market: link is also consumed, but it is not loaded; it goes out as a started activity
        // whose data is the link itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=x"));
        assertEquals("market://details?id=x", shadowOf(main).getNextStartedActivity().getDataString());

        ValueCallback<Uri[]> callback = uris -> { };
        // The anonymous params supply an image GET_CONTENT intent, and true means the chooser
        // request was taken over.
        assertTrue(shadow.getWebChromeClient().onShowFileChooser(view, callback, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        }));
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        // The chooser must be started for a result with MyWebView.REQUEST_SELECT_FILE as its
        // request code.
        assertEquals(MyWebView.REQUEST_SELECT_FILE, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());

        // A download that no app can open is dropped, and the browser stays.
        shadowOf(web.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves throws; reaching the
        // close click shows the listener survives a blob URL with a zip type.
        shadow.getDownloadListener().onDownloadStart("blob:http://127.0.0.1:1/9f2c", "", "", "application/zip", 10);

        web.findViewById(R.id.to_close).performClick();
        // The close button must finish the activity.
        assertTrue(web.isFinishing());
    }
}
