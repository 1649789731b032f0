// Stand-in for the game server's init area (part of the backend stand-in): game config, activation, event config and the SDK's web pages.
package com.rallabex.ddten.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InitService implements Backend.Area {
    /**
     * The ad-attribution service's name for each of the SDK's ad events.
     */
    private static final String[][] AD_EVENTS = {
            {"activation", "app_activation"}, {"register", "complete_registration"}, {"login", "login"},
            {"createRole", "create_role"}, {"enterGame", "enter_game"}, {"completedTutorial", "tutorial_completion"},
            {"pay", "purchase"}};

    private final List<Map<String, Object>> initRequests = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> activeRequests = new CopyOnWriteArrayList<>();
    private final Map<String, Long> activatedDevices = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        backend.route("/sdk/init", call -> {
            initRequests.add(call.params);
            String appId = call.text("appId");
            String packageId = call.text("packageId");
            if (appId.isEmpty() || packageId.isEmpty()) {
                return Backend.fail(1001, "appId and packageId are required");
            }
            String query = "?appId=" + appId + "&packageId=" + packageId;
            Map<String, Object> publics = new LinkedHashMap<>();
            publics.put("official_url", backend.baseUrl() + "/pages/official" + query + "&data=");
            publics.put("cs_url", backend.baseUrl() + "/pages/cs" + query);
            publics.put("privacy_url", backend.baseUrl() + "/pages/privacy" + query);
            publics.put("terms_url", backend.baseUrl() + "/pages/terms" + query);
            publics.put("share_like_url", backend.baseUrl() + "/pages/share_like" + query);
            publics.put("invitation_url", backend.baseUrl() + "/pages/invitation" + query);
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("appId", appId);
            config.put("packageId", packageId);
            config.put("publics", publics);
            return Backend.ok(config);
        });
        backend.route("/sdk/active", call -> {
            activeRequests.add(call.params);
            String device = call.text("appId") + "/" + call.text("deviceId");
            boolean first = activatedDevices.putIfAbsent(device, System.currentTimeMillis()) == null;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("deviceId", call.text("deviceId"));
            data.put("firstActive", first);
            return Backend.ok(data);
        });
        backend.route("/sdk/event/config", call -> {
            Map<String, String> adEvents = new LinkedHashMap<>();
            for (String[] pair : AD_EVENTS) {
                adEvents.put(pair[0], pair[1]);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("adEvents", adEvents);
            return Backend.ok(data);
        });
        // Every page under /pages/ is a placeholder that shows the page's name and echoes its
        // parameters, unlike the server it imitates, whose official, customer-service, privacy,
        // terms, share and invitation pages have their own content.
        backend.route("/pages/", call -> new Backend.Html("<html><body><h1>" + call.path.substring("/pages/".length())
                + "</h1><p>" + call.params + "</p></body></html>"));
    }

    @Override
    public void reset() {
        initRequests.clear();
        activeRequests.clear();
        activatedDevices.clear();
    }

    /**
     * The parameters of each init request received, in order.
     */
    public List<Map<String, Object>> initRequests() {
        return new ArrayList<>(initRequests);
    }

    /**
     * The parameters of each activation received, in order.
     */
    public List<Map<String, Object>> activeRequests() {
        return new ArrayList<>(activeRequests);
    }
}
