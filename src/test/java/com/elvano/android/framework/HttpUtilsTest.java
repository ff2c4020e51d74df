/*
 * Tests HttpUtils against the test game's local server. Typed callbacks store their outcome in a
 * two-slot array: the answer, and whether it arrived on the main looper. The retry test points
 * BCoreUrls' first URL at a socket that drops every connection. It counts the POST /x lines that
 * arrive there, first for a send with two retries and then for a plain send. The second test sends
 * to an unknown path, which answers 404. It checks that the typed callback gets onSuccess with
 * that status, while the raw form gets onFailure.
 */
package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.ResponseObject;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.bcore.base.BCoreUrls;
import com.example.game.TestGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

/** The framework HTTP client: its answer paths and retries. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private StubServer server;
    /**
     * Slot 0 gets the ResponseInfo or the failure message, and slot 1 whether the callback ran on
     * the main looper. The field belongs to each test instance, so it starts empty per test.
     */
    private final Object[] answer = new Object[2];

    @Before
    public void setUp() {
        server = TestGame.server();
    }

    /**
     * Both outcomes write the same slots, so a caller tells success from failure only by the type
     * in slot 0.
     */
    private RequestCallBack<String> generic() {
        return new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                answer[0] = info;
                answer[1] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                answer[0] = msg;
                answer[1] = Looper.myLooper() == Looper.getMainLooper();
            }
        };
    }

    /**
     * Fails unless an answer arrives within 5 seconds and was delivered on the main looper, then
     * returns that answer.
     */
    private Object await() {
        assertTrue(TestGame.await(() -> answer[0] != null, 5000));
        assertEquals(Boolean.TRUE, answer[1]);
        return answer[0];
    }

    @Test
    public void noAnswerIsRetriedThenFails() throws Exception {
        // a server that takes each connection and closes it without an answer
        ServerSocket dropper = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        AtomicInteger taken = new AtomicInteger();
        Thread thread = new Thread(() -> {
            try {
                // Loops until dropper.close() in the finally block makes accept throw. The empty
                // catch then ends the thread quietly.
                while (true) {
                    Socket socket = dropper.accept();
                    // only this test's requests count: other background reports may come here too
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    if (line != null && line.startsWith("POST /x ")) {
                        taken.incrementAndGet();
                    }
                    socket.close();
                }
            } catch (Exception closed) {
            }
        });
        thread.start();
        BCoreUrls.getInstance().setFirstUrl("http://127.0.0.1:" + dropper.getLocalPort());
        try {
            RequestParams params = new RequestParams();
            params.addBodyParameter("a", "1");
            // Retry count 2 means one try plus two retries, which gives the three counted
            // connections. Each dropped connection fails, so the last one ends in onFailure with a
            // String message.
            new HttpUtils().configRequestRetryCount(2).send(HttpMethod.POST, "https://api.example/x", params, generic());
            assertTrue(await() instanceof String);
            assertEquals(3, taken.get());

            // the raw form hears of it through onFailure(Exception)
            Exception[] raw = new Exception[1];
            // A plain HttpUtils adds exactly one more counted connection, 4 in all, so this send
            // is tried only once. Its failure comes as an HttpException through the raw onFailure.
            new HttpUtils().send(HttpMethod.POST, "https://api.example/x", params, new RequestCallBack() {
                @Override
                public void onFailure(Exception ex) {
                    raw[0] = ex;
                }
            });
            assertTrue(TestGame.await(() -> raw[0] != null, 5000));
            assertTrue(raw[0] instanceof HttpException);
            assertEquals(4, taken.get());
        } finally {
            BCoreUrls.getInstance().setFirstUrl(server.url());
            dropper.close();
        }
    }

    @Test
    public void statusOtherThan200ComesToOnSuccessButFailsTheRawForm() {
        RequestParams params = new RequestParams();
        // The unknown path answers 404, yet the typed callback still gets onSuccess with
        // statusCode 404.
        new HttpUtils().send(HttpMethod.POST, "http://api.example/no/such/path", params, generic());
        ResponseInfo<?> info = (ResponseInfo<?>) await();
        assertEquals(404, info.statusCode);

        Object[] raw = new Object[1];
        // The raw form turns the same 404 into onFailure with an exception whose message contains
        // the code. raw holds whichever callback ran, and its text is the assert message.
        new HttpUtils().send(HttpMethod.POST, "http://api.example/no/such/path", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseObject object) {
                raw[0] = object;
            }

            @Override
            public void onFailure(Exception ex) {
                raw[0] = ex;
            }
        });
        assertTrue(TestGame.await(() -> raw[0] != null, 5000));
        assertTrue(String.valueOf(raw[0]), ((Exception) raw[0]).getMessage().contains("404"));
    }
}
