/*
 * Initializes the service layer in a fixed order: it registers the default implementation classes,
 * reads the SOI definitions from a configured root directory, sets the null-conversion sentinel
 * values, loads the service layer adapters, fires the after-SOI-initialization event, validates
 * the implementation registry and finally builds the service root. The names of SOIs and adapters
 * come from registry nodes: getKeyNamesFromRegistryNode takes the keys of a node's entries and
 * ignores their values. Any failure along the way surfaces as a ComponentException or
 * SystemException and stops the remaining steps.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

/**
 * internal class - initializes the service objects
 */
public class InitializerSoi {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/InitializerSoi.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    // utility functions

    static String[] getKeyNamesFromRegistryNode(String pRegPath) throws ComponentException {
        // Collects the keys of every entry directly under the given node, in the order listEntries
        // returns them.
        RegistryNode regNode = Registry.getInstance().getNode(pRegPath);
        if (regNode == null) {
            Logger.getLogger("SystemLog").info("No registry node found under path " + pRegPath);
            // A missing node is logged and not treated as an error, so callers simply loop zero
            // times.
            return new String[0];
        }
        RegistryEntry[] entrys = regNode.listEntries();
        String[] results = new String[entrys.length];
        for (int i = 0; i < entrys.length; ++i) {
            results[i] = entrys[i].getKey();
        }
        return results;
    }

    // initialization code
    /**
     * performs the initialization of the service objects
     * @throws ComponentException which may arise from component failures.
     */
    public static RootAccessor initialize() throws ComponentException {
        // The event is fired after adapters are loaded and before validation, so anything
        // listeners set up is in place when ImplementationRegistry.validate runs.
        initializeDefaultServiceLayerImplClasses();
        initializeSOIReader();
        initializeNullConversion();
        initializeServiceLayerAdapters();
        EventManager.getInstance().fireAfterSoiInitialization();
        ImplementationRegistry.validate();
        return createServiceRootImpl();
    }

    /**
     * read the SOIs and create optimized language mappings
     */
    public static void initializeSOIReader() throws ComponentException {
        // get the SOI root directory.
        final String REG_PATH = "/FUNC_FRMWK_SRV/SOIRootDirectory";
        RegistryEntry soiRootEntry = Registry.getInstance().getEntry(REG_PATH);
        // An absent SOIRootDirectory entry means no SOIs are configured, and the reader is skipped
        // without error.
        if (null == soiRootEntry) {
            // no SOIs defined
            return;
        }
        String soiRootDir = Registry.getInstance().getEntry(
                "/FUNC_FRMWK_SRV/SOIRootDirectory").getValue();
        // The entry exists but has no value, which is reported as ComponentException id0301 naming
        // the registry path.
        if (soiRootDir == null) {
            throw new ComponentException("FUNC_FRMWK_SRV.id0301", new Object[] {
                "/FUNC_FRMWK_SRV/SOIRootDirectory"
            });
        }
        // get the names of all the SOI definitions that are to be used
        String[] l_soiList = InitializerSoi.getSOIList();
        // read the SOIs
        SOIReader.readSOIList(soiRootDir, l_soiList, true/* includescmoid */, true/*read soi indexes*/, false/*iscreatemapfile*/);
    }

    /**
     * SOI definition names are the entry keys under SOIDefinitions, and their values are not used.
     */
    static String[] getSOIList() throws ComponentException {
        final String SOI_DEF_LIST_KEY = "/FUNC_FRMWK_SRV/SOIDefinitions";
        return getKeyNamesFromRegistryNode(SOI_DEF_LIST_KEY);
    }

    static void initializeNullConversion() {
        // Passes one sentinel per type to SVLNullConversion; the first is the negative of
        // Double.MAX_VALUE, and the last is the millisecond time of
        // NullConversion.DATE_NULL_VALUE.
        SVLNullConversion.initialize(
                -1.7976931348623157E308,
                Long.MIN_VALUE,
                Integer.MIN_VALUE,
                '\uffff',
                "",
                false,
                NullConversion.DATE_NULL_VALUE.getTime());
    }

    static void initializeServiceLayerAdapters() throws ComponentException {
        // get the list of adapter class names.
        String[] adapterNames = getKeyNamesFromRegistryNode(
                "/FUNC_FRMWK_SRV/ServiceLayerAdapterNames");
        // Adapters are loaded in registry order, and the first one that fails aborts the rest.
        for (int i = 0; i < adapterNames.length; i++) {
            initializeServiceLayerAdapter(adapterNames[i]);
        }

    }
    /**
     * Loads the adapter class by its fully qualified name and calls its static no-argument
     * getInstance only for its side effects; the returned instance is discarded.
     */
    static void initializeServiceLayerAdapter(String pAdapterName) throws ComponentException {
        try {
            Class<?> cl = Class.forName(pAdapterName);
            Class<?>[] nullClassField =  new Class[0];
            // getDeclaredMethod finds only a getInstance declared on the class itself, not an
            // inherited one.
            Method meth = cl.getDeclaredMethod("getInstance", nullClassField);
            // The null receiver requires getInstance to be static; the null argument array is
            // accepted for a method that takes no parameters.
            meth.invoke((Object)null, (Object[])null/* no parameters needed */);


        } catch (java.lang.SecurityException e) {
            // Every reflection failure is wrapped as SystemException id0204, which carries the
            // adapter name and the original exception.
            throw new SystemException("FUNC_FRMWK_SRV.id0204",
                                      e,
                                      new Object[] {pAdapterName, e});
        } catch (IllegalArgumentException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204",
                                      e,
                                      new Object[] {pAdapterName, e});
        } catch (ClassNotFoundException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204",
                                      e,
                                      new Object[] {pAdapterName, e});
        } catch (NoSuchMethodException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204",
                                      e,
                                      new Object[] {pAdapterName, e});
        } catch (IllegalAccessException e) {
            throw new SystemException("FUNC_FRMWK_SRV.id0204",
                                      e,
                                      new Object[] {pAdapterName, e});
        } catch (InvocationTargetException e) {
            // The getInstance method encountered an exception.
            Throwable cause = e.getCause();
            // Unwraps what getInstance itself threw: SystemException and ComponentException are
            // rethrown unchanged, while any other cause becomes id0204 with only the cause's
            // toString, and the cause is not attached.
            if (cause != null) {
                // One of the exceptions we expect from SystemException class.
                if (cause instanceof SystemException) {
                    throw (SystemException) cause;
                } else {
                    // Probably one of the exceptions we expect from ComponentException class.
                    if (cause instanceof ComponentException) {
                        throw (ComponentException) cause;
                    } else {
                        // Unhandled exception type, transform into SystemException.
                        throw new SystemException("FUNC_FRMWK_SRV.id0204",
                                                  new Object[] {
                                                      pAdapterName, cause.toString()});
                    }
                }
            } else {
                // With no cause, the wrapper's message is reported and the
                // InvocationTargetException is attached.
                throw new SystemException("FUNC_FRMWK_SRV.id0204",
                                          e,
                                          new Object[] {
                                              pAdapterName, e.getMessage()});
            }
        }

    }
    static ServiceRootImpl createServiceRootImpl() {
        return ServiceRootImpl.createServiceRoot();
    }


    /**
     * Default out-of-the-box service layer implementation classes;
     * used only if nothing else was configured.
     */
    protected static void initializeDefaultServiceLayerImplClasses() {
        // Each of the three impl setters is given its own class, so the layer's built-in
        // implementations are in effect before anything else runs.
        ServiceRootImpl.setImpl(ServiceRootImpl.class);
        ServiceFactoryImpl.setImpl(ServiceFactoryImpl.class);
        ServiceObjectImpl.setImpl(ServiceObjectImpl.class);
    }
}
