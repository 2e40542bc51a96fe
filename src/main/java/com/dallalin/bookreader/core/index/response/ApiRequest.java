/*
 * Request model carrying a url, query, channel, sign and user id, with code starting at -1000
 * until something sets it.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.common.core.enums.ApiChannel;

public class ApiRequest extends BaseModel {
    public int code = -1000;
    public String url;
    public String query;
    public ApiChannel channel;
    public String sign;
    public String userId;
}
