/*
 * Declares the JSON contract of a server value object: parsers that build T from text, from an
 * object or from an array, and a writer back to a JSONObject. The text parser declares no
 * JSONException, so implementations must handle bad input themselves.
 */
package com.norsalor.common.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A value object read from and written to the server's JSON. Serializable, as some are handed
 * on in Intents.
 */
public abstract class BaseInfo<T> implements Serializable {

    public abstract T parseJSONObject(String s);

    public abstract JSONObject toJSONObject() throws JSONException;

    public abstract T parseJSONObject(JSONObject o) throws JSONException;

    public abstract List<T> parseJSONObject(JSONArray a) throws JSONException;
}
