package com.bridetra.platform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN for the platform SDK's sign-in server, which is not part of this project: a JDK HTTP
 * server on 127.0.0.1 answering each /gamesdk/... endpoint that AccountService calls, in the
 * shape its parser reads, computed from the request JSON. Accounts, sessions and issued verify
 * codes are kept in memory. The app's fixed host reaches it through the standard settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=getPort(), so handlers route by the URI's path.
 * The endpoints that take a password answer only over HTTPS: https.proxyHost=127.0.0.1 and
 * https.proxyPort=getHttpsProxyPort() reach a CONNECT tunnel to a JDK HTTPS server whose
 * certificate for the host (made once by the JDK's keytool) getClientSocketFactory() trusts.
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

    private static final String HOST = "gamesdk.sdk.example";
    private static final char[] PASSWORD = "signin".toCharArray();
    private static final List<String> HTTPS_ONLY = Arrays.asList("/gamesdk/login", "/gamesdk/autoLogin",
            "/gamesdk/registerWithoutUserId", "/gamesdk/modifyPassword");
    private static KeyStore keys;

    private final HttpServer server;
    private final HttpsServer httpsServer;
    private final ServerSocket tunnel;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> thirdPartyUsers = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicInteger lastUserId = new AtomicInteger(10000);
    private final Random random = new Random();

    public SignInServer() throws IOException, GeneralSecurityException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys(), PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        startDaemon(this::acceptTunnels);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getHttpsProxyPort() {
        return tunnel.getLocalPort();
    }

    /** Sockets for HTTPS clients that trust this server's certificate. */
    public SSLSocketFactory getClientSocketFactory() throws IOException, GeneralSecurityException {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry(HOST, keys().getCertificate(HOST));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        return ssl.getSocketFactory();
    }

    public void stop() throws IOException {
        tunnel.close();
        httpsServer.stop(0);
        server.stop(0);
    }

    private static synchronized KeyStore keys() throws IOException, GeneralSecurityException {
        if (keys == null) {
            File file = File.createTempFile("signin", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", HOST, "-keyalg", "EC", "-validity", "2", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASSWORD))
                    .inheritIO().start();
            try {
                keytool.waitFor();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
            file.delete();
            keys = store;
        }
        return keys;
    }

    private static void startDaemon(Runnable work) {
        Thread thread = new Thread(work, "SignInServer");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                startDaemon(() -> carry(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Answers a CONNECT request and carries the bytes both ways between the client and the HTTPS server. */
    private void carry(Socket client) {
        try (Socket inbound = client;
             Socket outbound = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort())) {
            InputStream in = inbound.getInputStream();
            String end = "\r\n\r\n";
            for (int matched = 0, b; matched < end.length(); ) {
                if ((b = in.read()) < 0) {
                    return;
                }
                matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            inbound.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ascii"));
            startDaemon(() -> pipe(in, outbound));
            pipe(outbound.getInputStream(), inbound);
        } catch (IOException e) {
            // the client or the server closed the tunnel
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other direction closed the tunnel
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), "utf-8"));
            String path = exchange.getRequestURI().getPath();
            JSONObject response = null;
            if (HTTPS_ONLY.contains(path) && !(exchange instanceof HttpsExchange)) {
                status = 403;
                answer = "passwords are taken over https only";
            } else if ((response = answer(path, request)) == null) {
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
