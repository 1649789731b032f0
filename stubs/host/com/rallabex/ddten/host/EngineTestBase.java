// The engine's native side for tests: runs under Robolectric with every engine shadow, clears the
// native log before each test, and launches MainActivity as the engine's host activity. Tests of
// the app's jobs extend it.
package com.rallabex.ddten.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.games.ddt.startup.MainActivity;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SDKJNIShadow.class, EngineShadows.NativeShadow.class, EngineShadows.PhotoHelperShadow.class,
        EngineShadows.GroupHelperShadow.class, EngineShadows.DownloaderShadow.class, EngineShadows.HttpClientShadow.class,
        EngineShadows.CosManagerShadow.class, EngineShadows.PermissionUtilsShadow.class})
public abstract class EngineTestBase {
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startEngineSide() {
        NativeLog.clear();
    }

    /**
     * FileDownloader binds to its download service, which Robolectric does not start: this runs
     * the real service in this process. Call it before a download.
     */
    public static void connectFileDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> service = FileDownloadService.SeparateProcessService.class;
        PrintStream err = System.err;
        // The service warns on stderr that its settings belong to its own process; here it has none.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        } finally {
            System.setErr(err);
        }
    }

    /**
     * A scratch folder holding both fast-follow packs, each one file data.bin of this many bytes,
     * made the asset-pack stand-in's store (clear AssetPackManagerFactory.STORE_PROPERTY after).
     */
    public static void useAssetPackStore(int bytes) throws IOException {
        File store = Files.createTempDirectory("packs").toFile();
        for (String pack : new String[]{"first_fast_follow_asset", "second_fast_follow_asset"}) {
            new File(store, pack).mkdirs();
            Files.write(new File(store, pack + "/data.bin").toPath(), new byte[bytes]);
        }
        System.setProperty(AssetPackManagerFactory.STORE_PROPERTY, store.getPath());
    }

    /** MainActivity created, started and resumed, as the engine's host activity. */
    protected MainActivity launchMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainController.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving 10 ms a step (for delayed posts), until the condition
     * holds; fails after 10 s.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; native log: " + NativeLog.lines());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a native callback of this "Class.method" name is logged; returns the latest. */
    public static NativeLog.Entry awaitNative(String name) {
        await(name, () -> NativeLog.last(name) != null);
        return NativeLog.last(name);
    }
}
