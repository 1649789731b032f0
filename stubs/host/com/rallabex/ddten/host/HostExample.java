// The host example: plays the engine's native side in a run. It starts a small local file server,
// launches EntryActivity and follows the app to MainActivity, then runs a script of engine calls
// and UI actions, printing every native callback (one line each) and what "dump" shows.
// Run: mvn -B -o test -Dtest=HostExample [-Dhost.script=FILE]   (default: start.script beside it)
// Script lines: call METHOD ARGS (MainActivity), static CLASS.METHOD ARGS, type ID TEXT, click ID,
// tap TEXT (the button of that text on the dialog in front), back, wait MS, dump, permit yes|no
// (the user's answer to the system's permission request), events (what the backend stand-in's log
// center has received), link ID (a tap on the link of that id on the page that the web view in
// front shows);
// "#" starts a comment; ${server} is the file server, ${tmp} a scratch folder.
package com.rallabex.ddten.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.games.ddt.startup.EntryActivity;
import com.games.ddt.startup.MainActivity;
import com.rallabex.ddten.backend.Backend;
import com.rallabex.ddten.backend.LogCenter;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cos.COSClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostExample extends EngineTestBase {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();

    @Test
    public void run() throws Exception {
        File tmp = Files.createTempDirectory("ddt-host").toFile();
        useAssetPackStore(200_000);
        System.setProperty(COSClient.ROOT_PROPERTY, new File(tmp, "cos").getPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(tmp, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "no such file".getBytes();
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Backend.start();
        Files.write(new File(tmp, "hello.txt").toPath(), "hello from the host".getBytes());
        String script = new String(Files.readAllBytes(new File(System.getProperty("host.script",
                "stubs/host/com/rallabex/ddten/host/start.script")).toPath()))
                .replace("${server}", "http://127.0.0.1:" + server.getAddress().getPort())
                .replace("${tmp}", tmp.getPath());
        NativeLog.echo = System.out;
        try {
            connectFileDownloader();
            System.out.println("start EntryActivity");
            // Unlike Android, setup() on a new activity leaves the one below it resumed, since
            // nothing here pauses or stops it. Activities lower in the stack therefore stay in the
            // resumed state until they finish.
            stack.add(Robolectric.buildActivity(EntryActivity.class).setup());
            callers.add(null);
            await("MainActivity", () -> {
                follow();
                return top() instanceof MainActivity;
            });
            for (String line : script.split("\n")) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    step(line);
                } catch (InvocationTargetException e) {
                    System.out.println("error " + e.getCause());
                } catch (Exception e) {
                    System.out.println("error " + e);
                }
                idle();
                follow();
            }
        } finally {
            NativeLog.echo = null;
            server.stop(0);
            Backend.stop();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String rest = parts.length > 2 ? parts[2] : "";
        switch (parts[0]) {
            case "call":
                report(invoke(MainActivity.class, top() instanceof MainActivity ? top() : null, parts[1], rest));
                break;
            case "static":
                int dot = parts[1].lastIndexOf('.');
                report(invoke(Class.forName(parts[1].substring(0, dot)), null, parts[1].substring(dot + 1), rest));
                break;
            case "type":
                ((TextView) view(parts[1])).setText(rest);
                break;
            case "click":
                view(parts[1]).performClick();
                break;
            case "tap":
                // Only the most recently shown dialog is searched, even if an older one is still
                // in front.
                View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), line.substring(4).trim());
                if (button == null) throw new IllegalArgumentException("no button " + line.substring(4).trim());
                button.performClick();
                break;
            case "permit":
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                // Every requested permission gets the same answer: 0 for granted, -1 for denied.
                // The system dialog can instead answer each permission on its own.
                java.util.Arrays.fill(results, parts[1].equals("yes") ? 0 : -1);
                // The activity's own result path for a permission request, which also ends the request.
                Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class, Intent.class, String.class);
                dispatch.setAccessible(true);
                dispatch.invoke(top(), "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results), "host");
                break;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                long end = System.currentTimeMillis() + Long.parseLong(parts[1]);
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    follow();
                    Thread.sleep(10);
                }
                break;
            case "dump":
                dump();
                break;
            case "link":
                WebView web = webView();
                String page;
                try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
                    page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher link = Pattern.compile("id=\"" + parts[1] + "\" href=\"([^\"]+)\"").matcher(page);
                if (!link.find()) throw new IllegalArgumentException("no link " + parts[1]);
                System.out.println("link " + link.group(1));
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
                break;
            case "events":
                for (Map<String, Object> event : Backend.start().logCenter.events()) {
                    Map<String, Object> own = new TreeMap<>(LogCenter.properties(event));
                    own.keySet().removeIf(key -> key.startsWith("#"));
                    System.out.println("event " + event.get("#event_name") + " " + own);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command " + parts[0]);
        }
    }

    private static void report(Object result) {
        if (result != null) System.out.println("= " + result);
    }

    /** Calls the method with as many parameters as the words given; the last String takes the rest. */
    private static Object invoke(Class<?> type, Object target, String name, String rest) throws Exception {
        String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!method.getName().equals(name) || params.length > words.length || (target == null && !Modifier.isStatic(method.getModifiers()))
                    || (params.length < words.length && (params.length == 0 || params[params.length - 1] != String.class))) {
                continue;
            }
            String[] values = params.length == 0 ? new String[0] : rest.split("\\s+", params.length);
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                Class<?> p = params[i];
                args[i] = p == int.class ? Integer.valueOf(values[i]) : p == long.class ? Long.valueOf(values[i])
                        : p == boolean.class ? Boolean.valueOf(values[i]) : p == double.class ? Double.valueOf(values[i]) : values[i];
            }
            return method.invoke(target, args);
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " for: " + rest);
    }

    private View view(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(idName, "id", "android");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        View view = activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName);
        return view;
    }

    /** The web view of the dialog in front, else of the top activity. */
    private WebView webView() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            WebView web = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView()) : null;
            if (web != null) return web;
        }
        WebView web = find(top().getWindow().getDecorView());
        if (web == null) throw new IllegalArgumentException("no web view");
        return web;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = find(((ViewGroup) view).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }

    /** Launches what the top activity started (app screens only) and drops finished ones. */
    private void follow() {
        Activity activity = top();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            Intent intent = started.intent;
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                System.out.println("start " + intent.getComponent().getShortClassName());
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    // As at the start, the activity that started this one is not paused or stopped
                    // here, which differs from Android.
                    stack.add(Robolectric.buildActivity(type, intent).setup());
                    callers.add(started.requestCode >= 0 ? activity : null);
                } catch (ClassNotFoundException e) {
                    System.out.println("error " + e);
                }
            } else {
                // Intents for other apps, or with no component, are only printed and never
                // started, unlike Android, which would resolve and launch them.
                System.out.println("intent " + intent.getAction() + " " + intent.getDataString());
            }
        }
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // Finished activities below the top are only destroyed, without the pause and stop
                // that Android would run first and that the top activity gets below.
                stack.remove(i).destroy();
                callers.remove(i);
            }
        }
        if (stack.size() > 1 && top().isFinishing()) {
            Activity done = top();
            Activity caller = callers.get(stack.size() - 1);
            stack.remove(stack.size() - 1).pause().stop().destroy();
            callers.remove(callers.size() - 1);
            System.out.println("finish " + done.getClass().getSimpleName());
            if (caller != null) {
                shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
        }
    }

    private void dump() {
        System.out.println("top " + top().getClass().getName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) texts("dialog", dialog.getWindow().getDecorView());
        }
        texts("screen", top().getWindow().getDecorView());
    }

    private static void texts(String where, View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(where + " " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(where, ((ViewGroup) view).getChildAt(i));
        }
    }
}
