/*
 * Exposes methods of Spring beans as SOI commands. As a BeanPostProcessor it scans every bean
 * annotated with SOICommandAdapter. For each SOICommand method and each listed version, it records
 * the bean name and the method under the pair (command name, version). Callers get the adapter
 * back by bean name from the application context at lookup time. When the AFTER_SOI_INITIALIZATION
 * notifier event arrives, it reads the CDF for each recorded command version that the
 * ImplementationRegistry maps to an SOI, and swaps the registry implementation for a placeholder
 * that throws. It then caches the input and output parameter lists for each command and command
 * version. The scanning needs the application context set first.
 */
package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.DoubleKeyMap;
import com.welroro.ccb.sfw.application.CommandVersionNotSupportedException;
import com.welroro.ccb.sfw.application.DomainServiceAdapter;
import com.welroro.ccb.sfw.application.ImplementationRegistry;
import com.welroro.ccb.sfw.application.InconsistentRegistryException;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.event.ServerEventNotifier;
import com.welroro.ccb.sfw.remoting.soi.annotations.SOICommand;
import com.welroro.ccb.sfw.remoting.soi.annotations.SOICommandAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.aop.TargetSource;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.framework.autoproxy.AutoProxyUtils;
import org.springframework.aop.scope.ScopedObject;
import org.springframework.aop.target.EmptyTargetSource;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.support.AbstractRefreshableApplicationContext;
import org.springframework.core.PriorityOrdered;
import org.springframework.core.annotation.AnnotationUtils;

public class SOIServiceExporter
        implements BeanPostProcessor, ApplicationListener, PriorityOrdered, ApplicationContextAware {

    protected final Logger logger = Logger.getLogger(this.getClass().getName());

    // we keep the bean name in the maps; the adapter bean is looked up
    // from the application context by that name when it is requested.
    private static class BeanInfoHolder {
        /**
         * getServiceAdapter reads only name, so the stored bean is kept here but not returned.
         */
        public Object bean;
        public String name;

        public BeanInfoHolder(final Object pBean, final String pName) {
            bean = pBean;
            name = pName;
        }
    }

    /**
     * Installed into the ImplementationRegistry by buildCDFNodes for every command whose CDF has
     * been read. Its execute always throws a SystemException.
     */
    public static final DomainServiceAdapter DUMMY_SERVICE_ADAPTER = new DomainServiceAdapter() {
        @Override
        public void execute(final ServiceContext pContext, final String pName, final String pVersion, final SVLObject pInput, final SVLObject pOutput)
                throws CommandVersionNotSupportedException,
                ComponentException {
            throw new SystemException("Illegal call to placeholder service adapter. Should never get here. " +
                    "Did you add com.welroro.ccb.sfw.remoting.soi.BeanCreatingSOILayerStartupListener as a ServerStartupListener to your Registry?");
        }

        @Override
        public void initialize() {
        }
    };
    /**
     * Values are either a BeanInfoHolder from scanning or a raw adapter object from
     * addCommandAdapter, and getServiceAdapter handles each case differently.
     */
    private final DoubleKeyMap<String, String, Object> _commandName2AdapterMapping = new DoubleKeyMap<>();
    private final DoubleKeyMap<String, String, Method> _commandName2AdapterMethodMapping = new DoubleKeyMap<>();
    /**
     * The input and output maps are keyed by command name and command version, and are filled only
     * by initializeCommandParameters.
     */
    private final DoubleKeyMap<String, String, ParameterList> _commandInputMap = new DoubleKeyMap<>();
    private final DoubleKeyMap<String, String, ParameterList> _commandOutputMap = new DoubleKeyMap<>();
    /**
     * Holds one entry per registered method, not per version. buildCDFNodes later splits each
     * entry's versions again.
     */
    private final List<SOICommand> _soiCommands = new LinkedList<>();
    private ApplicationContext _applicationContext;

    public SOIServiceExporter() {
    }

    public Method getServiceMethod(final String pCommandName, final String pVersion) {
        return _commandName2AdapterMethodMapping.get(pCommandName, pVersion);
    }

    public Object getServiceAdapter(final String pCommandName, final String pVersion) {
        // Scanned entries are resolved by bean name on every call, so the caller gets whatever the
        // context currently serves for that name, such as the proxy. Entries from
        // addCommandAdapter are returned unchanged.
        Object object = _commandName2AdapterMapping.get(pCommandName, pVersion);
        if (object instanceof BeanInfoHolder) {
            BeanInfoHolder bih = (BeanInfoHolder) object;
            return _applicationContext.getBean(bih.name);
        }
        return object;
    }
    /*
     * (non-Javadoc)
     *
     * @see org.springframework.beans.factory.config.BeanPostProcessor#
     * postProcessAfterInitialization(java.lang.Object, java.lang.String)
     */

    @Override
    public Object postProcessAfterInitialization(final Object pBean, final String pBeanName)
            throws BeansException {
        Object bean = pBean;
        // Annotations must be read from the real class, so an AOP proxy with a fixed target is
        // unwrapped. Scoped proxies are excluded and are scanned as they are.
        if (bean instanceof Advised && !(bean instanceof ScopedObject)) {
            try {
                TargetSource targetSource = ((Advised) pBean).getTargetSource();
                if (targetSource instanceof EmptyTargetSource || !targetSource.isStatic()) {
                    // A proxy with no target, or whose target is made on use (e.g. a lazy target
                    // that needs the database), is not scanned and is returned unchanged.
                    return pBean;
                }
                bean = targetSource.getTarget();
            } catch (Exception e) {
                throw new ComponentException("unable to get target object for bean " + pBeanName, e);
            }
        }
        // AnnotationUtils.findAnnotation also searches superclasses and interfaces, so the adapter
        // annotation may be inherited.
        if (AnnotationUtils.findAnnotation(bean.getClass(), SOICommandAdapter.class) != null) {
            // Interface methods are added because the SOICommand annotation may sit on an
            // interface declaration, and this can make the same signature appear twice.
            Collection<Method> methods = getAllMethods(bean.getClass());
            Map<String, Class<?>[]> parameterTypes = new HashMap<>();
            for (Method m : methods) {
                SOICommand commandAnnotation = AnnotationUtils.findAnnotation(m, SOICommand.class);
                // A method is skipped when its parameter types equal the ones last recorded for
                // its name. For example, a foo(String) from the class followed by foo(String) from
                // an interface is registered once.
                if (commandAnnotation != null && (!parameterTypes.containsKey(m.getName()) ||
                        !Arrays.equals(parameterTypes.get(m.getName()), m.getParameterTypes()))) {
                    parameterTypes.put(m.getName(), m.getParameterTypes());
                    String commandName = commandAnnotation.name();
                    // The version attribute is a comma-separated list, so "1.0, 1.1" registers
                    // under "1.0" and "1.1" after trimming. A later registration for the same pair
                    // overwrites the earlier one.
                    String[] versions = commandAnnotation.version().split(",");
                    for (String version : versions) {
                        // The original bean and its name are stored, not the unwrapped target.
                        _commandName2AdapterMapping.put(commandName, version.trim(), new BeanInfoHolder(pBean, pBeanName));
                        _commandName2AdapterMethodMapping.put(commandName, version.trim(), m);

                        // mark the bean definition so that auto-proxying keeps the target class
                        BeanDefinition beanDefinition =
                                ((AbstractRefreshableApplicationContext) _applicationContext).getBeanFactory().getBeanDefinition(pBeanName);
                        beanDefinition.setAttribute(AutoProxyUtils.PRESERVE_TARGET_CLASS_ATTRIBUTE, Boolean.TRUE);
                    }
                    _soiCommands.add(commandAnnotation);
                }
            }
        }
        // The bean is always returned unchanged, so scanning never replaces a bean.
        return pBean;
    }

    protected Collection<Method> getAllMethods(final Class<?> pClass) {
        // getMethods returns only public methods, including inherited ones.
        Method[] classMethods = pClass.getMethods();
        Collection<Method> methods = new ArrayList<>();
        methods.addAll(Arrays.asList(classMethods));
        Class<?>[] interfaces = pClass.getInterfaces();
        for (Class<?> interfaceType : interfaces) {
            Method[] interfaceMethods = interfaceType.getMethods();
            methods.addAll(Arrays.asList(interfaceMethods));
        }
        return methods;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.springframework.beans.factory.config.BeanPostProcessor#postProcessBeforeInitialization
     * (java.lang.Object, java.lang.String)
     */
    @Override
    public Object postProcessBeforeInitialization(final Object pBean, final String pBeanName) throws BeansException {
        // Nothing is done before initialization, because scanning needs the fully initialized bean
        // and its proxy.
        return pBean;
    }

    /**
     * Read meta enformation about command, input and output parameters from ImplementationRegistry.
     * This is required after the initialisation of the SOI layer.
     */
    protected void initializeCommandParameters() {
        // Only SOIs and versions the introspector reports are covered, and commands the
        // ImplementationRegistry does not list for an SOI version get no parameter lists.
        String[] soiNames = ServiceLayerIntrospector.getSOINames(true);
        for (String soiName : soiNames) {
            String[] soiVersions = ServiceLayerIntrospector.getSOIVersions(soiName, true);
            for (String soiVersion : soiVersions) {
                String[] commands = ImplementationRegistry.getCommands(soiName, soiVersion);
                for (int i = 0; i < commands.length; i++) {
                    // The lists are stored under the command version resolved for this SOI, not
                    // the SOI version. A command version shared by several SOIs keeps the lists
                    // from the last one iterated.
                    String commandVersion = ImplementationRegistry.lookupCommandVersionForSOI(commands[i], soiName, soiVersion);
                    ParameterList inArgumentList = ServiceLayerIntrospector.getInputList(commands[i], soiName, soiVersion);
                    ParameterList outArgumentList = ServiceLayerIntrospector.getOutputList(commands[i], soiName, soiVersion);
                    _commandInputMap.put(commands[i], commandVersion, inArgumentList);
                    _commandOutputMap.put(commands[i], commandVersion, outArgumentList);
                }
            }
        }
    }

    /**
     * Build the CDF nodes for all implemented commands for this exporter. This is required after
     * the SOI layer is completely initialized.
     */
    protected void buildCDFNodes() {
        // every command has a unique name
        // every commandname is used in one or more soi-specs
        // every soiname/version has a versions
        // in order to open a CDF toplevel, we need cmdname, soiname/version
        // soiname/version is determined by the cmdname
        for (SOICommand commandAnnotation : _soiCommands) {
            String commandName = commandAnnotation.name();
            String[] versions = commandAnnotation.version().split(",");
            for (String version : versions) {
                version = version.trim();
                // Versions with no SOI in the registry are only logged at FINE level, with no CDF
                // read and no replacement.
                if (ImplementationRegistry.lookupSOIVersionsForCommandVersion(commandName, version).length > 0) {
                    if (logger.isLoggable(java.util.logging.Level.INFO)) {
                        logger.info("found SOICommand: " + commandName + ", version: " + version);
                    }
                    CDFNodeBuilder.getInstance().readCDF(commandName, version);
                    // the command adapter is replaced by a placeholder once the CDF nodes
                    // for the command have been read
                    try {
                        // This runs only after readCDF has returned, so a failing CDF read leaves
                        // the registered adapter in place.
                        ImplementationRegistry.replaceImplementation(commandName, version, DUMMY_SERVICE_ADAPTER);
                    } catch (InconsistentRegistryException e) {
                        throw new ComponentException("Unable to build CDF node list for command " + commandName + " - " + version, e);
                    }
                } else {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("No SOI and SOI version for SOICommand: " + commandName + ", version: " + version);
                    }
                }
            }
        }
    }

    /**
     * Get the input parameters for a command.
     *
     * @param pCommandName The name of the command.
     * @param pVersion     The version of the command.
     *
     * @return the ParameterList of the input parameters.
     */

    public ParameterList getInputArgumentList(final String pCommandName, final String pVersion) {
        return _commandInputMap.get(pCommandName, pVersion);
    }

    /**
     * @param pCommandName the nam eof the command.
     * @param pVersion     The version of the command.
     *
     * @return the ParameterList of the return or output parameters
     */
    public ParameterList getOutputArgumentList(final String pCommandName, final String pVersion) {
        return _commandOutputMap.get(pCommandName, pVersion);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.springframework.context.ApplicationListener#onApplicationEvent(org.springframework.context
     * .ApplicationEvent)
     */
    @Override
    public void onApplicationEvent(final ApplicationEvent pEvent) {
        // The event is matched by identity of its source with the notifier object. The CDF nodes
        // are built before the parameter lists are read.
        if (pEvent.getSource() == ServerEventNotifier.AFTER_SOI_INITIALIZATION_NOTIFIER) {
            buildCDFNodes();
            initializeCommandParameters();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.core.Ordered#getOrder()
     */
    @Override
    public int getOrder() {
        // As a PriorityOrdered post processor with order 0, it is registered ahead of ordinary
        // post processors, so it can mark bean definitions before proxies are created.
        return 0;
    }

    /**
     * Direct registration neither marks a bean definition nor adds to _soiCommands, so no CDF is
     * read and no placeholder is installed for these commands.
     */
    public void addCommandAdapter(final String pCommandName, final String pCommandVersion, final Object pCommandAdapter, final Method pCommandMethod) {
        _commandName2AdapterMapping.put(pCommandName, pCommandVersion, pCommandAdapter);
        _commandName2AdapterMethodMapping.put(pCommandName, pCommandVersion, pCommandMethod);
    }

    @Override
    public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException {
        _applicationContext = pApplicationContext;
    }
}
