/*
 * Builds a request URL by putting the server base in front of a path.
 */
package com.norsalor.model;

import com.norsalor.app.R;
import com.norsalor.common.util.CommUtils;

/**
 * Where the platform server is: the setting norsalor_server (res/values/settings.xml), which a
 * system property of the same name overrides.
 */
public class NorsaLorURLContainer {

    public static String getRequestUrl(String path) {
        // The property is read on every call, so setting it at run time redirects the next
        // request; the tests switch servers this way.
        String base = System.getProperty("norsalor_server");
        if (base == null) {
            base = CommUtils.getContext().getString(R.string.norsalor_server);
        }
        // Plain concatenation: no slash is added or removed, so the base and the path must join
        // correctly as they are.
        return base + path;
    }
}
