/*
 * Registers persistent business object classes and brings up persistence during server start.
 * Class names are gathered by calling each listed package's BOregister class by reflection. Spring
 * beans of type PersistenceDefinitionBase that declare their own descriptor method are added to
 * them. The full list goes to the TOPLink login, which then registers descriptors before reference
 * data refresh is set up. initialize runs these steps in order, with database-connect events
 * around them.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.persistence.PersistenceDefinitionBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.springframework.context.ApplicationContext;

/**
 * This class is thought to initialize persistence features in the server
 */
public class InitializerPersistence {

    public static final String WHAT_ID =
        "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/"
                + "InitializerPersistence.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Packages to be searched for BO registration
     */
    private static final String[] _hardcodedPersistentPackages =
        new String[] {"com.welroro.ccb.sfw.nls"};

    /**
     * Gets the names of the packages to be searched for BO registration
     *
     * @return the packages to be searched for
     * @throws ComponentException any occurred problem
     */
    static String[] getPackageNamesForBORegistry()
        throws ComponentException {
        final String REG_PATH = "/FUNC_FRMWK_SRV/Persistence/PackageNamesForBORegistry";
        RegistryNode l_node = Registry.getInstance().getNode(REG_PATH);
        // Hard-coded packages come first and registry entry keys follow; e.g. one hard-coded
        // package and two entries give a three-element array with the entry keys at indexes 1 and
        // 2.
        int numNodes = _hardcodedPersistentPackages.length;
        // Without the registry node only the hard-coded packages are returned.
        if (null != l_node) {
            numNodes += l_node.listEntries().length;
        }
        String[] result = new String[numNodes];
        System.arraycopy(
            _hardcodedPersistentPackages, 0, result, 0,
            _hardcodedPersistentPackages.length);

        if (null != l_node) {
            for (int i = 0; i < l_node.listEntries().length; i++) {
                result[_hardcodedPersistentPackages.length + i] =
                    l_node.listEntries()[i].getKey();
            }
        }
        return result;
    }

    /**
     * Performs the call of the method <code>&lt;package&gt;.BOregister.registerBOs(Vector)</code>
     *
     * @param pPackageName to find the class that registers the package
     *            structure
     * @param pClasses The list of SFW-persistent classes (Called BO format 1
     *            and 2) to register
     * @throws ComponentException any occurred problem
     */
    static void registerBOs(String pPackageName, List<String> pClasses) throws ComponentException {
        // Each package must hold a class named BOregister, e.g.
        // com.welroro.ccb.sfw.nls.BOregister.
        String clazzName = pPackageName + ".BOregister";

        // The method is looked up with a Vector parameter, so the list passed in must be a Vector
        // at run time for invoke to accept it.
        Class<?>[] signature = new Class[] {Vector.class};

        Object[] parameters = new Object[] {pClasses};
        Class<?> clazz = null;
        Method registerBOs = null;
        try {
            clazz = AbstractDomainObject.lookupClassByName(clazzName);
            registerBOs = clazz.getMethod("registerBOs", signature);
            // A null target requires registerBOs to be static.
            registerBOs.invoke(null, parameters);
        } catch (java.lang.NoSuchMethodException nsme) {
            throw new ComponentException(
                "FUNC_FRMWK_SRV.id0303", nsme, new Object[] {clazzName, nsme});
        } catch (java.lang.IllegalAccessException iae) {
            throw new ComponentException(
                "FUNC_FRMWK_SRV.id0303", iae, new Object[] {clazzName, iae});
        } catch (InvocationTargetException ite) {
            // The exception thrown inside registerBOs is unwrapped so the ComponentException
            // carries the real cause.
            throw new ComponentException(
                "FUNC_FRMWK_SRV.id0303",
                ite.getTargetException(),
                new Object[] {clazzName, ite.getTargetException()});
        }
    }

    static void registerPersistentClasses() throws ComponentException {

        // One list is shared by every package's registerBOs call and then handed to TOPLinkLogin.
        List<String> classes = new Vector<String>();
        String[] packages = getPackageNamesForBORegistry();
        for (int i = 0; i < packages.length; i++) {
            registerBOs(packages[i], classes);
        }

        ApplicationContext applicationContext = ApplicationContextHolder.getApplicationContext();
        if (applicationContext != null) {
            String[] pclasses = applicationContext.getBeanNamesForType(PersistenceDefinitionBase.class);
            Set<String> filteredClasses = new HashSet<String>();
            for (String className : pclasses) {
                // Bean names are resolved as class names here.
                Class<?> clazz = AbstractDomainObject.lookupClassByName(className);
                try {
                    // getDeclaredMethod ignores inherited methods, so only classes declaring their
                    // own no-argument descriptor method are kept; the set drops duplicate names.
                    clazz.getDeclaredMethod("descriptor", (Class[]) null);
                    filteredClasses.add(clazz.getName());
                } catch (NoSuchMethodException e) {
                    //ignore
                }
            }
            // Bean classes are appended after the BOregister names, in no set order.
            classes.addAll(filteredClasses);
        }

        TOPLinkLogin.getInstance().registerBusinessObjects(classes);
    }

    static void initializePersistence() throws ComponentException {
        // Descriptors are registered only after registerPersistentClasses has passed the class
        // list.
        TOPLinkLogin.getInstance().registerDescriptorsByTopLink();
        RefreshManager.initializeRefresh(
            "/FUNC_FRMWK_SRV/Persistence/RefreshReferenceData");
    }

    public static void initialize() throws ComponentException {

        registerPersistentClasses();

        // Listeners run after the classes are registered but before descriptors and refresh are
        // set up.
        EventManager.getInstance().fireBeforeDatabaseConnect();

        initializePersistence();

        // signal to the FrmwSrv, that we reached the Database connected state
        ((InitializerMain) BasicServer.getInstance()).setInternalEnvironment();
        EventManager.getInstance().fireAfterDatabaseConnect();
        ((InitializerMain) BasicServer.getInstance()).unsetInternalEnvironment();
    }
}
