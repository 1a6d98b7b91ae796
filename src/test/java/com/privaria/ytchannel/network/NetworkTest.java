/*
 * Tests the app's YouTube API requests against the server that TestSupport.useApiReplacement
 * returns. The cases are the splash screen fetching and storing the channel only once, a request
 * made without network, a request that fails, an API that cannot be reached and a channel answer
 * with no items. The callback fields record what YoutubeRequestManager reports, and because JUnit
 * builds a new instance for each test they start out null. server.requests() lists request paths,
 * so counts taken before and after an action show whether a request was really sent.
 */
package com.privaria.ytchannel.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.TestSupport;
import com.privaria.ytchannel.api.YoutubeApi;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.helper.ApiConfig;
import com.privaria.ytchannel.main.MainActivity;
import com.privaria.ytchannel.main.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;

import stubs.youtubeapi.YoutubeApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private YoutubeApiServer server;
    private ApiResponse received;
    private String error;

    private final YoutubeRequestManager.ResultCallback callback = new YoutubeRequestManager.ResultCallback() {
        @Override
        public void onSuccess(ApiResponse response) {
            received = response;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.useApiReplacement();
    }

    private int channelRequests() {
        // Counts the recorded requests to the channels path. Tests compare this with a count taken
        // at their start, not with zero.
        return Collections.frequency(server.requests(), "/youtube/v3/channels");
    }

    @Test
    public void firstLaunchFetchesTheChannelAndALaterLaunchFindsItStored() {
        int before = channelRequests();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash screen moves on by starting an activity, so the test waits for that start.
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(before + 1, channelRequests());
        assertEquals("Harbor Lane Kitchen", AppPrefs.getChannelInfo().title);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Harbor Lane Kitchen", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());

        // A second launch finds the channel already stored and sends no channel request, so the
        // count stays at before + 1.
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        TestSupport.waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(before + 1, channelRequests());
    }

    @Test
    public void withoutNetworkARequestShowsTheErrorToastAndCallsNobodyBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With a null active network, ConnectivityManager reports the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int before = server.requests().size();

        YoutubeApi.fetchChannelInfo(callback);
        // The sleep gives a request started off the main thread time to reach the server, so an
        // unchanged count means no request was sent.
        Thread.sleep(200);
        TestSupport.waitUntil(() -> true);

        // Being offline is reported only by the toast, and neither callback is called.
        assertEquals(app.getString(R.string.msg_connection_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(received);
        assertNull(error);
        assertEquals(before, server.requests().size());
    }

    @Test
    public void aRefusedRequestReachesOnErrorWithItsMessage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("id", ApiConfig.CHANNEL_ID);

        // Only onError may be reached, and it must get a message that is not empty.
        YoutubeRequestManager.request(ApiConfig.API_URL + "channels", params, true, false, callback);
        TestSupport.waitUntil(() -> error != null);

        assertNull(received);
        assertFalse(error.isEmpty());
    }

    @Test
    public void aFirstLaunchWithTheApiUnreachableStillReachesTheMainScreen() throws Exception {
        // Binding to port 0 gets a free port, and closing the socket right away leaves nothing
        // listening there, so connections to the new API_URL are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiConfig.API_URL = "http://localhost:" + closed.getLocalPort() + "/youtube/v3/";
        }
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The failed fetch stores no channel, yet the splash screen still starts the next screen.
        assertNull(AppPrefs.getChannelInfo());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // MainActivity reports the failure with a toast and stays open.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aChannelAnswerWithNoItemsStillReachesTheMainScreen() throws Exception {
        // A 200 reply whose items array is empty: the main screen still opens, and its header
        // shows an empty title.
        TestSupport.answer("channels", 200, "{\"items\": []}");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
    }
}
