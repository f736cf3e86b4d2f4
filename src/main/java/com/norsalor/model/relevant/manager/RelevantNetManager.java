/*
 * Builds form-encoded POST parameters for the suggestion request and sends them to the
 * message/addmsg.json endpoint through RequestManager, passing the callback through unchanged.
 */
package com.norsalor.model.relevant.manager;

import com.norsalor.common.network.HttpIntent;
import com.norsalor.common.network.IRequest;
import com.norsalor.common.network.RequestManager;
import com.norsalor.common.util.CommLogger;
import com.norsalor.common.util.CommUtils;
import com.norsalor.model.NorsaLorURLContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RelevantNetManager {
    /**
     * Every request starts with token and userid read from stored preferences plus a fixed client
     * version under v.
     */
    private static List<NameValuePair> getBasePostData() {
        List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
        nvPairs.add(new BasicNameValuePair("token", CommUtils
                .getPreference("token")));
        nvPairs.add(new BasicNameValuePair("v", "2.1.7"));
        nvPairs.add(new BasicNameValuePair("userid", CommUtils
                .getPreference("userId")));

        return nvPairs;
    }

    public static void requestSuggesstion(String userId, String content,
            IRequest.IRequestCallBack callback) {
        List<NameValuePair> params = getBasePostData();
        // Added after the base pairs, so the body carries two userid entries: the stored one
        // first, then the argument.
        params.add(new BasicNameValuePair("userid", userId));
        params.add(new BasicNameValuePair("content", content));
        HttpIntent i = new HttpIntent(NorsaLorURLContainer.getRequestUrl("message/addmsg.json?"), params);
        CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
        new RequestManager().requestByPost(i, callback);
    }
}
