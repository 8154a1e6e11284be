/*
 * Gives each caller a new client from SentenceUtils.createHttpClient(null), with https registered
 * on port 443 through the default SSLSocketFactory. If that setup throws, the trace is printed and
 * the client is returned without the registration.
 */
package com.obretia.app.dailysentence.share2sns.api;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

import com.obretia.app.dailysentence.util.SentenceUtils;

/**
 * The client the share posters use: the app's usual timeouts, with https through
 * the standard certificate-checking SSLSocketFactory.
 */
public class HttpClientFactory {

	public static HttpClient createClient() {
		DefaultHttpClient client = SentenceUtils.createHttpClient(null);
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			// Registering replaces any earlier https scheme in the client's registry.
			client.getConnectionManager().getSchemeRegistry()
					.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return client;
	}
}
