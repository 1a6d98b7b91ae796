package com.privaria.ytchannel;

import android.os.Looper;

import com.privaria.ytchannel.helper.ApiConfig;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.youtubeapi.YoutubeApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the API replacement the app is pointed at, and waiting for the app's work on
 * other threads (Volley, AsyncTask) to come back to the main looper.
 */
public final class TestSupport {
    private static YoutubeApiServer server;

    private TestSupport() {
    }

    // starts the replacement once and points the app's API address setting at it
    public static YoutubeApiServer useApiReplacement() throws IOException {
        if (server == null) {
            server = YoutubeApiServer.start();
        }
        ApiConfig.API_URL = server.baseUrl();
        return server;
    }

    // runs the main looper, letting time pass in steps, until the condition holds (10 s at most)
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
