/*
 * Pretty-prints a JSON object or array string with a four-space indent and writes it under the
 * header, one debug line per text line, each with a box-drawing bar in front. Text that is not
 * JSON, or that fails to parse, is written unchanged.
 */
package com.dallalin.bookreader.base.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLogger {

    public static void printJson(String tag, String msg, String headString) {
        try {
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                msg = jsonObject.toString(LogUtils.JSON_INDENT);
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                msg = jsonArray.toString(LogUtils.JSON_INDENT);
            }
        } catch (JSONException e) {
        }
        LogBlock.setOpen(tag, true);
        String message = headString + LogUtils.LINE_SEPARATOR + msg;
        String[] lines = message.split(LogUtils.LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "\u2551 " + line);
        }
        LogBlock.setOpen(tag, false);
    }
}
