// Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks), which is not on
// Maven Central: the manager's calls that the app makes. See AssetPackManagerFactory for the store.
package com.google.android.play.core.assetpacks;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.List;

public interface AssetPackManager {
    Task<AssetPackStates> getPackStates(List<String> packNames);

    Task<AssetPackStates> fetch(List<String> packNames);

    AssetPackLocation getPackLocation(String packName);

    void registerListener(AssetPackStateUpdateListener listener);

    void clearListeners();

    Task<Integer> showCellularDataConfirmation(Activity activity);
}
