/*
 * Builds HTTP requests against a host that can be switched at runtime from remote config, and adds
 * app and device headers to every request. refreshUrls copies the remote host values into static
 * fields shared by all requests. getBaseUrl and getSecondaryUrl return those values only while the
 * custom flag is on and the value is non-empty, and otherwise return the built-in constants. Both
 * constructors resolve the full URL before calling super and then add the headers, so refreshUrls
 * must run before a request is built for the remote host to take effect.
 */
package com.dallalin.bookreader.common.core.base;

import android.os.Build;
import android.text.TextUtils;

import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.net.ApiException;

import java.util.Map;

import org.security.device.token.creator.DeviceSecurity;

public class ApiRequest<T> extends com.dallalin.bookreader.net.ApiRequest<T> {
    private static final String DEFAULT_URL = "http://203.0.113.10:780";
    private static final String FALLBACK_URL = "http://203.0.113.10:780";
    private static String baseUrl = DEFAULT_URL;
    private static String secondaryUrl = FALLBACK_URL;
    private static boolean useCustomUrl = false;

    /**
     * Must be called again whenever remote config changes; requests already built keep the URL
     * they were given.
     */
    public static void refreshUrls() {
        baseUrl = AdRemoteConfig.getRemoteUrlHost();
        secondaryUrl = AdRemoteConfig.getRemoteUrlHostChapter();
        useCustomUrl = AdRemoteConfig.isRemoteUrlEnabled();
    }

    protected static String getBaseUrl() {
        if (useCustomUrl && !TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        return DEFAULT_URL;
    }

    protected static String getSecondaryUrl() {
        if (useCustomUrl && !TextUtils.isEmpty(secondaryUrl)) {
            return secondaryUrl;
        }
        return FALLBACK_URL;
    }

    /**
     * Relative paths are joined to the current base URL, so "book/list" and "/book/list" both
     * become base + "/book/list". Any string containing ":", such as one with a scheme, is treated
     * as absolute and returned unchanged. Null or empty input is returned as is.
     */
    private static String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains(":")) {
            return url;
        }
        if (url.startsWith("/")) {
            return getBaseUrl() + url;
        }
        return getBaseUrl() + "/" + url;
    }

    public ApiRequest(String url, Class<T> respClass) {
        super(buildUrl(url), respClass);
        addCommonHeaders();
    }

    /**
     * Always uses the base host and never the secondary one; endpoint and action are joined
     * without checking for slashes.
     */
    public ApiRequest(String endpoint, String action, Class<T> respClass) {
        super(getBaseUrl() + "/" + endpoint + "/" + action, respClass);
        addCommonHeaders();
    }

    /**
     * The timestamp is created once and passed to both the timestamp header and the device-token
     * call, so the two carry the same value. If getting the token throws, the error is logged and
     * the request keeps every header except the token, since api_version was already added.
     */
    private void addCommonHeaders() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        addHeader("timestamp", timestamp);
        addHeader("package_name", AppUtils.getPackageName());
        addHeader("version_name", AppUtils.getVersionName());
        addHeader("version_code", String.valueOf(AppUtils.getVersionCode()));
        addHeader("net_type", AppUtils.getNetworkType());
        addHeader("sys_version", String.valueOf(Build.VERSION.SDK_INT));
        addHeader("sys_device", Build.DEVICE);
        addHeader("device_model", Build.MODEL);
        addHeader("device_brand", Build.BRAND);
        try {
            addHeader("api_version", "V2");
            addHeader("_device_token_", DeviceSecurity.getDeviceToken(timestamp));
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Final with an empty body, so subclasses cannot inject default parameters through this hook.
     */
    @Override
    protected final void initDefaultParams(Map<String, Object> params) {
    }

    @Override
    protected void onError(ApiException e) {
    }
}
