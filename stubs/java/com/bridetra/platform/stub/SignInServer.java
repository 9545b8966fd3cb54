package com.bridetra.platform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the platform SDK's sign-in server, which is not part of this project: a JDK HTTP
 * server on 127.0.0.1 answering each /gamesdk/... endpoint that AccountService calls, in the
 * shape its parser reads, computed from the request JSON. Accounts, sessions and issued verify
 * codes are kept in memory. The app's fixed host reaches it through the standard settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=getPort(), so handlers route by the URI's path.
 */
public class SignInServer {

    private static class Account {
        String userId;
        String userName;
        String password;
        String sessionId;
        String phoneNumber = "";
        String kubi = "0";
        int registType;
        int loginType;
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> thirdPartyUsers = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicInteger lastUserId = new AtomicInteger(10000);
    private final Random random = new Random();

    public SignInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), "utf-8"));
            JSONObject response = answer(exchange.getRequestURI().getPath(), request);
            if (response == null) {
                status = 404;
                answer = "no such endpoint";
            } else {
                answer = response.toString();
            }
        } catch (JSONException e) {
            status = 400;
            answer = e.toString();
        }
        byte[] body = answer.getBytes("utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "/gamesdk/registerWithoutUserId": {
                String name = request.getString("username");
                if (findByName(name) != null) {
                    return error(1, "user name taken");
                }
                Account account = new Account();
                account.userId = String.valueOf(lastUserId.incrementAndGet());
                account.userName = name;
                account.password = request.getString("password");
                account.registType = 1;
                account.loginType = 1;
                accounts.put(account.userId, account);
                return newSession(account).put("registtype", account.registType);
            }
            case "/gamesdk/login": {
                Account account = findByName(request.getString("username"));
                if (account == null || !request.optString("password").equals(account.password)) {
                    return error(2, "wrong user name or password");
                }
                return newSession(account).put("username", account.userName)
                        .put("registtype", account.registType).put("phonenumber", account.phoneNumber)
                        .put("verifyiconurl", "").put("bdvcodestring", "").put("bdbdstoken", "").put("bdtime", "");
            }
            case "/gamesdk/autoLogin": {
                Account account = accounts.get(request.optString("userid"));
                if (account == null || !request.optString("sessionid").equals(account.sessionId)) {
                    return error(3, "session expired");
                }
                return ok().put("userid", account.userId).put("sessionid", account.sessionId)
                        .put("currentkubinum", account.kubi).put("phonenumber", account.phoneNumber);
            }
            case "/gamesdk/thirdLogin": {
                String otherId = request.getString("otherid");
                if (request.optString("othertoken").isEmpty()) {
                    return error(6, "no access token");
                }
                int loginType = request.getInt("logintype");
                String key = "third:" + loginType + ":" + otherId;
                Account account = accounts.get(thirdPartyUsers.getOrDefault(key, ""));
                if (account == null) {
                    account = new Account();
                    account.userId = String.valueOf(lastUserId.incrementAndGet());
                    account.userName = otherId;
                    account.registType = 2;
                    account.loginType = loginType;
                    accounts.put(account.userId, account);
                    thirdPartyUsers.put(key, account.userId);
                }
                return newSession(account).put("username", account.userName)
                        .put("phonenumber", account.phoneNumber).put("registertype", account.registType)
                        .put("logintype", account.loginType);
            }
            case "/gamesdk/forgetPassword": {
                String accountName = request.optString("accountname");
                Account account = findByName(accountName);
                if (account == null) {
                    account = findByPhone(accountName);
                }
                if (account == null) {
                    return error(4, "no such account");
                }
                return ok().put("flag", account.phoneNumber.isEmpty() ? 0 : 1)
                        .put("phonenumber", account.phoneNumber);
            }
            case "/gamesdk/modifyPassword": {
                String user = request.optString("userid");
                Account account = accounts.containsKey(user) ? accounts.get(user) : findByName(user);
                if (account == null || !request.optString("oldpwd").equals(account.password)) {
                    return error(2, "wrong user name or password");
                }
                account.password = request.getString("newpwd");
                return ok();
            }
            case "/gamesdk/newFetchVerifyCode":
            case "/gamesdk/preChangeBindPhone": {
                String phone = request.has("phonenumber") ? request.getString("phonenumber")
                        : request.getString("newphonenumber");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                return ok().put("verifycode", code).put("phonenumber", phone);
            }
            case "/gamesdk/checkVerifyCode":
                return codes.containsValue(request.optString("verifycode")) ? ok() : error(5, "wrong verify code");
            case "/gamesdk/bindPhone":
            case "/gamesdk/changeBindPhone": {
                String phone = request.getString("newphonenumber");
                String code = request.optString("verifycode");
                if (!code.equals(codes.get(phone))) {
                    return error(5, "wrong verify code");
                }
                Account account = findBySession(request.optString("sessionid"));
                if (account == null) {
                    return error(3, "session expired");
                }
                account.phoneNumber = phone;
                codes.remove(phone);
                return path.endsWith("/bindPhone") ? ok().put("verifycode", code).put("phonenumber", phone) : ok();
            }
            default:
                return null;
        }
    }

    private Account findByName(String name) {
        for (Account account : accounts.values()) {
            if (account.userName.equals(name)) {
                return account;
            }
        }
        return null;
    }

    private Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(account.phoneNumber)) {
                return account;
            }
        }
        return null;
    }

    private Account findBySession(String sessionId) {
        for (Account account : accounts.values()) {
            if (sessionId.equals(account.sessionId)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject newSession(Account account) throws JSONException {
        account.sessionId = UUID.randomUUID().toString();
        return ok().put("userid", account.userId).put("sessionid", account.sessionId)
                .put("currentkubinum", account.kubi);
    }

    private static JSONObject ok() throws JSONException {
        return error(0, "").put("accept_time", String.valueOf(System.currentTimeMillis()));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errorcode", code).put("errormsg", message);
    }
}
