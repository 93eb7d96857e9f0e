package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.context.ApplicationContext;

/**
 * Test-only SOI server: the shipped ExtendedServer with its licence step left out, so that tests can reach
 * everything after it (the licence library refuses, so the shipped server stops there). Started as a child
 * JVM by {@link ServerHosts}; same arguments as ExtendedServer ({@code -name <server> [-nomon]} + ORB
 * arguments).
 */
public class LicenceSkippingServer extends ExtendedServer {

    /** Does nothing: no licence library check, no licence manager, no periodic licence check. */
    @Override
    protected void initializeLicense() {
    }

    /** As {@link ExtendedServer#main(String[])}, with this class as the server. */
    public static void main(String[] pArgs) {
        String msg = null;
        try {
            _server = new LicenceSkippingServer();
            ServiceRootImpl.setImpl(ServiceRootImpl.class);
            ServiceFactoryImpl.setImpl(ServiceFactoryImpl.class);
            ServiceObjectImpl.setImpl(ServiceObjectImpl.class);
            ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
            getInstance().initialize(pArgs);
            getInstance().run();
        } catch (ComponentException e) {
            msg = "\nCan't initialize server, exiting\n" + ErrorDictionary.getInstance().formatException(e);
        } catch (SystemException e) {
            msg = "\nCan't initialize server, exiting\n" + ErrorDictionary.getInstance().formatException(e);
        } catch (Throwable e) {
            StringWriter buf = new StringWriter();
            e.printStackTrace(new PrintWriter(buf));
            msg = "\nCan't initialize server, exiting\n" + buf;
        }
        if (msg != null) {
            Logger.getLogger("SystemLog").log(Level.SEVERE, msg);
            ApplicationContext context = ApplicationContextHolder.getApplicationContext();
            if (context != null) {
                context.publishEvent(new CommonApplicationEvent(msg.substring(0, Math.min(250, msg.length())),
                        CommonApplicationEvent.EventCode.ApplicationError.getEventCode(),
                        CommonApplicationEvent.EventSeverity.major.getEventSeverity()));
            }
            _server.exitServer(1);
        }
    }
}
