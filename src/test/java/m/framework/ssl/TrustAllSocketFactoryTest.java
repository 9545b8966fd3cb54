/*
 * Checks that an Apache HttpClient whose https scheme uses TrustAllSocketFactory trusts a server
 * certificate according to the keystore passed to the factory. Before each test the JDK's keytool
 * makes a fresh RSA key pair with a self-signed certificate for CN=localhost, which is loaded as
 * PKCS12 and served by a JDK HttpsServer on a loopback port; after each test the server is
 * stopped. The single test tries three clients in turn: the default client, a factory over an
 * empty truststore, and one over a truststore holding the server's certificate; only the last may
 * connect.
 */
package m.framework.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

/**
 * A DefaultHttpClient with TrustAllSocketFactory for "https" reaches a server whose
 * self-signed certificate is in the truststore handed to it, which the default client refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustAllSocketFactoryTest {

    /**
     * Holds the generated keystore file; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpsServer server;
    private KeyStore serverKeys;

    @Before
    public void startSelfSignedServer() throws Exception {
        File keys = new File(folder.getRoot(), "server.p12");
        // keytool from the running JDK writes a PKCS12 store with a 2048-bit RSA key; CN=localhost
        // matches the host name the test requests, and inheritIO sends keytool's output to the
        // test console.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret", "-keypass", "secret")
                .inheritIO().start();
        // Exit code 0 means the store was written; any other code fails setup before the file is
        // read.
        assertEquals(0, keytool.waitFor());
        // Also kept in a field so the test can later copy the certificate out into a truststore.
        KeyStore store = serverKeys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given; the null trust managers and random source select the
        // provider defaults.
        ssl.init(kmf.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port, read back later through getAddress(); backlog 0
        // uses the system default.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            byte[] body = "hello".getBytes("utf-8");
            // The length is sent before the body, so exactly these five bytes must follow.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    private static DefaultHttpClient clientTrusting(KeyStore trustStore) throws Exception {
        SchemeRegistry registry = new SchemeRegistry();
        // Plain http keeps port 80; only https, default port 443, goes through
        // TrustAllSocketFactory.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new TrustAllSocketFactory(trustStore), 443));
        BasicHttpParams params = new BasicHttpParams();
        // The connection manager and the client share the same empty params, so only library
        // defaults apply.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    @Test
    public void reachesASelfSignedServerOnlyWhenItsCertificateIsInTheTruststore() throws Exception {
        // localhost matches the certificate's CN, and the server listens on the loopback address.
        HttpGet get = new HttpGet("https://localhost:" + server.getAddress().getPort() + "/");
        try {
            // The default client checks against the JVM's trusted roots, which do not hold this
            // self-signed certificate, so the handshake fails with an SSLException.
            new DefaultHttpClient().execute(get);
            fail("the default client trusted a self-signed certificate");
        } catch (SSLException expected) {
        }

        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null input creates an empty keystore that can then take entries.
        trustStore.load(null, null);
        try {
            // An empty truststore must still refuse the server, showing that trust comes from the
            // store the factory is given.
            clientTrusting(trustStore).execute(new HttpGet(get.getURI()));
            fail("a certificate outside the truststore was trusted");
        } catch (SSLException expected) {
        }

        // Only the certificate, not the private key, is copied into the truststore, taken from the
        // alias keytool used.
        trustStore.setCertificateEntry("server", serverKeys.getCertificate("server"));
        HttpResponse response = clientTrusting(trustStore).execute(new HttpGet(get.getURI()));
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("hello", EntityUtils.toString(response.getEntity()));
    }
}
