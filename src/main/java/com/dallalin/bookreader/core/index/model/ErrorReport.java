/*
 * Packs an error log and the app's identity into a request sent to the report path of the base
 * URL. The outer class holds no data, and the reply is read as a plain string.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;

public class ErrorReport implements Serializable {
    public static class ErrorReportRequest extends ApiRequest<String> {

        public ErrorReportRequest(String errorLog) {
            // This request uses the single-URL form of the ApiRequest constructor, not the
            // module-and-path pair the other requests use.
            super(getBaseUrl() + "/report", String.class);
            addParam("reportContent", errorLog);
            addParam("host_ip", getBaseUrl());
            addParam("package_name", AppUtils.getPackageName());
            // The numeric version code is sent as its decimal string.
            addParam("version_code", String.valueOf(AppUtils.getVersionCode()));
            addParam("app_name", AppUtils.getCurrentAppName());
        }
    }
}
