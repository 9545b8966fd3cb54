/*
 * Builds an Apache HttpClient SSL socket factory whose sockets come from its own TLS context
 * instead of the parent's. The constructor wraps the truststore's default X509 trust manager in a
 * delegating manager and installs it in that context. Both createSocket overrides then ask the
 * context's socket factory for sockets, so each handshake is checked against the truststore passed
 * in.
 */
package m.framework.ssl;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
	
	/**
	 * This is created once super(truststore) returns, but it stays unusable until the init call at
	 * the end of the constructor.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		
			// Certificates are checked against the truststore that the caller hands in
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(truststore);
			// The first manager is taken and cast, so the default algorithm must list an
			// X509TrustManager first; otherwise a ClassCastException aborts construction.
			final X509TrustManager trusted = (X509TrustManager) tmf.getTrustManagers()[0];
			X509TrustManager tm = new X509TrustManager() { 
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException { 
                            trusted.checkClientTrusted(chain, authType);
                    } 
 
                    public void checkServerTrusted( 
                            X509Certificate[] chain, String authType) throws CertificateException { 
                            trusted.checkServerTrusted(chain, authType);
                    } 
 
                    public X509Certificate[] getAcceptedIssuers() { 
                            return trusted.getAcceptedIssuers(); 
                    } 
			}; 

			// With no key managers, no client certificate is offered; the null SecureRandom lets
			// the provider pick its default.
			sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override 
	public Socket createSocket(Socket socket, String host, int port, 
     boolean autoClose) throws IOException, UnknownHostException { 
		 // This layers TLS over an already connected socket; autoClose decides whether closing the
		 // TLS socket also closes that one.
		 return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose); 
	} 
 
	@Override 
	public Socket createSocket() throws IOException { 
		 return sslContext.getSocketFactory().createSocket(); 
	} 

}
