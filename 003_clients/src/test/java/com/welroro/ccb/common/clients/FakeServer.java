package com.welroro.ccb.common.clients;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.func.ect.ComponentException;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * In-memory SOI server of the client tests: login gives a factory, the factory gives a service
 * accessor whose commands echo their input, except commands named FAIL*, which throw a
 * ComponentException.
 */
final class FakeServer implements InvocationHandler {

    /**
     * The trace holds one command that succeeds and one named FAIL.WRITE that always throws, so
     * each replay pass yields one result and one error; the tests count on this pair.
     */
    static final String TRACE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE TRACE PUBLIC \"trace.dtd\" \"trace.dtd\">\n"
            + "<TRACE timestamp=\"0\" dateTimeFormat=\"yyyy.MM.dd HH:mm:ss z\">\n"
            + "  <SOCREATE soiName=\"CIL\" soiVersion=\"1\" name=\"so1\" timestamp=\"0\"/>\n"
            + "  <COMMAND name=\"CUSTOMER.READ\" timestamp=\"0\" so=\"so1\">\n"
            + "    <SVLOBJECT><STRING name=\"CUST_CODE\" val=\"4711\"/></SVLOBJECT>\n"
            + "  </COMMAND>\n"
            + "  <COMMAND name=\"FAIL.WRITE\" timestamp=\"0\" so=\"so1\">\n"
            + "    <SVLOBJECT><STRING name=\"CUST_CODE\" val=\"4711\"/></SVLOBJECT>\n"
            + "  </COMMAND>\n"
            + "  <SODISPOSE soiName=\"CIL\" soiVersion=\"1\" name=\"so1\" timestamp=\"0\"/>\n"
            + "</TRACE>\n";

    /**
     * Factory through which the tools find the fake server: as root accessor of SoiTool and
     * through the service root locator of PerfTool. Being a subclass, it stays installed when the
     * tools call {@code ExchangeFormatFactory.init(new DefaultSVLObjectFactory())}.
     */
    static class Factory extends DefaultSVLObjectFactory {
        Factory() {
            // The root is itself a proxy; its loginWithCallBack hands out the factory proxy, which
            // hands out the service accessor proxy.
            setRoot(proxy(RootAccessor.class));
        }

        @Override
        public ServiceRootLocatorI getServiceRootLocator() {
            return proxy(ServiceRootLocatorI.class);
        }
    }

    /** Writes {@link #TRACE} as trace.xml into the directory. */
    static Path writeTrace(Path pDir) throws IOException {
        return Files.writeString(pDir.resolve("trace.xml"), TRACE);
    }

    private static <T> T proxy(Class<T> pType) {
        // Each proxy gets a new handler, but the handler keeps no state, so every proxy of a type
        // answers alike.
        return pType.cast(Proxy.newProxyInstance(FakeServer.class.getClassLoader(), new Class<?>[] { pType },
                new FakeServer()));
    }

    @Override
    public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
        switch (pMethod.getName()) {
        case "lookupServiceRoot":
            return proxy(RootAccessor.class);
        case "loginWithCallBack":
            return proxy(AccessorFactory.class);
        case "getServiceAccessor":
            return proxy(ServiceAccessor.class);
        case "getSOIName":
            return "CIL";
        case "getSOIVersion":
            return "1";
        case "execute":
            // The first argument of execute is the command name and the second its input; the
            // input comes back unchanged as the result.
            if (((String) pArgs[0]).startsWith("FAIL")) {
                throw new ComponentException("FUNC_FRMWK_CMN.id0007", new Object[] { pArgs[0] });
            }
            return pArgs[1];
        default:
            // Other methods return false if boolean and null otherwise, so a method with another
            // primitive return type must not be called, as a null return for it throws.
            return pMethod.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }
    }
}
