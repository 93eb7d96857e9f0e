package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.sfw.domain.provider.CurrencyProvider;
import com.welroro.ccb.sfw.remoting.DTORegistry;
import com.welroro.ccb.sfw.remoting.dto.MonetaryValueDTO;
import com.welroro.ccb.sfw.service.support.ValidateableDTO;
import com.welroro.ccb.sfw.utilities.NullConversion;
import com.welroro.ccb.soi.types.NvElementI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * visits a CDF node tree and builds the parameter objects (DTOs, lists and plain values) from the SOI input elements
 */
@Component
@Scope("thread")
public class BeanCreatingCDFNodeVisitor implements CDFNodeVisitor
{
    protected DTORegistry _dtoRegistry;
    /**
     * The list and component stacks track the container currently being filled. End nodes pop the
     * stack that their start node pushed.
     */
    protected Stack<List<Object>> _listStack = new Stack<List<Object>>();
    protected Stack<BeanWrapper> _componentStack = new Stack<BeanWrapper>();
    @Autowired
    protected NvElementConverter _converter;

    /**
     * the top level parameter values built from the input
     */
    protected List<Object> _result = new ArrayList<Object>();

    @Autowired
    private CDFArgNodeSettingListener _argNodeSettingListener;

    protected NvElementI[] _input;

    /**
     * In contrast to _input this is the current level in the hierarchy, i.e. initially equals to _input, during
     * processing may be replaced if more nested elements are processed
     */
    protected NvElementI[] _currentInput;

    protected CurrencyProvider _currencyProvider;

    /**
     * Looks up the current hierarchy level only, not the top-level input. The first matching name
     * wins; returns null if none matches.
     */
    protected NvElementI getElement(String pName)
    {
        for (NvElementI element : _currentInput)
        {
            if (element.name.equals(pName))
            {
                return element;
            }
        }

        return null;
    }

    public void visit(CDFArgNode pNode)
    {
        NvElementI element = getElement(pNode.getName());

        if (element != null)
        {
            Object value = _converter.retrieveValueFromAny(element.value);

            // no parent object and no list means top level item
            if (_componentStack.isEmpty() && _listStack.isEmpty())
            {
                if (value instanceof SVLMoney)
                    value = createMonetaryValueDTO((SVLMoney) value);

                _result.add(value);
            }
            // special treatment for list of strings
            // they have no (reference) type and the list does not define any children
            else if (!_listStack.isEmpty() && (pNode.getParent() instanceof CDFListNode))
            {
                List<Object> list = _listStack.peek();
                list.add(value);
            }
            else
            {
                // handle the current node
                BeanWrapper bw = _componentStack.peek();

                if (value instanceof SVLMoney)
                    value = createMonetaryValueDTO((SVLMoney) value);

                bw.setPropertyValue(pNode.getProperty(), value);

                if (_argNodeSettingListener != null)
                {
                    _argNodeSettingListener.propertySet(bw, pNode, value);
                }
            }

        }
        else if (_componentStack.isEmpty() && _listStack.isEmpty())
        {
            // Missing top-level arguments still take a slot, so the result positions match the
            // argument order. Missing nested values leave the property unset.
            _result.add(null);
        }
    }

    public void visit(CDFComponentNode pNode)
    {
        if (pNode.isEndNode())
        {
            // The end marker closes the component that was opened earlier by its start node.
            _componentStack.pop();
            return;
        }

        // The component is added to its parent before it is pushed, so that peek() still returns
        // the parent.
        Object component = _dtoRegistry.getDTO(pNode.getName());

        // set the param value with the converted value
        addToParameterHierarchy(pNode, component);
        BeanWrapper bw = new BeanWrapperImpl(component);
        _componentStack.push(bw);
        // handle child parameters
        visitChildren(pNode);

        // Validation runs after the children have filled the DTO. The end node pops it later.
        if (component instanceof ValidateableDTO)
        {
            ((ValidateableDTO) component).validate();
        }
    }

    public void visit(CDFListNode pNode)
    {
        if (pNode.isEndNode())
        {
            _listStack.pop();
            return;
        }

        NvElementI element = getElement(pNode.getName());

        // An absent list still yields an empty list, and it is pushed so that the matching end
        // node can pop it.
        if (element == null)
        {
            List<Object> list = new LinkedList<Object>();
            addToParameterHierarchy(pNode, list);
            _listStack.push(list);
            return;
        }

        NvElementI[][] nvElementArray = (NvElementI[][]) _converter.retrieveValueFromAny(element.value);

        // Every list entry becomes the lookup scope for the children, so the outer scope is saved
        // and restored afterwards.
        NvElementI[] currentInputStore = _currentInput;

        List<Object> list = new LinkedList<Object>();
        addToParameterHierarchy(pNode, list);
        _listStack.push(list);

        for (NvElementI[] nvElements : nvElementArray)
        {
            // entries without elements are skipped
            if (nvElements.length > 0)
            {
                _currentInput = nvElements;
                visitChildren(pNode);
            }
        }

        _currentInput = currentInputStore;
    }

    protected void visitChildren(CDFNode pNode)
    {
        if (pNode.hasChildren())
        {
            List<CDFNode> children = pNode.getChildren();

            for (CDFNode child : children)
            {
                child.accept(this);
            }
        }
    }

    protected void addToParameterHierarchy(CDFNode pNode, Object pObj)
    {
        if (!pNode.hasParent())
        {
            _result.add(pObj);
        }
        else
        {
            CDFNode parentNode = pNode.getParent();

            if (parentNode instanceof CDFComponentNode)
            {
                // Relies on the parent component still being on top of the stack.
                BeanWrapper parent = _componentStack.peek();
                parent.setPropertyValue(pNode.getProperty(), pObj);
            }
            else
            {
                List<Object> parent = _listStack.peek();
                parent.add(pObj);
            }
        }
    }

    public List<Object> getResult()
    {
        return _result;
    }

    /**
     * Must be called before the instance is reused, because _result and the stacks keep state. The
     * input arrays are not cleared.
     */
    public void reset()
    {
        _listStack.clear();
        _componentStack.clear();
        _result = new ArrayList<Object>();
    }

    public void setDtoRegistry(DTORegistry pDtoRegistry)
    {
        this._dtoRegistry = pDtoRegistry;
    }

    /**
     * Create a DTO structure for the given SVLMoney object. If a currency code is given, the currency id is looked up
     * through the currency provider.
     * 
     * @param pSvlMoney money value to convert
     * @return the monetary value DTO
     */
    private MonetaryValueDTO createMonetaryValueDTO(SVLMoney pSvlMoney)
    {
        MonetaryValueDTO m;
        // Goes through the string form, so the BigDecimal holds the printed decimal value and not
        // the exact binary double.
        BigDecimal amount = new BigDecimal(String.valueOf(pSvlMoney.getAmount()));
        String currencyCode = pSvlMoney.getCurrencyCode();

        // The currency id is only looked up when a code is present; otherwise the DTO carries the
        // amount alone.
        if (!NullConversion.isNull(currencyCode))
        {
            long currencyId = _currencyProvider.getCurrencyId(currencyCode);

            m = new MonetaryValueDTO(amount, currencyCode, currencyId);
        }
        else
        {
            m = new MonetaryValueDTO(amount);
        }

        return m;
    }

    @Mandatory
    public void setCurrencyProvider(CurrencyProvider pCurrencyProvider)
    {
        this._currencyProvider = pCurrencyProvider;
    }

    /**
     * Also resets the current level to the top of the new input.
     */
    public void setInput(NvElementI[] pInput)
    {
        this._input = pInput;
        this._currentInput = _input;
    }

}
