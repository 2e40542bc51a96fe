/*
 * Starts one BookApiServer lazily, keeps it in a static field, and writes its base URL into the ad
 * preferences that ApiRequest reads, so the code under test sends its book requests there. url()
 * owns that single server. use() and down() both go through the private use(String), which stores
 * the enable flag and both host keys and then has ApiRequest reload them. down() takes a free port
 * from a ServerSocket and closes it before storing the URL, so the stored URL names a port with no
 * listener.
 */
package com.dallalin.bookreader;

import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.IOException;
import java.net.ServerSocket;

import bookapi.BookApiServer;

/**
 * Starts the book API stand-in (stubs/server) once per run and points the app at it through the
 * app's own setting, the way a fetched remote config does.
 */
public final class TestServer {
    /**
     * Null until the first url() call; it is set only after start() returns, so a failed start
     * leaves it null and the next call tries again.
     */
    private static BookApiServer server;

    private TestServer() {
    }

    /**
     * Starts the server on first use and returns its base URL, e.g. http://127.0.0.1:41234.
     */
    public static synchronized String url() {
        // The method is synchronized, so two threads calling url() at the same time cannot start
        // two servers.
        if (server == null) {
            BookApiServer started = new BookApiServer();
            try {
                started.start();
            } catch (IOException e) {
                // The IOException is wrapped unchecked so that url() and use() need no throws
                // clause in test code.
                throw new IllegalStateException(e);
            }
            server = started;
        }
        return server.url();
    }

    /**
     * Stores remote_url_enabled_2 = true and the server's URL as remote_url_host_2 and
     * remote_url_host_chapter_2, then calls ApiRequest.refreshUrls(). Call it once the Application
     * is up (AppUtils.appContext set), e.g. in each test's @Before: preferences are reset per test.
     */
    public static String use() {
        return use(url());
    }

    /**
     * Points the app at a local port that nothing listens on, as when the server can't be
     * reached; use() points it back.
     */
    public static void down() {
        // Port 0 lets the OS pick a free port; try-with-resources closes the socket before the URL
        // is stored.
        try (ServerSocket socket = new ServerSocket(0)) {
            use("http://127.0.0.1:" + socket.getLocalPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String use(String url) {
        AdPreferences.putBoolean(AdRemoteConfig.REMOTE_URL_ENABLED_2, true);
        AdPreferences.putString(AdRemoteConfig.REMOTE_URL_HOST_2, url);
        AdPreferences.putString(AdRemoteConfig.REMOTE_URL_HOST_CHAPTER_2, url);
        // Called after all three values are stored, so the reload sees the complete new setting.
        ApiRequest.refreshUrls();
        return url;
    }
}
