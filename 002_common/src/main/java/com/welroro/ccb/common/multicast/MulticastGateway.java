package com.welroro.ccb.common.multicast;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ObjectMessage;
import org.jgroups.blocks.MessageDispatcher;
import org.jgroups.blocks.RequestHandler;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.blocks.ResponseMode;
import org.jgroups.blocks.RspFilter;
import org.jgroups.util.Rsp;
import org.jgroups.util.RspList;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * Gateway providing JGroups functionality.
 */
public class MulticastGateway implements ApplicationListener {
    private MulticastSettings _multicastSettings;
    private JChannel _channel;
    private MessageDispatcher _messageDispatcher;
    private DelegatingRequestHandler _delegatingRequestHandler = new DelegatingRequestHandler();
    private String _eventForActivation;

    /**
     * Creates a JGroups-Multicast-Gateway using the default JGroups config file.
     * NOTICE as being general for all SOIs it should be used in a distinct space for SOIs.
     * As a rule of thumb use the MulticastGatewayProvider to be sure that no mixes occur.
     * @see MulticastGateway#MulticastGateway(String)
     * @see MulticastGatewayProvider#getInstance(String)
     */
    public MulticastGateway() {
        _multicastSettings = new MulticastSettings(MulticastSettings.DEFAULT_UDP_CONFIG);
    }

    /**
     * Creates new JGroups-Multicast-Gateway with extra Configuration.
     * NOTICE as being general for all SOIs it should be used in a distinct space for SOIs.
     * @see MulticastGateway#MulticastGateway()
     * @see MulticastGatewayProvider#getInstance(String)
     * @param pConfigFileName the name of the JGroups config file.
     */
    public MulticastGateway(final String pConfigFileName) {
        _multicastSettings = new MulticastSettings(pConfigFileName);
    }

    /**
     * Opens Multicast-Gateway.
     */
    public void open() {
        // Opening is idempotent; a second call reuses the connected channel and dispatcher.
        if (_channel == null) {
            _channel = openNewChannel(_multicastSettings.getChannelName());
            _messageDispatcher = new MessageDispatcher(_channel, _delegatingRequestHandler);
        }
    }

    /**
     * Registers Multicast-Request handler handling {@link MulticastRequest}s.
     * @param pMulticastRequestHandler Handles the {@link MulticastRequest}.
     */
    public void registerMulticastRequestHandler(final MulticastRequestHandler pMulticastRequestHandler) {
        _delegatingRequestHandler.addMulticastRequestHandler(pMulticastRequestHandler);
    }

    /**
     * Deregisters Multicast-Request handler handling {@link MulticastRequest}s.
     * @param pMulticastRequestHandler Handles the {@link MulticastRequest}.
     */
    public void deregisterMulticastRequestHandler(final MulticastRequestHandler pMulticastRequestHandler) {
        _delegatingRequestHandler.removeMulticastRequestHandler(pMulticastRequestHandler);
    }

    /**
     * Fires a {@link MulticastRequest} to the MulticastGateway without retrieving any response.
     * @param pMulticastRequest Request
     * @throws Exception if the message cannot be sent.
     */
    public void send(final MulticastRequest pMulticastRequest) throws Exception {
        // A null destination casts to all group members.
        Message message = new ObjectMessage(null, pMulticastRequest);
        RequestOptions requestOptions = new RequestOptions(ResponseMode.GET_NONE, _multicastSettings.getRequestTimeout(),
                false);
        // Opens the gateway if needed, so the dispatcher is set before casting.
        open();
        _messageDispatcher.castMessage(null, message, requestOptions);
    }

    /**
     * Closes Multicast-Gateway.
     */
    public void close() {
        // The dispatcher is stopped even if closing the channel throws. The fields are not reset,
        // so open() after close() does not create a new channel.
        try {
            if (_channel != null) {
                _channel.close();
            }
        } finally {
            if (_messageDispatcher != null) {
                _messageDispatcher.stop();
            }
        }

    }

    /**
     * Opens the gateway if needed, sends the request and returns the first non-null response.
     * @param pMulticastRequest Request
     * @return The first non-null response.
     * @throws ComponentException if no response was received or the request failed.
     */
    public Object getFirstResponse(final MulticastRequest pMulticastRequest) throws ComponentException {
        // Stops collecting as soon as one non-null answer arrives, so members answering null do
        // not end the wait early.
        RspFilter lRspFilter = new RspFilter() {
            boolean _needResponse = true;

            @Override
            public boolean needMoreResponses() {
                return _needResponse;
            }

            @Override
            public boolean isAcceptable(final Object pResponse, final Address pSender) {
                if (pResponse != null) {
                    _needResponse = false;
                    return true;
                }
                return false;
            }
        };

        open();

        Message lRequestMessage = new ObjectMessage(null, pMulticastRequest);
        RequestOptions requestOptions = new RequestOptions(ResponseMode.GET_FIRST, _multicastSettings.getRequestTimeout(),
                false, lRspFilter);

        try {
            RspList<Rsp> lResponseList = _messageDispatcher.castMessage(null, lRequestMessage, requestOptions);

            Rsp lResponse = null;

            for (Rsp lRsp : lResponseList.values()) {
                if (lRsp.getValue() != null) {
                    lResponse = lRsp;
                    break;
                }
            }

            // All responses null or none before the timeout both count as failure; this exception
            // is then wrapped again by the catch below.
            if (lResponse == null) {
                throw new ComponentException("FUNC_FRMWK_CMN.id0653", new Object[] { "Request " + pMulticastRequest.toString()
                        + " cannot be performed" });
            }

            return lResponse.getValue();

        } catch (Exception e) {
            throw new ComponentException("FUNC_FRMWK_CMN.id0653", new Object[] { "Request " + pMulticastRequest.toString()
                    + " cannot be performed", e });
        }
    }

    protected JChannel openNewChannel(final String pChannelName) {
        try {
            JChannel lChannel = new JChannel(_multicastSettings.getUdpConfig());
            // Own casts are discarded, so a node never answers its own requests through its
            // registered handlers.
            lChannel.setDiscardOwnMessages(true);
            lChannel.connect(pChannelName);

            return lChannel;
        } catch (Exception e) {
            Throwable exceptionToHandle = e;

            // Logs the cause when there is one, since the wrapping exception's message is usually
            // less telling; the thrown exception still carries the original.
            if (e.getCause() != null) {
                exceptionToHandle = e.getCause();
            }
            Logger.getLogger("SystemLog").log(
                    Level.WARNING,
                    "JGroups channel " + _multicastSettings.getChannelName() + "can not be connected due to an error: "
                            + exceptionToHandle.getMessage(), exceptionToHandle);

            throw new SystemException("FUNC_FRMWK_CMN.id0652", e, new Object[] { _multicastSettings.getChannelName() });
        }
    }

    /**
     * The list is not synchronized; registration while messages are handled may clash with
     * iteration.
     */
    static class DelegatingRequestHandler implements RequestHandler {
        private List<MulticastRequestHandler> _multicastRequestHandlerList = new ArrayList<MulticastRequestHandler>();

        @Override
        public Object handle(final Message pMsg) {
            Object lAnswer = null;

            // The first non-null answer in registration order wins, yet every registered handler
            // is still called, so side effects of later handlers still happen.
            for (MulticastRequestHandler lHandler : _multicastRequestHandlerList) {
                // Messages whose payload is not a MulticastRequest get null from every handler.
                if (pMsg.getObject() instanceof MulticastRequest) {
                    Object lHandlerAnswer = lHandler.respond((MulticastRequest) pMsg.getObject());
                    if (lAnswer == null) {
                        lAnswer = lHandlerAnswer;
                    }
                }
            }

            return lAnswer;
        }

        void addMulticastRequestHandler(final MulticastRequestHandler pMulticastRequestHandler) {
            // Duplicates are ignored, so a handler registered twice still answers once per
            // message.
            if (!_multicastRequestHandlerList.contains(pMulticastRequestHandler)) {
                _multicastRequestHandlerList.add(pMulticastRequestHandler);
            }
        }

        void removeMulticastRequestHandler(final MulticastRequestHandler pMulticastRequestHandler) {
            if (_multicastRequestHandlerList.contains(pMulticastRequestHandler)) {
                _multicastRequestHandlerList.remove(pMulticastRequestHandler);
            }
        }
    }

    @Override
    public void onApplicationEvent(final ApplicationEvent pEvent) {
        // Only an event whose source string equals the configured name opens the gateway; with no
        // name set, events never open it.
        if (pEvent.getSource().toString().equals(_eventForActivation)) {
            open();
        }
    }

    public void setActivateOnEvent(final String pActivateOnEvent) {
        _eventForActivation = pActivateOnEvent;
    }

}
