/*
 * Stand-in for the host platform's base of detail services: it hands a service its connection and
 * writes and reads the messages as UTF-8 text.
 */
package kd.ebg.aqap.business.detail.atomic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public abstract class AbstractDetailImpl {
    /** The host records here which service runs the request; the stand-in keeps no such record. */
    protected void setDetailImpl() {
    }

    protected ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory();
    }

    protected IConnection getConnection(ConnectionFactory factory) {
        return factory.getConnection();
    }

    protected void openConnection(IConnection conn) throws IOException {
        conn.openConnection();
    }

    protected OutputStream getOutputStream(IConnection conn) throws IOException {
        return conn.getOutputStream();
    }

    protected void send(OutputStream os, String text) throws IOException {
        os.write(text.getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    protected InputStream getInputStream(IConnection conn) throws IOException {
        return conn.getInputStream();
    }

    protected String recv(InputStream is) throws IOException {
        return new String(is.readAllBytes(), StandardCharsets.UTF_8);
    }
}
