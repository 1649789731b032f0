/*
 * Drives DownloaderActivity against a local store directory holding one expansion file, then
 * checks that AlarmReceiver starts a fresh download once that file is gone.
 */
package com.ixtefen.game.ddt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import com.games.ddt.startup.EntryActivity;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.rallabex.ddten.R;
import com.rallabex.ddten.host.EngineTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** S5 OBB download screen and AlarmReceiver. */
public class DownloaderActivityTest extends EngineTestBase {

    @Test
    public void downloadsTheMainExpansionFileThenStartsTheNamedActivity() throws Exception {
        File store = Files.createTempDirectory("obb").toFile();
        // The store holds a 200,000-byte file of zeros under the name the screen asks for, and the
        // copy checked below must match this length.
        Files.write(new File(store, "main.75.com.rallabex.ddten.obb").toPath(), new byte[200_000]);
        System.setProperty(DownloaderClientMarshaller.STORE_PROPERTY, store.getPath());
        ShadowEnvironment.addExternalDir(new File(store, "sdcard").getPath());
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), DownloaderActivity.class)
                    .putExtra("ddtvn", EntryActivity.class.getName());
            DownloaderActivity screen = Robolectric.buildActivity(DownloaderActivity.class, start).setup().get();
            await("next activity", () -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(EntryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals(100, ((ProgressBar) screen.findViewById(R.id.obb_progress)).getProgress());
            File obb = new File(screen.getObbDir(), "main.75.com.rallabex.ddten.obb");
            assertEquals(200_000, obb.length());

            obb.delete();
            // With the copy deleted, one alarm broadcast is enough to bring the file back.
            new AlarmReceiver().onReceive(screen, new Intent());
            await("download again", obb::isFile);
        } finally {
            // Cleared so the store setting doesn't reach other tests.
            System.clearProperty(DownloaderClientMarshaller.STORE_PROPERTY);
        }
    }
}
