/*
 * Each test starts the game activity under Robolectric, points the JVM's HTTP and HTTPS proxy
 * properties at a local SignInServer and installs its client socket factory. This way every
 * request the real HttpClient makes reaches that server. Answers come back through the main
 * looper, which await keeps idling until an Answer records one. The tests then check response
 * codes, error codes and what the DataStore holds. stop restores the proxy properties and the
 * default SSL factory.
 */
package com.bridetra.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridetra.platform.db.DataStore;
import com.bridetra.platform.db.DataStoreManager;
import com.bridetra.platform.http.HttpClient;
import com.bridetra.platform.model.AutoLoginResult;
import com.bridetra.platform.model.BaseResponse;
import com.bridetra.platform.model.FetchVerifyCodeResult;
import com.bridetra.platform.model.StatusInfo;
import com.bridetra.platform.stub.SignInServer;
import com.bridetra.platform.user.UserInfo;
import com.norvono.chongchong.Bugs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Account calls from AccountService through HttpClient to the sign-in server stand-in
 * (reached through the standard proxy settings; the calls that carry a password over HTTPS only)
 * and back, parsed and saved in the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    /**
     * A new server is created in start and stopped in stop, for each test.
     */
    private SignInServer server;
    private AccountService service;
    /**
     * The same store AccountService writes to, read directly to check what a call saved.
     */
    private DataStore store;

    /** Records the one answer that a call gets. */
    static class Answer implements LoginCallback {
        /**
         * Written by the callbacks, which run inside await's looper idling on the test thread, so
         * plain fields are enough.
         */
        boolean done;
        boolean failed;
        int responseCode;
        int errorCode;
        Object result;
        String message;

        @Override
        public void onSuccess(int responseCode, Object result) {
            this.done = true;
            this.responseCode = responseCode;
            this.result = result;
        }

        @Override
        public void onFailure(int responseCode, int errorCode, String message) {
            // A failure also sets done, so await stops on either outcome; only failed tells the
            // two apart.
            this.done = this.failed = true;
            this.responseCode = responseCode;
            this.errorCode = errorCode;
            this.message = message;
        }
    }

    @Before
    public void start() throws Exception {
        // setup drives the activity through onCreate, which calls DkPlatform.init, so
        // DataStoreManager gets an application context.
        Robolectric.buildActivity(Bugs.class).setup();
        server = new SignInServer();
        // Plain HTTP goes to the server's main port as a proxy and HTTPS goes to its separate
        // proxy port. HttpURLConnection picks these system properties up when it connects.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getHttpsProxyPort()));
        // HTTPS connections then use the server's client socket factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getClientSocketFactory());
        // Created after the proxy is set, so its requests already go to the server.
        service = new AccountService();
        store = DataStoreManager.getDataStore();
    }

    @After
    public void stop() throws Exception {
        // Cleared so that later tests do not send traffic to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        server.stop();
    }

    /**
     * Polls for up to 10 seconds. Each idle runs the callbacks that HttpClient's deliver posted to
     * the main looper, and the 5 ms sleep gives the worker threads time. A call with no answer by
     * then fails with "no answer".
     */
    private static Answer await(Answer answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", answer.done);
        return answer;
    }

    /**
     * Asserts response code 730 and expects the success result to be a UserInfo.
     */
    private UserInfo register(String name, String password) throws InterruptedException {
        Answer answer = new Answer();
        service.register(answer, name, password, null, null);
        assertEquals(730, await(answer).responseCode);
        return (UserInfo) answer.result;
    }

    /**
     * For calls whose success result is a BaseResponse. A rejection from the server arrives
     * through onSuccess with a nonzero error code in the result, not through onFailure.
     */
    private int errorCodeOf(Answer answer) throws InterruptedException {
        return ((BaseResponse) await(answer).result).getErrorCode();
    }

    @Test
    public void registerAndLoginSaveTheUserButAWrongPasswordSavesNothing() throws Exception {
        // Register saves the user with its session id and login type 1.
        UserInfo registered = register("player", "secret");
        UserInfo stored = store.getUserInfoByUid(registered.getUserId());
        assertEquals("player", stored.getUserName());
        assertEquals(registered.getSessionId(), stored.getSessionId());
        assertEquals(1, store.getLoginType(registered.getUserId()));

        // A name already taken fails through onFailure with error 1 under response code 730.
        Answer taken = new Answer();
        service.register(taken, "player", "other", null, null);
        assertTrue(await(taken).failed);
        assertEquals(730, taken.responseCode);
        assertEquals(1, taken.errorCode);

        // A wrong password goes to onFailure with error 2 and no result, and the stored session
        // stays the one from register.
        Answer wrong = new Answer();
        service.login(wrong, "player", "guess", 1, null, null, null, null);
        assertTrue(await(wrong).failed);
        assertEquals(704, wrong.responseCode);
        assertEquals(2, wrong.errorCode);
        assertNull(wrong.result);
        assertEquals(registered.getSessionId(), store.getSessionIdByUid(registered.getUserId()));

        // A correct login issues a new session id that replaces the stored one, without adding a
        // second user.
        Answer login = new Answer();
        service.login(login, "player", "secret", 1, null, null, null, null);
        UserInfo loggedIn = (UserInfo) await(login).result;
        assertEquals(registered.getUserId(), loggedIn.getUserId());
        assertNotEquals(registered.getSessionId(), loggedIn.getSessionId());
        assertEquals(loggedIn.getSessionId(), store.getSessionIdByUid(registered.getUserId()));
        assertEquals(1, store.getAllUsers().size());
    }

    @Test
    public void autoLoginAndThirdLoginSaveTheirUsers() throws Exception {
        UserInfo registered = register("player", "secret");
        Answer auto = new Answer();
        // Success answers 728 and stores a balance of "0" for the new account.
        service.autoLogin(auto, registered.getUserId(), registered.getSessionId());
        assertEquals(728, await(auto).responseCode);
        AutoLoginResult resumed = (AutoLoginResult) auto.result;
        assertEquals(registered.getUserId(), resumed.getUserId());
        assertEquals("0", store.getUserInfoByUid(registered.getUserId()).getRemainKuBi());
        // A session id the server does not know comes back as error 3 in the result, and the
        // stored session is kept.
        Answer expired = new Answer();
        service.autoLogin(expired, registered.getUserId(), "expired-session");
        assertEquals(3, errorCodeOf(expired));
        assertEquals(registered.getSessionId(), store.getSessionIdByUid(registered.getUserId()));

        // Platform 3 creates a new user named after the open id, makes it the current uid and
        // stores login type 3.
        Answer third = new Answer();
        service.thirdLogin("open-42", "token", 3, third);
        assertEquals(0, errorCodeOf(third));
        assertEquals(729, third.responseCode);
        String uid = store.getCurrentUid();
        assertNotEquals(registered.getUserId(), uid);
        assertEquals("open-42", store.getUserInfoByUid(uid).getUserName());
        assertEquals(3, store.getLoginType(uid));
    }

    @Test
    public void modifiedPasswordIsTheOneThatLogsIn() throws Exception {
        register("player", "secret");
        Answer modify = new Answer();
        service.modifyPassword("player", "secret", "better", modify);
        assertEquals(0, errorCodeOf(modify));
        assertEquals(705, modify.responseCode);

        Answer old = new Answer();
        new AccountService().login(old, "player", "secret", 1, null, null, null, null);
        // The old password no longer logs in, so the answer carries no result.
        assertNull(await(old).result);
        Answer login = new Answer();
        service.login(login, "player", "better", 1, null, null, null, null);
        assertEquals("player", ((UserInfo) await(login).result).getUserName());
    }

    @Test
    public void verifyCodesBindAndChangeThePhone() throws Exception {
        register("player", "secret");
        Answer fetch = new Answer();
        // The server returns the code in the answer, under response 731, so the test can send it
        // back.
        service.fetchVerifyCode("13800138000", fetch);
        String code = ((FetchVerifyCodeResult) await(fetch).result).getVerifyCode();
        assertEquals(731, fetch.responseCode);

        Answer check = new Answer();
        service.checkVerifyCode("13800138000", code, check);
        assertEquals(0, errorCodeOf(check));
        Answer badCheck = new Answer();
        // Any other code, here the real one with a prefix, is rejected with a nonzero error.
        service.checkVerifyCode("13800138000", "x" + code, badCheck);
        assertNotEquals(0, errorCodeOf(badCheck));

        Answer bind = new Answer();
        // Binds to the current uid, the one register just stored; this answers 725.
        service.bindPhone("13800138000", code, store.getCurrentUid(), bind);
        assertEquals(0, errorCodeOf(bind));
        assertEquals(725, bind.responseCode);

        Answer pre = new Answer();
        // A code for the new phone is fetched first and then used by changeBindPhone, which
        // answers 727.
        service.preChangeBindPhone("13900139000", pre);
        String newCode = ((FetchVerifyCodeResult) await(pre).result).getVerifyCode();
        Answer change = new Answer();
        service.changeBindPhone("13800138000", "13900139000", newCode, change);
        assertEquals(0, errorCodeOf(change));
        assertEquals(727, change.responseCode);

        Answer forget = new Answer();
        // By user name, the answer is status 1 with the bound phone, now the new one, as its
        // message.
        service.forgetPassword(forget, "player");
        StatusInfo status = (StatusInfo) await(forget).result;
        assertEquals(1, status.getStatus());
        assertEquals("13900139000", status.getMessage());

        Answer byPhone = new Answer();
        // By phone, the answer is response 715 with the same status and phone; the replaced phone
        // is unknown and gets error 4.
        service.forgetPassword(byPhone, "13900139000");
        assertEquals(0, errorCodeOf(byPhone));
        assertEquals(715, byPhone.responseCode);
        assertEquals(1, ((StatusInfo) byPhone.result).getStatus());
        assertEquals("13900139000", ((StatusInfo) byPhone.result).getMessage());
        Answer oldPhone = new Answer();
        service.forgetPassword(oldPhone, "13800138000");
        assertEquals(4, errorCodeOf(oldPhone));
    }

    @Test
    public void aServerThatCannotBeReachedReachesOnFailure() throws Exception {
        int closedPort;
        // Binding port 0 yields a free port, which is closed again so that nothing listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Both proxies now point at the closed port, so the connection is refused.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        System.setProperty("https.proxyPort", String.valueOf(closedPort));

        Answer auto = new Answer();
        service.autoLogin(auto, "10001", "session");
        // The refusal is an IOException inside HttpClient and reaches onFailure as ERROR_NETWORK
        // under autoLogin's code 728. The message is the exception's text.
        assertTrue(await(auto).failed);
        assertEquals(728, auto.responseCode);
        assertEquals(HttpClient.ERROR_NETWORK, auto.errorCode);
        assertTrue(auto.message, auto.message.contains("Connect"));
    }

    @Test
    public void cancelAllRequestsStopsEveryCallbackAndSave() throws Exception {
        Answer first = new Answer();
        Answer second = new Answer();
        service.register(first, "first", "secret", null, null);
        service.register(second, "second", "secret", null, null);
        // Cancelled before either answer can be delivered, since the main looper only runs when
        // the test idles it.
        service.cancelAllRequests();

        Answer after = new Answer();
        // A later request shows the server and the looper still work; its answer arriving means
        // the cancelled ones had time to arrive too.
        service.fetchVerifyCode("13700137000", after);
        await(after);
        // One more wait and idle catches any late delivery, before checking that neither register
        // answered or saved a user.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.done);
        assertFalse(second.done);
        assertNull(store.getCurrentUid());
    }
}
