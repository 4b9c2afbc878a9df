/*
 * Wraps the socket factory of a freshly initialised SSLContext, so that every socket it creates
 * has its enabled protocol list replaced with a fixed array. The constructor builds the context
 * and keeps its factory. Each createSocket overload delegates to that factory and passes the
 * result through enableTLSOnSocket before returning it.
 */
package com.lantatix.mobilemancard.services;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {
 
    /**
     * Created once in the constructor and shared by all overloads.
     */
    private final SSLSocketFactory internalSSLSocketFactory;
 
    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // getInstance throws NoSuchAlgorithmException when no installed provider supports the
        // requested name, so construction fails.
        SSLContext context = SSLContext.getInstance("");
        // Passing null for all three arguments selects the platform's default key managers, trust
        // managers and random source.
        context.init(null, null, null);
        internalSSLSocketFactory = context.getSocketFactory();
    }
 
    @Override
    public String[] getDefaultCipherSuites() {
        return internalSSLSocketFactory.getDefaultCipherSuites();
    }
 
    @Override
    public String[] getSupportedCipherSuites() {
        return internalSSLSocketFactory.getSupportedCipherSuites();
    }
 
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers SSL over an already-connected socket; autoClose decides whether closing the SSL
        // socket also closes the underlying one.
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(socket, host, port, autoClose));
    }
 
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
    }
 
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
    }
 
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
    }
 
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
    }
 
    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket gets the protocol setting before it is connected.
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket());
    }
 
    private Socket enableTLSOnSocket(Socket socket) {
        // The setting is applied before any handshake, which starts only on first I/O or
        // startHandshake. Null or non-SSL sockets are returned unchanged.
        if(socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket)socket).setEnabledProtocols(new String[]{""});
        }
        return socket;
    }
}
