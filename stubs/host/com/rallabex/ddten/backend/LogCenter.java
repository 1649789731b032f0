// Stand-in for the log center's upload endpoint (part of the backend stand-in): keeps every event it receives.
package com.rallabex.ddten.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogCenter implements Backend.Area {
    /**
     * Constants.UPLOAD_URL_NEW.
     */
    public static final String UPLOAD_PATH = "/logcenter/thinkingData/batchUpload";

    private final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void register(Backend backend) {
        backend.route(UPLOAD_PATH, call -> {
            Object data = call.params.get("data");
            if (!(data instanceof List)) {
                return Backend.fail(400, "data must be a list of events");
            }
            for (Object event : (List<Object>) data) {
                events.add((Map<String, Object>) event);
            }
            return Backend.ok(((List<Object>) data).size());
        });
    }

    @Override
    public void reset() {
        events.clear();
    }

    /**
     * Every event received, in order.
     */
    public List<Map<String, Object>> events() {
        return new ArrayList<>(events);
    }

    /**
     * The events received under that name (#event_name), in order.
     */
    public List<Map<String, Object>> events(String eventName) {
        List<Map<String, Object>> named = new ArrayList<>();
        for (Map<String, Object> event : events) {
            if (eventName.equals(event.get("#event_name"))) {
                named.add(event);
            }
        }
        return named;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> properties(Map<String, Object> event) {
        return (Map<String, Object>) event.get("properties");
    }
}
