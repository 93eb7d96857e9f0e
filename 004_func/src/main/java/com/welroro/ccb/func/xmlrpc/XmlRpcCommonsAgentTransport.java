package com.welroro.ccb.func.xmlrpc;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.XmlRpcCommonsTransport;
import org.apache.xmlrpc.client.XmlRpcCommonsTransportFactory;
import org.apache.xmlrpc.client.XmlRpcStreamTransport;
import org.apache.xmlrpc.common.XmlRpcStreamRequestConfig;

/**
 * This XMLRPC transport implementation is setting the user agent
 */
public class XmlRpcCommonsAgentTransport extends XmlRpcCommonsTransport  {
    private static final Logger _log = Logger.getLogger("SystemLog");
    /**
     * Replaced by the constructor argument; the default is never seen after construction.
     */
    private String _xmlrpcUserAgent = "useragent";

    /**
     * This constructor is called from Spring.
     */
    public XmlRpcCommonsAgentTransport(XmlRpcCommonsTransportFactory pFactory, String pUserAgent) {
        super(pFactory);
        _xmlrpcUserAgent = pUserAgent;
    }

    /**
     * The property set in the contructor is returned
     */
    protected String getUserAgent() {
        return _xmlrpcUserAgent;
    }

    /**
     * Reads the response from the XMLRPC request.
     * This method adds some logging facility.
     */
    @Override
    protected Object readResponse(XmlRpcStreamRequestConfig pConfig, InputStream pStream) throws XmlRpcException {
        // Only when FINE logging is on is the body buffered for logging and then replayed from
        // memory.
        if (_log.isLoggable(Level.FINE)) {
            // - konvertiere den InputStream zunaechst in einen String -
            InputStreamReader inputStreamReader = new InputStreamReader(pStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);

            _log.finest("Start reading buffer.");

            StringBuilder builder = new StringBuilder();
            String line;
            do {
                try {
                    // A read error ends the loop silently, so the logged and replayed body may be
                    // truncated.
                    line = reader.readLine();
                } catch (IOException ioe) {
                    line = null;
                }
                if (null != line) {
                    // readLine drops line separators, so a newline is appended after each line;
                    // the platform default charset is used to decode.
                    builder.append(line).append('\n');
                }
            } while (null != line);

            _log.finest("Finished reading buffer.");

            String lInputAsString = builder.toString();
            _log.fine(lInputAsString);

            // The original stream is consumed, so the parser must read this copy;
            // it is encoded back with the same default charset that was used to decode.
            pStream = new ByteArrayInputStream(lInputAsString.getBytes());
        }
        return super.readResponse(pConfig, pStream);
    }

    @Override
    protected void writeRequest(XmlRpcStreamTransport.ReqWriter pWriter) throws XmlRpcException {
        super.writeRequest(pWriter);
    }

    @Override
    public Object sendRequest(XmlRpcRequest pRequest) throws XmlRpcException {
        if (_log.isLoggable(Level.FINE)) {
            int parameterCount = pRequest.getParameterCount();
            StringBuilder lBuilder = new StringBuilder("XmlRpcRequest from request in thread ");
            lBuilder.append(Thread.currentThread().getId()).append(" for service ")
                    .append(pRequest.getMethodName());
            for (int i = 0; i < parameterCount; i++) {
                // Each parameter is logged through its toString, one per line.
                lBuilder.append('\n').append(pRequest.getParameter(i));                
            }
            _log.fine(lBuilder.toString());
        }
        return super.sendRequest(pRequest);    
    }
}
