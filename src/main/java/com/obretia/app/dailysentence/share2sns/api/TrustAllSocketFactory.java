/*
 * An SSLSocketFactory for Apache HttpClient that builds its sockets from its own TLS context
 * instead of the superclass's. The context is initialised with null key and trust managers, so
 * JSSE installs its default ones. The truststore handed to the constructor goes only to the
 * superclass. Both socket-creating overrides delegate to this context's socket factory.
 */
package com.obretia.app.dailysentence.share2sns.api;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用自身TLS上下文创建socket，证书由系统默认的信任管理器校验
 */
public class TrustAllSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = null;

    public TrustAllSocketFactory(KeyStore truststore)
        throws NoSuchAlgorithmException, KeyManagementException,
               KeyStoreException, UnrecoverableKeyException
    {
        super(truststore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
        throws IOException
    {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket()
        throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }

}
