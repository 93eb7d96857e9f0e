/*
 * Copies values from a source bean to a target bean by walking a tree of CDF nodes. Both beans are
 * wrapped in Spring BeanWrappers, and only the target gets the ConversionService, so type
 * conversion happens when values are written. Arg nodes copy one value, and for assign actions
 * they turn an id into a domain object loaded through ManagerSupport. Component nodes just recurse
 * into their children. List nodes build a new target list by swapping the _source and _target
 * wrappers for each element, visiting the children, and then restoring the previous pair.
 */
package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.manager.support.ManagerSupport;
import com.welroro.ccb.sfw.remoting.annotations.DTO;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.TypeDescriptor;

public class PropertyCopyingCDFNodeVisitor implements CDFNodeVisitor {

    /**
     * Not final: the list visit replaces this wrapper and then restores it, so it always wraps the
     * object currently being read.
     */
    private BeanWrapper _source;
    /**
     * Replaced during list visits in the same way as _source, so child nodes write into the
     * element currently being built.
     */
    private BeanWrapper _target;
    private ManagerSupport _managerSupport;


    public PropertyCopyingCDFNodeVisitor(final Object pSource, final Object pTarget,
                                         final ManagerSupport pManagerSupport, final ConversionService pConversionService) {
        _source = new BeanWrapperImpl(pSource);
        _target = new BeanWrapperImpl(pTarget);
        _target.setConversionService(pConversionService);
        _managerSupport = pManagerSupport;
    }

    @Override
    public void visit(final CDFArgNode pNode) {
        // The target is addressed by the node's property name and the source by its property path,
        // which may reach into nested objects. If either side fails the check, the node is skipped
        // silently.
        if (_target.isWritableProperty(pNode.getProperty()) && _source.isReadableProperty(pNode.getPropertyPath())) {
            Object sourceValue = _source.getPropertyValue(pNode.getPropertyPath());

            if (sourceValue == null) {
                // do not set a null value, in order to keep the default initialisation.
                return;
            }

            if (pNode.isAssignAction()) {
                // For an assign action the source value is taken as an id whenever the target
                // property's declared type is a domain object class.
                TypeDescriptor targetTypeDescriptor = _target.getPropertyTypeDescriptor(pNode.getProperty());
                Class<?> targetClass = targetTypeDescriptor.getType();
                if (AbstractDomainObject.class.isAssignableFrom(targetClass)) {
                    if (!NullConversion.isNull(sourceValue)) {
                        // The id must be Serializable or the cast fails. The lookup class is
                        // narrowed from the target property type, so a property of type Order is
                        // loaded as an Order.
                        AbstractDomainObject ado = _managerSupport.getById(targetClass.asSubclass(AbstractDomainObject.class), (Serializable) sourceValue);
                        if (ado == null) {
                            throw new ComponentException("FUNC_FRMWK_SRV.id0041",
                                    new Object[]{sourceValue});
                        }
                        // The assigned object is always the instance meant for update, and
                        // getInstanceForUpdate is called only when the loaded one is not already
                        // that clone.
                        if (!ado.isCloneForUpdate()) {
                            ado = ado.getInstanceForUpdate();
                        }
                        sourceValue = ado;
                    } else {
                        // When NullConversion.isNull reports the value, the target property is
                        // cleared rather than looked up.
                        sourceValue = null;
                    }
                }
            }
            // Non-domain values go through the target's ConversionService here, so for example a
            // String source can fill a numeric property.
            _target.setPropertyValue(pNode.getProperty(), sourceValue);
        }
    }

    @Override
    public void visit(final CDFComponentNode pNode) {
        // End nodes are not descended into.
        if (!pNode.isEndNode()) {
            List<CDFNode> children = pNode.getChildren();
            for (CDFNode cdfNode : children) {
                cdfNode.accept(this);
            }
        }
    }

    @Override
    public void visit(final CDFListNode pNode) {

        if (!pNode.isEndNode()) {
            // A list node with no parent has no property of its own, so its children are applied
            // directly to the current source and target.
            if (pNode.getParent() == null) {
                // this is a special case node. Visit children immediately.
                List<CDFNode> children = pNode.getChildren();
                for (CDFNode cdfNode : children) {
                    cdfNode.accept(this);
                }
            } else {
                // If the target property is not writable, the whole list and its children are
                // skipped.
                if (_target.isWritableProperty(pNode.getProperty())) {
                    // This reads without checking readability first, so a missing path fails here.
                    // A null value reaches the else branch and throws the ComponentException.
                    Object propertyValue = _source.getPropertyValue(pNode.getPropertyPath());
                    if ((propertyValue instanceof List<?>)) {
                        // it's what we expect
                    } else if ((propertyValue instanceof Map<?, ?>)) {
                        // For a Map, only its values are copied, in the map's iteration order, and
                        // its keys are dropped.
                        propertyValue = ((Map<?, ?>) propertyValue).values();
                    } else {
                        throw new ComponentException("cannot map " + pNode + ".Expected list but found " +
                                (propertyValue == null ? null : propertyValue.getClass()));
                    }
                    List<Object> dtoList = new ArrayList<Object>();
                    List<CDFNode> children = pNode.getChildren();
                    String targetPropertyName = null;
                    // The property name is used only to find the element type. For a DTO-annotated
                    // target the plain property name is used, otherwise the full path.
                    if (_target.getWrappedClass().isAnnotationPresent(DTO.class)) {
                        targetPropertyName = pNode.getProperty();
                    } else {
                        targetPropertyName = pNode.getPropertyPath();
                    }
                    // The element type comes from the collection's generic type, so a
                    // List<ItemDto> property produces ItemDto instances.
                    Class<?> newTargetClass = _target.getPropertyTypeDescriptor(targetPropertyName).getElementTypeDescriptor().getType();
                    // The current pair is saved because the children must see the element wrappers
                    // and the final write must go to the outer target.
                    BeanWrapper oldSource = _source;
                    BeanWrapper oldTarget = _target;
                    Collection<?> nestedList = (Collection<?>) propertyValue;
                    for (Object nestedObject : nestedList) {
                        if (AbstractDomainObject.class.isAssignableFrom(newTargetClass)) {
                            // Domain object elements are created through ManagerSupport, not by
                            // direct instantiation.
                            AbstractDomainObject targetObject = _managerSupport.createObject(newTargetClass.asSubclass(AbstractDomainObject.class));
                            _target = new BeanWrapperImpl(targetObject);
                        } else {
                            // BeanWrapperImpl given a Class creates a new instance through its
                            // no-arg constructor.
                            _target = new BeanWrapperImpl(newTargetClass);
                        }

                        _source = new BeanWrapperImpl(nestedObject);
                        for (CDFNode cdfNode : children) {
                            cdfNode.accept(this);
                        }
                        // Each element is added after all children have filled it, so the list
                        // keeps the source order.
                        dtoList.add(_target.getWrappedInstance());
                    }
                    _source = oldSource;
                    _target = oldTarget;
                    // The whole property is replaced by the new list, so an empty source
                    // collection leaves an empty list in the target.
                    _target.setPropertyValue(pNode.getProperty(), dtoList);
                }
            }
        }
    }
}
