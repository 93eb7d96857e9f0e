/*
 * Registers a configurable service as a command adapter for each configured command version once
 * SOI initialization is announced, and gives subclasses helpers for domain classes, primary keys,
 * output DTO classes and validation. On that event it reads each version's CDF, asks the subclass
 * for the service method, and may wrap itself in a CGLIB proxy that runs the command execution
 * interceptor around that method. It then hands the adapter to the exporter and generates DTO
 * classes for the CDF's input and output component nodes. The output helpers take the command name
 * and version from the inherited execution context, not from the configured fields.
 */
package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ValidationException;
import com.welroro.ccb.sfw.application.ImplementationRegistry;
import com.welroro.ccb.sfw.application.event.ServerEventNotifier;
import com.welroro.ccb.sfw.argmap.KeyMapper;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.metaapplication.AttributeDescription;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;
import com.welroro.ccb.sfw.remoting.ApplicationContextAwareDTORegistry;
import com.welroro.ccb.sfw.remoting.DTOMetaData;
import com.welroro.ccb.sfw.remoting.dto.MonetaryValueDTO;
import com.welroro.ccb.sfw.remoting.soi.CDFComponentNode;
import com.welroro.ccb.sfw.remoting.soi.CDFListNode;
import com.welroro.ccb.sfw.remoting.soi.CDFNode;
import com.welroro.ccb.sfw.remoting.soi.SOIServiceExporter;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

public abstract class ServiceTemplateSupport extends ServiceSupport implements ApplicationListener, ServiceTemplate {

    /**
     * Command name used for every CDF read and adapter registration; each entry of the version
     * array is registered as a separate command.
     */
    private String _commandName;
    private String[] _commandVersions;
    /**
     * Optional SpEL expression; when empty or unset, validateExpression checks nothing.
     */
    private String _validationExpression;
    private SOIServiceExporter _soiServiceExporter;
    /**
     * When set, the adapter handed to the exporter is a proxy that runs this interceptor around
     * the service method; when null, this instance is registered directly.
     */
    private SimpleServiceCommandExecutionInterceptor _commandExecutionInterceptor;

    public String getCommandName() {
        return _commandName;
    }

    public String[] getCommandVersion()
    {
        return _commandVersions;
    }

    public void setCommandName(String pCommandName) {
        _commandName = pCommandName;
    }

    public void setCommandVersion(String[] pCommandVersions)
    {
        _commandVersions = pCommandVersions;
    }

    /**
     * Receives the command adapters when the initialization event arrives, so it must be set
     * before then.
     */
    @Mandatory
    public void setSoiServiceExporter(SOIServiceExporter pSoiServiceExporter) {
        _soiServiceExporter = pSoiServiceExporter;
    }

    /**
     * The key is first looked up in the KeyMapper class mappings; only if that yields null is the
     * key loaded as a class name through the thread's context class loader. The loaded class is
     * cast without checking that it extends AbstractDomainObject.
     */
    public Class<? extends AbstractDomainObject> getDomainObjectClass(String pDomainObjectClassKey) {
        Class<? extends AbstractDomainObject> adoClass = (Class<? extends AbstractDomainObject>)KeyMapper.getInstance().getClassMapping(pDomainObjectClassKey);
        if (adoClass == null) {
            try {
                adoClass = (Class<? extends AbstractDomainObject>)Thread.currentThread().getContextClassLoader().loadClass(pDomainObjectClassKey);
            } catch (ClassNotFoundException e) {
                throw new ComponentException("Unable to find class for ado: " + pDomainObjectClassKey);
            }
        }
        return adoClass;
    }

    /**
     * Only an event whose source is the very same AFTER_SOI_INITIALIZATION_NOTIFIER object
     * triggers registration; every other event is ignored. The command versions must already be
     * set, because the loop iterates over them directly.
     */
    public void onApplicationEvent(ApplicationEvent pEvent) {
        if (pEvent.getSource() == ServerEventNotifier.AFTER_SOI_INITIALIZATION_NOTIFIER) {
            for(String commandVersion :_commandVersions )
            {
                try {
                    _cdfNodeBuilder.readCDF(_commandName, commandVersion);
                    // The dummy adapter is installed as the implementation before the real adapter
                    // is added to the exporter.
                    ImplementationRegistry.replaceImplementation(_commandName, commandVersion, SOIServiceExporter.DUMMY_SERVICE_ADAPTER);
                    Object serviceAdapter = this;
                    // The subclass decides which method serves the command; the same Method object
                    // is what the proxy compares against to decide when to run the interceptor.
                    Method serviceMethod = getServiceMethod(commandVersion);
                    if (_commandExecutionInterceptor != null) {
                        serviceAdapter = createProxyForCommandExecutionInterceptor(serviceMethod);
                    }
                    _soiServiceExporter.addCommandAdapter(_commandName, commandVersion, serviceAdapter, serviceMethod);

                    List<CDFNode> inputNodes = _cdfNodeBuilder.getInputNodes(_commandName, commandVersion);
                    // Input and output node trees are registered separately, both under the
                    // current version, so the DTO metadata records which command version it came
                    // from.
                    registerRuntimeDTOs(inputNodes,commandVersion);
                    List<CDFNode> outputNodes = _cdfNodeBuilder.getOutputNodes(_commandName,commandVersion);
                    registerRuntimeDTOs(outputNodes,commandVersion);
                } catch (Exception e) {
                    // An exception for one version ends the loop, so any later versions are not
                    // registered.
                    throw new ComponentException("Unable to register default service", e, new Object[]{this, _commandName, _commandVersions});
                }
            }
        }
    }
    /**
     * The proxy subclasses the runtime class, so that class must be subclassable and constructible
     * by CGLIB, but every call is forwarded to this original instance, not to the proxy's own
     * inherited state.
     */
    protected Object createProxyForCommandExecutionInterceptor(final Method pServiceMethod) {
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(this.getClass());
        enhancer.setCallback(new MethodInterceptor() {
            @Override
            public Object intercept(Object pObj, Method pMethod, Object[] pArgs, MethodProxy pProxy) throws Throwable {
                try {
                    if (pMethod.equals(pServiceMethod)) {
                        // The interceptor may replace the argument array before the call, and its
                        // post hook may replace the result that the caller receives.
                        pArgs = _commandExecutionInterceptor.preCommandExecution(pArgs);
                        Object result;
                        Class<?>[] parameterTypes = pMethod.getParameterTypes();
                        // For a single Object parameter only the first argument is passed, so the
                        // one-parameter method is called correctly even if the pre hook returned a
                        // longer array.
                        if (parameterTypes.length == 1 && parameterTypes[0].equals(Object.class)) {
                            result = pMethod.invoke(ServiceTemplateSupport.this, pArgs[0]);
                        } else {
                            result = pMethod.invoke(ServiceTemplateSupport.this, pArgs);
                        }
                        result = _commandExecutionInterceptor.postCommandExecution(result, pArgs);
                        return result;
                    } else {
                        return pMethod.invoke(ServiceTemplateSupport.this, pArgs);
                    }
                } catch (InvocationTargetException e) {
                    // Reflection wraps exceptions thrown by the service; unwrapping rethrows the
                    // service's own exception to the caller.
                    throw e.getCause();
                }
            }
        });
        return enhancer.create();
    }

    /**
     * Walks the CDF nodes depth first: list nodes with children only pass through to their
     * children, while component nodes that are not end nodes register their children first and
     * then a generated DTO class of their own. End nodes and any other node types produce nothing.
     */
    protected void registerRuntimeDTOs(List<CDFNode> pNodes,String pCommandVersion) {
        try {
            for (CDFNode cdfNode : pNodes) {
                if (cdfNode instanceof CDFListNode && cdfNode.hasChildren()) {
                    registerRuntimeDTOs(cdfNode.getChildren(),pCommandVersion);
                } else if (cdfNode instanceof CDFComponentNode && ! cdfNode.isEndNode()) {
                    registerRuntimeDTOs(cdfNode.getChildren(),pCommandVersion);
                    Class<?> dtoClazz = new DTOGeneratingClassLoader(cdfNode).loadClass(cdfNode.getName());
                    // The DTO registry must be an ApplicationContextAwareDTORegistry; otherwise
                    // the cast fails and the error is wrapped below.
                    DTOMetaData metaData = ((ApplicationContextAwareDTORegistry) _dtoRegistry).checkDTOClassForValidationAnnotations(dtoClazz);
                    metaData.setCommandName(_commandName);
                    metaData.setCommandVersion(pCommandVersion);
                    metaData.setDtoClass(dtoClazz);
                    ((ApplicationContextAwareDTORegistry) _dtoRegistry).registerNewDTO(cdfNode.getName(), metaData);

                }
            }
        } catch (Exception e){
            throw new ComponentException("Unable to register new runtime DTO", e, new Object[0]);
        }

    }

    /**
     * Null input yields an empty list without error. A wrapper or String becomes the single key,
     * for example input 42 gives [42]. Any other input is read as a bean, taking one value per
     * primary key attribute in the order the class description lists them.
     */
    protected List<Serializable> getPrimaryKeyValues(Object pInput, Class<? extends AbstractDomainObject> pAdoClass) {
        if (pInput == null) {
            return new ArrayList<Serializable>();
        } else if (ClassUtils.isPrimitiveWrapper(pInput.getClass()) || pInput instanceof String) {
            ArrayList<Serializable> list = new ArrayList<Serializable>();
            list.add((Serializable) pInput);
            return list;
        } else {
            ClassDescription classDescription = ClassDescription.getClassDescription(pAdoClass);
            AttributeDescription[] primaryKeyAttributes = classDescription.getPrimaryKeyAttributes();
            BeanWrapper beanWrapper = new BeanWrapperImpl(pInput);
            List<Serializable> keyValues = new LinkedList<Serializable>();
            for (AttributeDescription attributeDescription : primaryKeyAttributes) {
                String propertyName = attributeDescription.getPropertyName();
                // Attribute names may carry a leading underscore field prefix; for example "_id"
                // is read through the bean property "id".
                if (propertyName.startsWith("_")) {
                    propertyName = propertyName.substring(1);
                }
                Object keyValue = beanWrapper.getPropertyValue(propertyName);
                keyValues.add((Serializable)keyValue);
            }
            // An object input with no primary key attributes is an error, while null input above
            // returns an empty list.
            if (keyValues.isEmpty()) {
                throw new ComponentException("Unable to get primary key values for '" + pAdoClass + "'. Ensure you set the <Group> tag in the CDF and marked the public key property in the PClass");
            } else {
                return keyValues;
            }

        }
    }

    protected Serializable[] getPrimaryKeyValuesArray(Object pInput, Class<? extends AbstractDomainObject> pAdoClass) {
        List<Serializable> keyValues = getPrimaryKeyValues(pInput, pAdoClass);
        return keyValues.toArray(new Serializable[keyValues.size()]);
    }
    public boolean isListOutput() {
        // Returns true as soon as any top-level output node is a list node; nested lists are not
        // examined.
        List<CDFNode> outputNodes = _cdfNodeBuilder.getOutputNodes(_serviceExecutionContext.getCommandName(), _serviceExecutionContext.getCommandVersion());
        for (CDFNode cdfNode : outputNodes) {
            if (cdfNode instanceof CDFListNode) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first top-level output node that is a list or component decides the class: for a list,
     * the name of its first child; for a component, its own name, looked up in the DTO registry.
     * If no such node exists, the ComponentException signals that there is no output DTO.
     */
    protected Class<?> getOutputDTOClass() {
        List<CDFNode> outputNodes = _cdfNodeBuilder.getOutputNodes(_serviceExecutionContext.getCommandName(), _serviceExecutionContext.getCommandVersion());
        for (CDFNode cdfNode : outputNodes) {
            if (cdfNode instanceof CDFListNode) {
                List<CDFNode> children = cdfNode.getChildren();
                String dtoComponentName = children.get(0).getName();
                return getDtoRegistry().getDTOClass(dtoComponentName);
            } else if (cdfNode instanceof CDFComponentNode) {
                String dtoComponentName = cdfNode.getName();
                return getDtoRegistry().getDTOClass(dtoComponentName);
            }
        }
        throw new ComponentException("Unsupported cdf node type for service: " + this.getClass().getName());
    }

    /**
     * The name is resolved to an SVLType, and its numeric value selects a Java class; values 4 and
     * 5 both give Date, and any value outside 0 to 8 throws.
     */
    public Class<?> getJavaType(String type) {
        SVLType svlType = SVLType.byName(type);
        switch (svlType.value()) {
            case 0:
                return Character.class;
            case 1:
                return String.class;
            case 2:
                return Integer.class;
            case 3:
                return Long.class;
            case 4:
                return Date.class;
            case 5:
                return Date.class;
            case 6:
                return MonetaryValueDTO.class;
            case 7:
                return Boolean.class;
            case 8:
                return Double.class;
            default:
                throw new RuntimeException("Unknown type");
        }
    }

    /**
     * The expression is evaluated against the domain object, and any non-empty string result is
     * the validation error message. Without an expression nothing is checked.
     */
    protected void validateExpression(Object pADO) {
        if (!StringUtils.hasLength(_validationExpression)) {
            return;
        }
        // The domain object is the root object, so property references in the expression resolve
        // against it.
        StandardEvaluationContext context = new StandardEvaluationContext(pADO);
        ExpressionParser parser = new SpelExpressionParser();
        // A null or empty result counts as passing; any other text becomes the ValidationException
        // message.
        String validationExpressionEvaluationResult = parser.parseExpression(_validationExpression).getValue(context, String.class);
        if (StringUtils.hasLength(validationExpressionEvaluationResult)) {
            throw new ValidationException(validationExpressionEvaluationResult);
        }
    }

    public void setValidationExpression(String pValidationExpression) {
        _validationExpression = pValidationExpression;
    }

    public void setCommandExecutionInterceptor(SimpleServiceCommandExecutionInterceptor pCommandExecutionInterceptor) {
        _commandExecutionInterceptor = pCommandExecutionInterceptor;
    }

    public SimpleServiceCommandExecutionInterceptor getCommandExecutionInterceptor() {
        return _commandExecutionInterceptor;
    }
}
