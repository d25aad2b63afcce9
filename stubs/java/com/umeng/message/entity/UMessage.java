/*
 * Stand-in for the Umeng push SDK's UMessage, written for this project (the push service cannot be
 * had here): a push message read from its JSON; extra holds the string pairs of its "extra" object,
 * or is null when it has none.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject extraObj = json.optJSONObject("extra");
        if (extraObj != null) {
            extra = new HashMap<>();
            Iterator<String> keys = extraObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraObj.getString(key));
            }
        }
    }
}
