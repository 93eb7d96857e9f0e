package com.welroro.ccb.func.corba;

import com.sun.corba.se.impl.transport.DefaultSocketFactoryImpl;
import com.sun.corba.se.spi.orb.ORB;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Socket factory for CORBA communication, which sets a read timeout on the created sockets to prevent reads from
 * blocking the thread forever.
 */
public class CORBASocketFactory extends DefaultSocketFactoryImpl {

    /**
     * Standard WHAT ID for tracing
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/corba/CORBASocketFactory." +
            "java, , 4.29.59, 4.29.59, @@4.29.59, 5-Dec-2019";

    /** Value of the connection timeout in ms */
    protected int _connectionTimeout = 2000;

    /** Value of the read timeout in ms */
    protected int _readTimeout = 15 * 60 * 1000;

    /**
     * Set only through setORB; createSocket reads its ORB data, so a socket requested before
     * setORB has run fails with a NullPointerException.
     */
    protected ORB _orb;

    private final Logger LOGGER = Logger.getLogger("SystemLog");

    /**
     * Constructor
     */
    public CORBASocketFactory() {
        // read corba connection timeout
        String lConnectionTimeout = System.getProperty("CORBAConnectionTimeout");
        // A non-numeric property value makes Integer.parseInt throw NumberFormatException, and
        // constructing the factory fails.
        if (lConnectionTimeout != null) {
            _connectionTimeout = Integer.parseInt(lConnectionTimeout);
        }

        // read corba read timeout
        String lReadTimeout = System.getProperty("CORBAReadTimeout");
        // The default is 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes; setting the property to 0
        // gives an infinite read timeout.
        if (lReadTimeout != null) {
            _readTimeout = Integer.parseInt(lReadTimeout);
        }
    }

    /**
     * Creates a socket connection with SO_TIMEOUT set to the read timeout value;
     *
     * @param type The connection type (ignored)
     * @param inetSocketAddress inetSocketAddress containing host and port
     * @return Socket A new Socket connection
     * @throws IOException
     */
    public Socket createSocket(String type, InetSocketAddress inetSocketAddress) throws IOException {

        SocketChannel socketChannel = null;
        Socket socket = null;
        // In the SocketChannel branch the connection is opened without _connectionTimeout, so the
        // connect waits as long as the platform allows.
        if ("SocketChannel".equals(_orb.getORBData().connectionSocketType())) {
            socketChannel = SocketChannel.open(inetSocketAddress);
            socket = socketChannel.socket();
        } else {
            socket = new Socket();

            if(LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Using CORBA connection timeout: " + _connectionTimeout + "ms for connection with " +
                        inetSocketAddress);
            }

            try {
               // A connect that times out throws SocketTimeoutException, which neither catch
               // handles; it reaches the caller without a log entry.
               socket.connect(inetSocketAddress, _connectionTimeout);
            } catch (UnknownHostException e) {
                LOGGER.warning("Unknown host exception thrown during connection creation: "
                        + e.getMessage() + ". Requested address was "
                        + inetSocketAddress
                        + ". Please check that the host is up and running and that the IP address of the hostname can be resolved on this machine.");
                throw e;
            } catch (ConnectException e) {
                // Refused connections are logged only at FINER, whereas unknown hosts above are
                // always logged as warnings.
                if(LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.finer("Connect exception thrown during connection creation: " + e.getMessage() +
                            ". Requested address was " + inetSocketAddress +
                            ". Please check that process is listening on the port of the requested host.");
                }
                throw e;
            }
        }
        // Both branches reach here with a connected socket, so the options below apply to both
        // socket types.
        socket.setTcpNoDelay(true);

        if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Using CORBA read timeout: " + _readTimeout + "ms for connection with " +
                    inetSocketAddress);
        }
        // Without SO_TIMEOUT a read on a dead peer would block the calling thread forever; with it
        // a read throws SocketTimeoutException after _readTimeout ms.
        socket.setSoTimeout(_readTimeout);

        return socket;
    }

    /**
     * This method is called by CORBA framework
     *
     * @param pOrb ORB instance
     */
    @Override
    public void setORB(ORB pOrb) {
        _orb = pOrb;
        // The field is assigned before calling super so that createSocket sees the same ORB as the
        // parent class.
        super.setORB(_orb);
    }
}
