package com.alvaza.base.net;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSONObject made from text (the opt/get readers are JSONObject's own). */
public class JSONObjectEx extends JSONObject {
    public JSONObjectEx() {
        super();
    }

    public JSONObjectEx(String json) throws JSONException {
        super(json);
    }
}
