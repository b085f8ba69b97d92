/*
 * Robolectric tests for ConfigManager and for the IP-location call, run against the in-process
 * test backend. setUp registers a config-test route on the gk_main_host alias that echoes the id
 * parameter back as JSON. The route throws while the shared DOWN flag is set. The tests cover
 * loading host aliases, passing parameters and calling back on the main thread, answering from
 * cache when the server fails, failing on an unknown alias or endpoint, and looking up a location
 * with the server reachable or not. Callback classes record each answer, and the tests poll them
 * with await.
 */
package com.config;

import android.app.Activity;
import android.os.Looper;

import com.config.config.ConfigManager;
import com.config.util.ConfigNetworkApiKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import iplocation.ConfigIpLocationModel;
import support.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * Read by the route handler: while it is true the handler throws, so the server fails. setUp
     * resets it so every test starts with the server answering.
     */
    private static final AtomicBoolean DOWN = new AtomicBoolean();
    private Backend backend;
    private ConfigManager manager;

    @Before
    public void setUp() {
        backend = TestBackend.get();
        DOWN.set(false);
        backend.route("gk_main_host", "config-test", params -> {
            if (DOWN.get()) throw new IllegalStateException("down");
            return "{\"id\":\"" + params.get("id") + "\"}";
        });
        manager = ConfigManager.getInstance(RuntimeEnvironment.getApplication(), "code", "uuid", false);
    }

    @Test
    public void configLoadsHostAliasesFromBackend() throws Exception {
        manager.loadConfig();
        await(manager::isConfigLoaded);
        // Each alias maps to the backend base URL followed by the alias name and a slash.
        assertEquals(backend.url() + "gk_main_host/", manager.getHostAlias().get("gk_main_host"));
    }

    @Test
    public void getDataSendsParamsToTheAliasEndpointAndAnswersOnMainThread() throws Exception {
        Call call = new Call();
        manager.getData(0, "gk_main_host", "config-test", Collections.singletonMap("id", "7"), call);
        await(call::done);
        assertTrue(call.success);
        assertEquals("{\"id\":\"7\"}", call.body);
        // The callback must run on the main looper's thread, not on the thread that made the
        // request.
        assertSame(Looper.getMainLooper().getThread(), call.thread);
    }

    @Test
    public void cachedBodyAnswersOnlyWithCacheFlagWhenServerFails() throws Exception {
        Call first = new Call();
        manager.getData(0, "gk_main_host", "config-test", Collections.singletonMap("id", "8"), true, first);
        await(first::done);
        // From here on the route throws, so only a body stored by the first call with the cache
        // flag set can answer. The same request without the flag must fail.
        DOWN.set(true);
        Call cached = new Call();
        manager.getData(0, "gk_main_host", "config-test", Collections.singletonMap("id", "8"), true, cached);
        Call uncached = new Call();
        manager.getData(0, "gk_main_host", "config-test", Collections.singletonMap("id", "8"), false, uncached);
        await(() -> cached.done() && uncached.done());
        assertTrue(cached.success);
        assertEquals("{\"id\":\"8\"}", cached.body);
        assertFalse(uncached.success);
    }

    @Test
    public void unknownAliasOrEndpointAnswersFailure() throws Exception {
        Call alias = new Call();
        // A null params map is accepted. Both calls must still call back, and both must report
        // failure.
        manager.getData(0, "no_such_host", "config-test", null, alias);
        Call endpoint = new Call();
        manager.getData(0, "gk_main_host", "no-such-endpoint", null, endpoint);
        await(() -> alias.done() && endpoint.done());
        assertFalse(alias.success);
        assertFalse(endpoint.success);
    }

    @Test
    public void ipLocationOfTheCallerComesFromBackend() throws Exception {
        Location location = lookUp(backend.url() + "ip_location_host/json");
        assertEquals("Delhi", location.model.getRegionName());
        assertEquals("New Delhi", location.model.getCity());
    }

    @Test
    public void ipLocationStillAnswersWhenServerIsDown() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening on it,
        // so the lookup cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // A failed lookup still calls onResult, with a null model, so await returns instead of
        // hanging.
        assertNull(lookUp("http://127.0.0.1:" + port + "/ip_location_host/json").model);
    }

    private Location lookUp(String url) throws Exception {
        // callIPLocationAPI takes an Activity, so a plain one is built and set up to pass in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Location location = new Location();
        ConfigNetworkApiKt.getInstance().callIPLocationAPI(activity, url, location);
        await(location.done::get);
        return location;
    }

    /**
     * Stores the model before setting done, so a test that sees done as true also sees the model
     * written by the callback thread.
     */
    private static class Location extends ConfigNetworkApiKt.FetchIPLocationCallback {
        final AtomicBoolean done = new AtomicBoolean();
        ConfigIpLocationModel model;

        @Override
        public void onResult(ConfigIpLocationModel locationModel) {
            model = locationModel;
            done.set(true);
        }
    }

    private static class Call implements ConfigManager.OnNetworkCall {
        /**
         * Holds the thread that answered. It is set last, so a poll that finds it non-null also
         * sees success, body and thread.
         */
        final AtomicReference<Thread> answered = new AtomicReference<>();
        boolean success;
        String body;
        Thread thread;

        @Override
        public void onComplete(boolean isSuccess, String response) {
            success = isSuccess;
            body = response;
            thread = Thread.currentThread();
            answered.set(thread);
        }

        boolean done() {
            return answered.get() != null;
        }
    }

}
