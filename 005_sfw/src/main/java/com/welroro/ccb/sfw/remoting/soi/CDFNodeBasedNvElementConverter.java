/*
 * Converts between CORBA name-value element arrays and Java beans for a command, using the CDF
 * input or output nodes that CDFNodeBuilder returns for the command name and version. Each of the
 * four conversion methods fetches a visitor bean from the Spring context, resets it, hands it the
 * data, lets every top-level node accept it, and then reads the visitor's result. createNvElement
 * and retrieveValueFromAny handle single values, mapping a node's type string to a CORBA Any and
 * back. The application context must be set before the visitor-based methods run.
 */
package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.remoting.dto.MonetaryValueDTO;
import com.welroro.ccb.sfw.utilities.BigDecimals;
import com.welroro.ccb.soi.types.BinaryDataIHelper;
import com.welroro.ccb.soi.types.DateI;
import com.welroro.ccb.soi.types.DateIHelper;
import com.welroro.ccb.soi.types.DateTimeI;
import com.welroro.ccb.soi.types.DateTimeIHelper;
import com.welroro.ccb.soi.types.MoneyI;
import com.welroro.ccb.soi.types.MoneyIHelper;
import com.welroro.ccb.soi.types.NvElementI;
import com.welroro.ccb.soi.types.NvElementListListIHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Converter Class to convert incoming NvElementsI to Java class representing the input of an SFW Command. Based upon
 * CDF.
 */
@Component("nvElementConverter")
public class CDFNodeBasedNvElementConverter implements NvElementConverter, ApplicationContextAware
{
    /**
     * Set by Spring through setApplicationContext and used here only to look up the two visitor
     * beans by name.
     */
    private ApplicationContext _applicationContext;
    /**
     * Shared zero-length outer array passed to toArray for empty lists, so an empty list yields
     * this instance instead of a new array.
     */
    private static final NvElementI[][] EMPTY_NESTED_NV_LIST = new NvElementI[0][];

    public List<Object> createInputBeansFromNvElements(String pCommandName, String pCommandVersion, NvElementI[] pArguments)
    {
        // The visitor is looked up on each call rather than kept in a field. reset runs before
        // setInput so that no result from an earlier use leaks into this conversion.
        BeanCreatingCDFNodeVisitor visitor = (BeanCreatingCDFNodeVisitor) _applicationContext.getBean("beanCreatingCDFNodeVisitor");
        visitor.reset();
        visitor.setInput(pArguments);
        // Input nodes describe the command's arguments, and they are visited in the order the
        // builder returns them.
        List<CDFNode> nodes = CDFNodeBuilder.getInstance().getInputNodes(pCommandName, pCommandVersion);
        for (CDFNode node : nodes)
        {
            node.accept(visitor);
        }
        return visitor.getResult();
    }

    public NvElementI[] createInputNvElementsFromBean(String pCommandName, String pCommandVersion, Object pInput)
    {
        // A null bean maps straight to the shared empty array without fetching a visitor or
        // loading any nodes.
        if (pInput == null)
        {
            // don't need to go through all CDF nodes, we know already the result
            return NvElementFactory.EMPTY_NV_ARRAY;
        }
        NvElementCreatingCDFNodeVisitor visitor
            = (NvElementCreatingCDFNodeVisitor) _applicationContext.getBean("nvElementCreatingCDFNodeVisitor");
        visitor.reset();
        visitor.setOutput(pInput);

        List<CDFNode> nodes = CDFNodeBuilder.getInstance().getInputNodes(pCommandName, pCommandVersion);
        for (CDFNode node : nodes)
        {
            node.accept(visitor);
        }
        List<NvElementI> list = visitor.getResult();
        // The collected elements are copied into an array of exactly the list's size; for example,
        // three elements give an array of length three.
        return list.toArray(new NvElementI[list.size()]);
    }

    public NvElementI[] createOutputNvElemetsFromBean(String pCommandName, String pCommandVersion, Object pOutput)
    {
        if (pOutput == null)
        {
            // don't need to go through all CDF nodes, we know already the result
            return NvElementFactory.EMPTY_NV_ARRAY;
        }
        NvElementCreatingCDFNodeVisitor visitor
            = (NvElementCreatingCDFNodeVisitor) _applicationContext.getBean("nvElementCreatingCDFNodeVisitor");
        visitor.reset();
        visitor.setOutput(pOutput);

        // Output nodes are used here, while createInputNvElementsFromBean walks the input nodes of
        // the same command.
        List<CDFNode> nodes = CDFNodeBuilder.getInstance().getOutputNodes(pCommandName, pCommandVersion);
        
        for (CDFNode node : nodes)
        {
            node.accept(visitor);
        }
        List<NvElementI> list = visitor.getResult();
        return list.toArray(new NvElementI[list.size()]);
    }

    public Object createOutputBeanFromNvElements(String pCommandName, String pCommandVersion, NvElementI[] pOutput)
    {
        BeanCreatingCDFNodeVisitor visitor = (BeanCreatingCDFNodeVisitor) _applicationContext.getBean("beanCreatingCDFNodeVisitor");
        visitor.reset();
        visitor.setInput(pOutput);
        List<CDFNode> nodes = CDFNodeBuilder.getInstance().getOutputNodes(pCommandName, pCommandVersion);
        for (CDFNode node : nodes)
        {
            node.accept(visitor);
        }
        // Only the first result is returned. An empty result makes get(0) throw
        // IndexOutOfBoundsException.
        List<Object> list = visitor.getResult();
        // must be only one object!
        return list.get(0);
    }

    /**
     * Generates a NVElementI holding the node name and type along with the passed in value. Note, if pObj
     * represents a list, we will transform it into a nested NvElementI.
     *
     * @param pNode the argument node
     * @param pObj the value to be transformed into the returned NvElement
     * @return a name value element holding the node name and type along with the passed in value
     */
    @SuppressWarnings("unchecked")
    public NvElementI createNvElement(CDFNode pNode, Object pObj)
    {
        // A null value produces no element, so callers get null rather than an element with an
        // empty Any.
        if (pObj == null)
        {
            return null;
        }
        // The no-argument ORB.init returns the singleton ORB, which serves here only to create the
        // Any.
        ORB orb = ORB.init();
        Any any = orb.create_any();

        // Type strings are compared case-sensitively against upper-case names, and each branch
        // casts pObj to its matching Java type, so a value of another type throws
        // ClassCastException. For example, a LONG node given Long 42 stores 42 as a CORBA long
        // long.
        if ("LONG".equals(pNode.getType()))
        {
            Long propertyValue = (Long) pObj;
            any.insert_longlong(propertyValue);
        }
        else if ("STRING".equals(pNode.getType()))
        {
            String propertyValue = (String) pObj;
            any.insert_wstring(propertyValue);
        }
        else if ("INTEGER".equals(pNode.getType()))
        {
            Integer propertyValue = (Integer) pObj;
            // A Java int is stored as a CORBA long, which is 32 bits wide. A Java long uses long
            // long in the LONG branch above.
            any.insert_long(propertyValue);
        }
        else if ("BOOLEAN".equals(pNode.getType()))
        {
            Boolean propertyValue = (Boolean) pObj;
            any.insert_boolean(propertyValue);
        }
        else if ("CHAR".equals(pNode.getType()))
        {
            Character propertyValue = (Character) pObj;
            any.insert_wchar(propertyValue);
        }
        else if (pNode instanceof CDFListNode) // ok to check for instance type here
        {
            List<NvElementI> list = (List<NvElementI>) pObj;
            NvElementI[][] listOfLists;
            if (list.size() > 0)
            {
                listOfLists = list.toArray(new NvElementI[1][list.size()]);
            }
            else
            {
                listOfLists = list.toArray(EMPTY_NESTED_NV_LIST);
            }
            NvElementListListIHelper.insert(any, listOfLists);
        }
        else if ("DATETIME".equals(pNode.getType()))
        {
            Date date = (Date) pObj;
            // DATETIME keeps the full instant as epoch milliseconds.
            DateTimeI dateTime = new DateTimeI(date.getTime());
            DateTimeIHelper.insert(any, dateTime);
        }
        else if ("DATE".equals(pNode.getType()))
        {
            Date date = (Date) pObj;
            // DATE keeps only the day, month and year as read in the default time zone.
            // Calendar.MONTH is zero-based, so a date in March is passed with month 2.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            DateI dateTime = new DateI(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
            DateIHelper.insert(any, dateTime);
        }
        else if ("MONEY".equals(pNode.getType()))
        {
            MonetaryValueDTO value = (MonetaryValueDTO) pObj;
            // A missing amount, a zero amount or a missing currency each return null, so zero
            // money values are left out just like null ones. For example, an amount of 0.00
            // produces no element.
            if (value.getAmount() == null || BigDecimals.isZero(value.getAmount()) || value.getCurrency() == null)
            {
                return null;
            }
            String lCode = value.getCurrency().getCode();
			// A currency without a code is sent with SVLNullConversion's string null constant
			// instead of a Java null.
			if (lCode == null)
			{
				lCode = SVLNullConversion.STRING_NULL_VALUE;
			}
			// MoneyI takes the amount as a double, so the BigDecimal is narrowed by doubleValue.
			MoneyI money = new MoneyI(value.getAmount().doubleValue(), lCode);
			MoneyIHelper.insert(any, money);
        }
        else if ("FLOAT".equals(pNode.getType()))
        {
            // justification: cannot cast to 'Double' as numbers other than Double are automatically converted.
            double doubleValue = ((Number)pObj).doubleValue();
            // Any Number is widened to double, so an Integer 3 is stored as 3.0.
            any.insert_double(doubleValue);
        }
        else if ("BINARY".equals(pNode.getType()))
        {
            byte[] bytes = (byte[]) pObj;
            BinaryDataIHelper.insert(any, bytes);
        }
        else
        {
            // Types outside the branches above fail at once with a SystemException that names the
            // type.
            throw new SystemException("unable to create NvElement. Unknown type: " + pNode.getType());
        }
        // The element is named after the node and carries the filled Any as its value.
        return new NvElementI(pNode.getName(), any, 0, (short) 0);
    }

    /**
     * Converts the any to a Java object based upon type code information.
     *
     * @param pAny the any to be converted
     * @return the Java value
     * @see NvElementFactory#retrieveValueFromAny(Any)
     */
    public Object retrieveValueFromAny(Any pAny)
    {
        Object object = null;
        // Values whose type equals the factory's NV list or binary data code skip the nested
        // branch even when their kind is sequence or alias, so the factory decodes them. Only the
        // remaining sequence or alias values are read as nested element lists.
        TypeCode anyType = pAny.type();
        // nested name-value lists come as sequence (19) or alias (21) type codes
        if (!anyType.equal(NvElementFactory.ANY_NV_LIST_TYPE_CODE)
            && !anyType.equal(NvElementFactory.BINARY_DATA_TYPE_CODE)
            && (19 == anyType.kind().value() || 21 == anyType.kind().value()))
        {
            object = NvElementListListIHelper.extract(pAny);
        }
        else
        {
            object = NvElementFactory.instance().retrieveValueFromAny(pAny);
            // The factory's SVL date wrappers are unwrapped, so callers receive the plain values
            // from getDate and getDateTime.
            if (object instanceof SVLDate)
            {
                object = ((SVLDate)object).getDate();
            }
            else if (object instanceof SVLDateTime)
            {
                object = ((SVLDateTime)object).getDateTime();
            }
        }
        return object;
    }

    /**
     * Spring calls this when it creates the bean. The four bean conversion methods need the
     * context, except for the null-input shortcuts.
     */
    public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException
    {
        _applicationContext = pApplicationContext;
    }
}
