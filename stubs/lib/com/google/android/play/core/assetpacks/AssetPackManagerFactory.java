// Stand-in for Play Asset Delivery. The store is a local folder named by the system property
// "ddt.assetpacks.store", holding one sub-folder per pack; a missing store makes state queries
// fail as when the store cannot be reached. fetch copies a pack into the app's files folder and
// reports DOWNLOADING progress, then COMPLETED, to the listeners on the main thread. A pack that
// the store does not hold makes the query fail too.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AssetPackManagerFactory {
    public static final String STORE_PROPERTY = "ddt.assetpacks.store";
    private static LocalAssetPackManager instance;

    public static synchronized AssetPackManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LocalAssetPackManager(app);
        }
        return instance;
    }

    private static final class LocalAssetPackManager implements AssetPackManager {
        private final Context context;
        private final File installDir;
        private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
        private final Set<String> fetching = ConcurrentHashMap.newKeySet();
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "asset-pack-fetch");
            t.setDaemon(true);
            return t;
        });

        LocalAssetPackManager(Context context) {
            this.context = context;
            installDir = new File(context.getFilesDir(), "assetpacks");
        }

        private static File store() {
            String path = System.getProperty(STORE_PROPERTY);
            return path == null ? null : new File(path);
        }

        private File installed(String name) {
            return new File(installDir, name + File.separator + "assets");
        }

        private AssetPackState stateOf(File store, String name) {
            File source = new File(store, name);
            long size = sizeOf(source);
            if (installed(name).isDirectory()) {
                return new AssetPackState(name, AssetPackState.COMPLETED, AssetPackState.NO_ERROR, size, size);
            }
            int status = fetching.contains(name) ? AssetPackState.DOWNLOADING : AssetPackState.NOT_INSTALLED;
            return new AssetPackState(name, status, AssetPackState.NO_ERROR, 0, size);
        }

        private Task<AssetPackStates> states(List<String> packNames) {
            File store = store();
            if (store == null || !store.isDirectory()) {
                return Tasks.forException(new IOException("asset pack store not reachable"));
            }
            Map<String, AssetPackState> map = new LinkedHashMap<>();
            long total = 0;
            for (String name : packNames) {
                if (!installed(name).isDirectory() && !new File(store, name).isDirectory()) {
                    return Tasks.forException(new IOException("pack not in store: " + name));
                }
                AssetPackState state = stateOf(store, name);
                total += state.totalBytesToDownload();
                map.put(name, state);
            }
            return Tasks.forResult(new AssetPackStates(total, map));
        }

        @Override
        public Task<AssetPackStates> getPackStates(List<String> packNames) {
            return states(packNames);
        }

        @Override
        public Task<AssetPackStates> fetch(List<String> packNames) {
            File store = store();
            for (String name : packNames) {
                if (store == null || installed(name).isDirectory() || !fetching.add(name)) {
                    continue;
                }
                executor.execute(() -> copy(new File(store, name), name));
            }
            return states(packNames);
        }

        private void copy(File source, String name) {
            long total = sizeOf(source);
            long[] done = {0};
            File tmp = new File(installDir, name + ".part");
            try {
                if (!source.isDirectory()) {
                    throw new IOException("pack not in store: " + name);
                }
                deleteAll(tmp);
                copyTree(source, tmp, name, total, done);
                File target = installed(name);
                target.getParentFile().mkdirs();
                if (!tmp.renameTo(target)) {
                    throw new IOException("cannot install " + name);
                }
                post(new AssetPackState(name, AssetPackState.COMPLETED, AssetPackState.NO_ERROR, total, total));
            } catch (IOException e) {
                deleteAll(tmp);
                // Every copy failure is reported as PACK_UNAVAILABLE, where Play Asset Delivery
                // gives an error code that matches its cause, such as a network or storage error.
                post(new AssetPackState(name, AssetPackState.FAILED, AssetPackState.PACK_UNAVAILABLE, done[0], total));
            } finally {
                fetching.remove(name);
            }
        }

        private void copyTree(File from, File to, String name, long total, long[] done) throws IOException {
            if (from.isDirectory()) {
                to.mkdirs();
                File[] children = from.listFiles();
                if (children != null) {
                    for (File child : children) {
                        copyTree(child, new File(to, child.getName()), name, total, done);
                    }
                }
                return;
            }
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done[0] += n;
                    post(new AssetPackState(name, AssetPackState.DOWNLOADING, AssetPackState.NO_ERROR, done[0], total));
                }
            }
        }

        private void post(AssetPackState state) {
            main.post(() -> {
                for (AssetPackStateUpdateListener listener : listeners) {
                    listener.onStateUpdate(state);
                }
            });
        }

        @Override
        public AssetPackLocation getPackLocation(String packName) {
            File dir = installed(packName);
            return dir.isDirectory() ? new AssetPackLocation(dir.getAbsolutePath()) : null;
        }

        @Override
        public void registerListener(AssetPackStateUpdateListener listener) {
            listeners.add(listener);
        }

        @Override
        public void clearListeners() {
            listeners.clear();
        }

        @Override
        public Task<Integer> showCellularDataConfirmation(Activity activity) {
            // Answers RESULT_OK at once and shows nothing, where Play Asset Delivery shows the
            // user a dialog asking to allow the download over mobile data.
            return Tasks.forResult(Activity.RESULT_OK);
        }

        private static long sizeOf(File file) {
            if (file.isFile()) {
                return file.length();
            }
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += sizeOf(child);
                }
            }
            return size;
        }

        private static void deleteAll(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAll(child);
                }
            }
            file.delete();
        }
    }
}
