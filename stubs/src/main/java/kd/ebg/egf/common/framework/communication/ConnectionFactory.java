/*
 * Stand-in for the host platform's connection factory: each connection is a socket to the host and
 * port that the system properties bank.host (default localhost) and bank.port name.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectionFactory {
    public IConnection getConnection() {
        String host = System.getProperty("bank.host", "localhost");
        int port = Integer.parseInt(System.getProperty("bank.port"));
        Socket socket = new Socket();
        return new IConnection() {
            public void openConnection() throws IOException {
                socket.connect(new InetSocketAddress(host, port));
            }

            public OutputStream getOutputStream() throws IOException {
                return socket.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return socket.getInputStream();
            }
        };
    }
}
