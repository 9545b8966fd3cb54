/*
 * sendRequest numbers each request, marks it pending and reports STARTED at once on the caller's
 * thread, then runs execute on a worker thread. execute posts the body, parses the answer by
 * request type and always ends in deliver. deliver posts to the main looper and reports FINISHED
 * and the result only if the id is still pending. The pending set is the one state shared by the
 * caller, worker and main threads. cancelRequest only takes the id out of it, so the worker still
 * runs to the end but its result is dropped.
 */
package com.bridetra.platform.http;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.model.BaseResponse;
import com.bridetra.platform.request.ResponseParser;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts request JSON off the main thread and hands the parsed answer back on the main looper.
 * The request type picks the parser; a cancelled request calls nothing back.
 */
public class HttpClient {

    /** errorCode of onRequestError when the server cannot be reached or answers non-200. */
    public static final int ERROR_NETWORK = -1;
    /** errorCode of onRequestError when the answer cannot be parsed. */
    public static final int ERROR_PARSE = -2;

    private static HttpClient instance = null;

    /**
     * The cached pool starts one thread per in-flight request and reuses idle ones; as daemon
     * threads they do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpClient");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Bound to the main looper, so every callback except STARTED runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastRequestId = new AtomicInteger();
    /**
     * A concurrent set, because sendRequest and cancelRequest on the caller's side and deliver on
     * the main thread all touch it.
     */
    private final Set<Integer> pending = ConcurrentHashMap.newKeySet();
    private final ResponseParser parser = new ResponseParser();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public int sendRequest(String url, int requestType, String body, HttpCallback callback) {
        // The first id is 1. After Integer.MAX_VALUE requests the counter wraps to negative ids.
        int requestId = lastRequestId.incrementAndGet();
        // The id is added before the task is queued, so no result can ever be delivered for an id
        // that is not yet pending.
        pending.add(requestId);
        // STARTED fires synchronously, before the request has even run, unlike FINISHED.
        callback.onStateChanged(HttpCallback.RequestEvent.STARTED, requestId);
        executor.execute(() -> execute(url, requestType, body, callback, requestId));
        return requestId;
    }

    /**
     * Only forgets the id: the connection is not aborted, but deliver then drops the result.
     * Cancelling an unknown or already finished id does nothing.
     */
    public void cancelRequest(int requestId) {
        pending.remove(requestId);
    }

    private void execute(String url, int requestType, String body, HttpCallback callback, int requestId) {
        try {
            // A network failure or a non-200 status raises IOException and becomes ERROR_NETWORK.
            // A parse failure, an unknown request type or any RuntimeException becomes
            // ERROR_PARSE.
            BaseResponse response = parse(requestType, post(url, body));
            deliver(callback, requestId, () -> callback.onRequestSuccess(requestType, response, requestId));
        } catch (IOException e) {
            deliver(callback, requestId,
                    () -> callback.onRequestError(requestType, requestId, ERROR_NETWORK, e.toString()));
        } catch (JSONException | RuntimeException e) {
            deliver(callback, requestId,
                    () -> callback.onRequestError(requestType, requestId, ERROR_PARSE, e.toString()));
        }
    }

    private void deliver(HttpCallback callback, int requestId, Runnable result) {
        mainHandler.post(() -> {
            // remove returns false if cancelRequest ran first, so a cancelled request gets neither
            // FINISHED nor a result. Removing the id here also means each id is delivered at most
            // once.
            if (pending.remove(requestId)) {
                // FINISHED always comes before onRequestSuccess or onRequestError.
                callback.onStateChanged(HttpCallback.RequestEvent.FINISHED, requestId);
                result.run();
            }
        });
    }

    private String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // A null body sends an empty POST body.
                out.write((body == null ? "" : body).getBytes("utf-8"));
            }
            int status = connection.getResponseCode();
            // Any status but 200, other 2xx codes included, counts as a network error. For
            // example, a 404 reaches the callback as ERROR_NETWORK with the message
            // "java.io.IOException: HTTP 404".
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                // Reads the whole answer into memory and decodes it as UTF-8.
                return new String(in.readAllBytes(), "utf-8");
            }
        } finally {
            // Runs on success and on failure alike, so no connection is left open.
            connection.disconnect();
        }
    }

    /**
     * Picks the parser by request type. For example, type 41 goes to parseLoginType, while type 8
     * has no case, throws JSONException and reaches the callback as ERROR_PARSE.
     */
    private BaseResponse parse(int requestType, String text) throws JSONException {
        switch (requestType) {
            case 3:
                return parser.parseSessionKubi(text);
            case 4:
                return parser.parseAccountInfo(text);
            case 5:
                return parser.parseTime(text);
            case 6:
                return parser.parsePhoneBindVerify(text);
            case 7:
                return parser.parseUnbindTime(text);
            case 9:
                return parser.parsePhoneBind(text);
            case 27:
                return parser.parsePhoneFlag(text);
            case 41:
                return parser.parseLoginType(text);
            case 50:
                return parser.parseRegisterSession(text);
            case 101:
                return parser.parseSmsVerify(text);
            case 102:
                return parser.parseCodeOnly(text);
            default:
                throw new JSONException("no parser for request type " + requestType);
        }
    }
}
