/*
 * Checks that MainActivity.trackEvent, MainActivity.submitExtraData and
 * MelteviaSDK.submitExtraData produce events at the backend's log center. Sending happens in the
 * background, so tests poll with awaitEvent, and LogCenter.properties unpacks an event's property
 * map. trackEvent types 0, 1 and 2 become sdkFunnel, sdkPage and sdkClick, with the last
 * argument's map merged in. submitExtraData codes become abstract_* events carrying the role and
 * the third-party user id. Events sent while the backend is down still arrive once it is back.
 */
package com.meltevia.integrate;

import static com.rallabex.ddten.backend.LogCenter.properties;
import static org.junit.Assert.assertEquals;

import com.games.ddt.startup.MainActivity;
import com.meltevia.integrate.callback.GameSubmitDataCallBack;
import com.rallabex.ddten.backend.Backend;
import com.rallabex.ddten.host.EngineTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The engine's trackEvent, submitExtraData and gameEvent reach the log center.
 */
public class EventTrackingTest extends EngineTestBase {
    /**
     * The role's roleLevel and serverId arrive in the events as level and gameZoneId.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"12\",\"serverId\":\"s3\",\"serverName\":\"Zone 3\"}";
    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = launchMain();
        backend = SdkTestSupport.startBackend();
    }

    private Map<String, Object> awaitEvent(String name) {
        // Polls until at least one event of that name has arrived, then returns the first one's
        // properties; later duplicates are not checked.
        await(name, () -> !backend.logCenter.events(name).isEmpty());
        return properties(backend.logCenter.events(name).get(0));
    }

    @Test
    public void trackEventSendsProcessPageAndClickEventsWithTheMap() {
        // The last argument is a JSON map whose keys are merged into the event's properties; the
        // two empty strings are not checked here.
        main.trackEvent(0, "{\"processCode\":9001,\"processName\":\"load_res\"}", "", "", "{\"k\":\"v0\"}");
        main.trackEvent(1, "{\"pageName\":\"shop\",\"pageDescription\":\"the shop\"}", "", "", "{\"k\":\"v1\"}");
        main.trackEvent(2, "{\"clickName\":\"btn_buy\"}", "", "", "{\"k\":\"v2\"}");

        Map<String, Object> process = awaitEvent("sdkFunnel");
        // The numeric process code arrives as a Double.
        assertEquals(9001.0, process.get("process_code"));
        assertEquals("load_res", process.get("process_name"));
        assertEquals("v0", process.get("k"));
        // Events from trackEvent carry event_source "game".
        assertEquals("game", process.get("event_source"));
        Map<String, Object> page = awaitEvent("sdkPage");
        assertEquals("shop", page.get("page_name"));
        assertEquals("the shop", page.get("page_description"));
        assertEquals("v1", page.get("k"));
        Map<String, Object> click = awaitEvent("sdkClick");
        assertEquals("btn_buy", click.get("click_name"));
        assertEquals("v2", click.get("k"));
        // The preset keys of the app and device.
        assertEquals("ddten", click.get("#app_id"));
        assertEquals("3.6.10", click.get("#app_version"));
        assertEquals("Android", click.get("#os"));
        assertEquals("google", click.get("channel_id"));
    }

    @Test
    public void otherTypesSendNothing() {
        main.trackEvent(3, "{\"pageName\":\"none\"}", "", "", "{\"k\":\"v3\"}");
        // A null extra map still sends the event.
        main.trackEvent(1, "{\"pageName\":\"after\"}", "", "", null);

        assertEquals("after", awaitEvent("sdkPage").get("page_name"));
        // Checked after the later page event has arrived, and that page event must be the only
        // event in the log center, so type 3 sent nothing.
        assertEquals(1, backend.logCenter.events().size());
    }

    @Test
    public void submitExtraDataSendsRoleEventsWithTheUser() {
        // The third-party user id is set on the shared MelteviaState singleton. It then appears in
        // every role event and as #account_id.
        MelteviaState.getInstance().setThirdUserId("u-77");
        String[] names = {"abstract_createrole", "abstract_rolelevel", "abstract_entergame", "abstract_game"};
        // Codes pair with the names by index: 1040 with abstract_createrole, 1042 with
        // abstract_rolelevel, 1024 with abstract_entergame and 1001 with abstract_game.
        int[] codes = {1040, 1042, 1024, 1001};
        for (int code : codes) {
            main.submitExtraData(code, ROLE);
        }

        // Each call logs a message starting "submitData" under the AbsSDKActivity tag. All four
        // must read submitDataSuccess.
        assertEquals(Collections.nCopies(4, "submitDataSuccess"), ShadowLog.getLogsForTag("AbsSDKActivity").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("submitData")).collect(Collectors.toList()));
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> event = awaitEvent(names[i]);
            // type carries the submitted code as a number.
            assertEquals((double) codes[i], event.get("type"));
            assertEquals("r1", event.get("roleId"));
            assertEquals("Ann", event.get("roleName"));
            assertEquals("12", event.get("level"));
            assertEquals("s3", event.get("gameZoneId"));
            assertEquals("u-77", event.get("thirdUserId"));
        }
        // abstract_game also carries the whole role JSON string as exInfo.
        assertEquals(ROLE, awaitEvent("abstract_game").get("exInfo"));
        // #account_id is read from the event itself, not from its properties.
        assertEquals("u-77", backend.logCenter.events("abstract_game").get(0).get("#account_id"));
        // The role codes also go on as role data, and the role joins later process steps.
        assertEquals("r1", awaitEvent("createRole").get("role_id"));
        assertEquals("12", awaitEvent("roleLevel").get("role_level"));
        assertEquals("s3", awaitEvent("enterGame").get("game_zone_id"));
        await("enter-game step with the role", () -> backend.logCenter.events("sdkFunnel").stream()
                .anyMatch(e -> "r1".equals(properties(e).get("role_id"))));
    }

    @Test
    public void submitExtraDataWithoutEventFails() {
        StringBuilder answer = new StringBuilder();
        // A null event fails at once: the answer is checked right after the call, without waiting.
        MelteviaSDK.submitExtraData(main, null, new GameSubmitDataCallBack() {
            @Override
            public void submitDataSuccess() {
                answer.append("success");
            }

            @Override
            public void submitDataFail() {
                answer.append("fail");
            }

            @Override
            public void submitDataCancel() {
                answer.append("cancel");
            }
        });
        // Only the fail callback ran, neither success nor cancel.
        assertEquals("fail", answer.toString());
    }

    @Test
    public void eventsWhileTheLogCenterIsDownAreSentLater() throws Exception {
        Backend.stop();
        main.trackEvent(1, "{\"pageName\":\"offline\"}", "", "", null);
        // Gives the offline page event time to be tried while the server is still down.
        Thread.sleep(300);
        // Backend.start returns a new Backend, so the field is replaced before awaitEvent reads
        // it.
        backend = Backend.start();
        main.trackEvent(2, "{\"clickName\":\"online\"}", "", "", null);

        assertEquals("online", awaitEvent("sdkClick").get("click_name"));
        // The offline event is awaited after the online one, so no order between the two is
        // required.
        assertEquals("offline", awaitEvent("sdkPage").get("page_name"));
    }
}
