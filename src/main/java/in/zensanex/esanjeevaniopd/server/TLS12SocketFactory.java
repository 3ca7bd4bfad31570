/*
 * Every createSocket overload asks the delegate for the socket and passes it through patch before
 * returning it. The cipher-suite queries go straight to the delegate. The class holds no state
 * besides the delegate.
 */
package in.zensanex.esanjeevaniopd.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps another SSLSocketFactory and enables TLS 1.2 on every socket it creates, for older
 * Android versions where it is supported but off by default.
 */
public class TLS12SocketFactory extends SSLSocketFactory {

    private static final String TLS_1_2 = "TLSv1.2";

    private final SSLSocketFactory delegate;

    public TLS12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Unconnected sockets are patched too, so a socket connected later already has TLSv1.2 on.
        return patch(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket, such as one tunnelled through a proxy; autoClose is
        // passed through unchanged.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    /** Adds TLSv1.2 to the enabled protocols when the socket supports it. */
    private Socket patch(Socket socket) {
        // Plain sockets are returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Only a supported protocol is added, since setEnabledProtocols rejects an unsupported
            // name with IllegalArgumentException.
            if (Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_1_2)) {
                // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
                // add would throw on it.
                List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
                // Existing protocols stay on, so {TLSv1} becomes {TLSv1, TLSv1.2}; when TLSv1.2 is
                // already enabled nothing is set.
                if (!enabled.contains(TLS_1_2)) {
                    enabled.add(TLS_1_2);
                    sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
                }
            }
        }
        return socket;
    }
}
