// Stand-in for Play Asset Delivery: receives each pack's state changes on the main thread.
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
