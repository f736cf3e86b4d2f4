/*
 * Carries a POST request as an Intent. The url travels as a string extra, which RequestManager
 * reads back under the same key, while the form fields stay in a plain field.
 */
package com.norsalor.common.network;

import android.content.Intent;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * A request to post: the url under the extra "urL" and the form fields.
 */
public class HttpIntent extends Intent {

    /**
     * Kept exactly as passed in.
     */
    private final List<NameValuePair> params;

    public HttpIntent(String url, List<NameValuePair> params) {
        putExtra("urL", url);
        this.params = params;
    }

    public List<NameValuePair> getParams() {
        return params;
    }
}
