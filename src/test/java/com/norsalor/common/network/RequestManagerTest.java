/*
 * Checks the path from a manager call to its callback. The request runs off the main thread, the
 * answer is parsed into a ResultVo (plus a HomeVo for home data), and the callback runs on the
 * main looper's thread. Answer records what arrived and on which thread, and Host.waitUntil polls
 * its done(). The server address comes from the norsalor_server property, which one test points at
 * a closed port and pointBack restores after every test.
 */
package com.norsalor.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.ResultVo;
import com.norsalor.model.home.vo.HomeVo;
import com.norsalor.stub.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** Requests go off the main thread and their answers come back on it, through a manager's parsing. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Either callback sets thread after storing its arguments, so done() turns true only once they
     * can be read.
     */
    static class Answer implements ICallBack {
        Object[] success;
        Object[] failure;
        Thread thread;

        @Override
        public void onSuccess(Object... msg) {
            success = msg;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailed(Object... msg) {
            failure = msg;
            thread = Thread.currentThread();
        }

        boolean done() {
            return thread != null;
        }
    }

    @After
    public void pointBack() throws Exception {
        System.setProperty("norsalor_server", Host.server().baseUrl());
    }

    @Test
    public void answerOfTheServerIsParsedOnTheMainThread() throws Exception {
        // Host.server() is called first so the server is in place before the request is sent.
        Host.server();
        Answer answer = new Answer();
        NorsaLorManagerFactory.getHomeManager().getHomeData(answer);
        assertTrue(Host.waitUntil(answer::done));
        // The callback must run on the main looper's thread, not the thread that made the request.
        assertSame(Looper.getMainLooper().getThread(), answer.thread);
        ResultVo result = (ResultVo) answer.success[0];
        assertTrue(result.success);
        // The first argument is the ResultVo, and the second is the parsed HomeVo.
        assertEquals("200", result.resultCode);
        assertNotNull((HomeVo) answer.success[1]);
    }

    @Test
    public void unknownTokenIsAnswered202() throws Exception {
        Host.server();
        // A token the server does not know, saved with a user id, makes verifyToken get a 202,
        // which still arrives through onSuccess with success false.
        CommUtils.savePreference("token", "no-such-token");
        CommUtils.savePreference("userId", "7");
        Answer answer = new Answer();
        NorsaLorManagerFactory.getHomeManager().verifyToken(answer);
        assertTrue(Host.waitUntil(answer::done));
        ResultVo result = (ResultVo) answer.success[0];
        assertFalse(result.success);
        assertEquals("202", result.resultCode);
    }

    @Test
    public void refusedConnectionIsAFailureOnTheMainThread() throws Exception {
        int closedPort;
        // Closing the socket on a system-chosen free port leaves that port with nothing listening,
        // so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("norsalor_server", "http://127.0.0.1:" + closedPort + "/");
        Answer answer = new Answer();
        NorsaLorManagerFactory.getHomeManager().verifyToken(answer);
        assertTrue(Host.waitUntil(answer::done));
        assertSame(Looper.getMainLooper().getThread(), answer.thread);
        // A refused connection arrives through onFailed with a single String argument.
        assertEquals(1, answer.failure.length);
        assertTrue(answer.failure[0] instanceof String);
    }
}
