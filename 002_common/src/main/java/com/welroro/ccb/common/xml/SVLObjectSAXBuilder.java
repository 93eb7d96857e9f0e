/*
 * Builds an SVLObject tree from SAX events while it is the parser's content handler, then hands
 * the parser back to another handler. init stores the parser and the follow-on handler, and makes
 * this builder the content handler. startElement maps each element name to a type code and then
 * does one of two things: it creates container objects and pushes them on _stack, or it converts
 * attributes into values set on the object at the top of the stack. endElement pops containers,
 * and once the stack empties it leaves the finished root as the only entry and switches the parser
 * to the follow-on handler; retrieveResult then pops that root.
 */
package com.welroro.ccb.common.xml;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.io.CharArrayWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class SVLObjectSAXBuilder extends CFEntityResolver
{
    public final static String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/SVLObjectSAXBuilder.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Holds the open containers, innermost at the end; scalar elements write into the object on
     * top, so the top must be an SVLObject when one of them starts.
     */
    protected XMLParameterStack _stack;
    /**
     * Receives the parser once the root object closes or an element with no known code starts.
     */
    protected DefaultHandler _nextHandler;
    protected XMLReader _parser;
    /**
     * Collects all character data, but is reset only when a binary element starts, so at the
     * binary end it holds exactly the text since that start tag.
     */
    protected CharArrayWriter _contents = new CharArrayWriter();
    /**
     * Name of the binary attribute being read; it is non-null only between a binary start and its
     * end.
     */
    protected String _lastBinaryName = null;
    /**
     * Formatter used to parse datetime values, supplied by init.
     */
    protected DateFormat _dateTimeFormatter;
    protected ExchangeFormatFactory _sFactory;

    /**
     * Stack with the top at the last index; pop and top on an empty stack throw
     * IndexOutOfBoundsException, and the typed variants throw ClassCastException if the top has
     * the other type.
     */
    protected static class XMLParameterStack extends ArrayList<Object>
    {
        private static final long serialVersionUID = -9016670250751879043L;

        XMLParameterStack()
        {
            super(4);
        }

        public void push(Object pParameter)
        {
            add(pParameter);
        }

        public SVLObject popSVLObject()
        {
            return (SVLObject) this.remove(size() - 1);
        }

        public SVLObjectList popSVLObjectList()
        {
            return (SVLObjectList) this.remove(size() - 1);
        }

        public Object pop()
        {
            return this.remove(size() - 1);
        }

        public Object topObject()
        {
            return this.get(size() - 1);
        }

        public SVLObject topSVLObject()
        {
            return (SVLObject) topObject();
        }

        public SVLObjectList topSVLObjectList()
        {
            return (SVLObjectList) topObject();
        }
    }

    public SVLObjectSAXBuilder()
    {
        _sFactory = ExchangeFormatFactory.instance();
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // SAX may deliver one text node in several chunks, so each chunk is appended instead of
        // replacing earlier text.
        _contents.write(ch, start, length);
    }

    public void endElement(String pNamespaceURI, String pLocalName, String pQName) throws SAXException
    {
        SVLObject l_popped = null;
        // The same element code as in startElement decides what closes; scalar elements match no
        // case and leave the stack unchanged.
        int l_typeID = XMLExchangeFormatSettings.getXMLElementCode(pLocalName);

        switch (l_typeID)
        {
            case XMLExchangeFormatSettings.BINARY_ELEMENT_ID:
                processBinaryEnd(pNamespaceURI, pLocalName, pQName);
                break;
            case XMLExchangeFormatSettings.LIST_ELEMENT_ID:
                // Pops the list pushed by processList, so later elements attach to the enclosing
                // object again.
                _stack.pop();
                break;
            // list entry and SVL-any elements close an SVLObject
            case XMLExchangeFormatSettings.LIST_ENTRY_ELEMENT_ID:
            case XMLExchangeFormatSettings.SVLANY_ELEMENT_ID:
                Object myTmpObject = _stack.pop();
                l_popped = ((SVLObject) myTmpObject);
        }

        // An empty stack means the outermost object just closed. It is pushed back as the only
        // entry for retrieveResult, and the parser goes to _nextHandler so later events bypass
        // this builder. For example, a root list entry holding one string element pushes one
        // object, pops it here and pushes it back.
        if (_stack.isEmpty())
        {
            _stack.push(l_popped);
            _parser.setContentHandler(_nextHandler);
        }
    }

    protected String getAttribute(String pName, Attributes pAttribs) throws SAXException
    {
        // An empty value is returned as is; only an absent attribute fails.
        String l_result = pAttribs.getValue(pName);

        if (l_result == null)
        {
            throw new SAXException("Mandatory attribute '" + pName + "' missing.");
        }

        return l_result;
    }

    /**
     * Must run before parsing starts. It reuses an existing stack by clearing it, and installs
     * this builder as the parser's content handler.
     */
    void init(XMLReader pParser, DefaultHandler pHandler, DateFormat pDateFormatter, DateFormat pDateTimeFormatter)
    {
        if (_stack == null)
        {
            _stack = new XMLParameterStack();
        }
        else
        {
            _stack.clear();
        }

        _nextHandler = pHandler;
        _parser = pParser;
        _parser.setContentHandler(this);
        _dateTimeFormatter = pDateTimeFormatter;
    }

    protected void processChar(String pNamespaceURI,
                               String pLocalName,
                               String pQName,
                               Attributes pAttrs,
                               String pName) throws SAXException
    {
        // Each scalar handler reads the mandatory 'val' attribute, converts it through
        // XMLExchangeFormatSettings and sets it under the element's name on the object at the
        // stack top. A NumberFormatException from the conversion is wrapped by startElement.
        String value = getAttribute("val", pAttrs);
        _stack.topSVLObject().setValue(pName, XMLExchangeFormatSettings.toChar(value));
    }

    protected void processInteger(String pNamespaceURI,
                                  String pLocalName,
                                  String pQName,
                                  Attributes pAttrs,
                                  String pName) throws SAXException
    {
        String value = getAttribute("val", pAttrs);
        _stack.topSVLObject().setValue(pName, XMLExchangeFormatSettings.toInt(value));
    }

    protected void processString(String pNamespaceURI,
                                 String pLocalName,
                                 String pQName,
                                 Attributes pAttrs,
                                 String pName) throws SAXException
    {
        String value = getAttribute("val", pAttrs);
        // Strings are stored without conversion.
        _stack.topSVLObject().setValue(pName, value);
    }

    protected void processLong(String pNamespaceURI,
                               String pLocalName,
                               String pQName,
                               Attributes pAttrs,
                               String pName) throws SAXException
    {
        String value = getAttribute("val", pAttrs);
        _stack.topSVLObject().setValue(pName, XMLExchangeFormatSettings.toLong(value));
    }

    protected void processFloat(String pNamespaceURI,
                                String pLocalName,
                                String pQName,
                                Attributes pAttrs,
                                String pName) throws SAXException
    {
        String value = getAttribute("val", pAttrs);
        _stack.topSVLObject().setValue(pName, XMLExchangeFormatSettings.toDouble(value));
    }

    protected void processBoolean(String pNamespaceURI,
                                  String pLocalName,
                                  String pQName,
                                  Attributes pAttrs,
                                  String pName) throws SAXException
    {
        String value = getAttribute("val", pAttrs);
        _stack.topSVLObject().setValue(pName, XMLExchangeFormatSettings.toBoolean(value));
    }

    protected void processDate(String pNamespaceURI,
                               String pLocalName,
                               String pQName,
                               Attributes pAttrs,
                               String pName) throws SAXException
    {
        // A date comes from three mandatory attributes parsed as decimal integers; a non-numeric
        // one becomes a SAXException carrying the stack trace text.
        String strYear = getAttribute("year", pAttrs);
        String strMonth = getAttribute("month", pAttrs);
        String strDay = getAttribute("day", pAttrs);

        int intYear = 0, intMonth = 0, intDay = 0;

        try
        {
            intYear = Integer.parseInt(strYear);
            intMonth = Integer.parseInt(strMonth);
            intDay = Integer.parseInt(strDay);
        }
        catch (NumberFormatException e)
        {
            throw new SAXException(ExchangeFormatFactory.convertStackTrace(e), e);
        }

        // The month attribute is reduced by one before toDate, so month="3" is passed as 2.
        intMonth--;

        _stack.topSVLObject().setValue(pName, XMLExchangeFormatSettings.toDate(intYear, intMonth, intDay));
    }

    protected void processDateTime(String pNamespaceURI,
                                   String pLocalName,
                                   String pQName,
                                   Attributes pAttrs,
                                   String pName) throws SAXException
    {
        // 'val' must be parsable by toDateTime with the configured formatter. On failure a warning
        // is logged and the ParseException is rethrown as a SAXException.
        String utcDate = getAttribute("val", pAttrs);

        try
        {
            _stack
              .topSVLObject()
              .setValue(pName, XMLExchangeFormatSettings.toDateTime(utcDate, _dateTimeFormatter));
            return;
        }
        catch (ParseException x)
        {
            if (_dateTimeFormatter instanceof SimpleDateFormat)
            {
                // The formatter is locked while it formats the current date as an example, because
                // DateFormat instances are not thread-safe and this one comes from the caller.
                synchronized (_dateTimeFormatter)
                {
                    String lFormat = _dateTimeFormatter.format(new Date());
                    Logger
                      .getLogger("SystemLog")
                      .warning("Date '" + utcDate + "' was of wrong format. "
                               + "Either it must in millis or according to the format "
                               + ((SimpleDateFormat) _dateTimeFormatter).toPattern()
                               + ". Example for the current date: "
                               + lFormat);
                }
            }
            else
            {
                Logger.getLogger("SystemLog").warning("Date '" + utcDate + "' was of wrong format.");
            }
            throw new SAXException(ExchangeFormatFactory.convertStackTrace(x), x);
        }
    }

    protected void processMoney(String pNamespaceURI,
                                String pLocalName,
                                String pQName,
                                Attributes pAttrs,
                                String pName) throws SAXException
    {
        String amount = null;
        String currency = null;

        // Both amount and currency are mandatory.
        amount = getAttribute("amount", pAttrs);
        currency = getAttribute("currency", pAttrs);
        _stack.topSVLObject().setValue(pName, XMLExchangeFormatSettings.toMoney(amount, currency));
    }

    protected void processBinaryStart(String pNamespaceURI,
                                      String pLocalName,
                                      String pQName,
                                      Attributes pAttrs,
                                      String pName) throws SAXException
    {
        // Clears text collected so far, so processBinaryEnd sees only this element's content. It
        // then stores null under the name, so the attribute counts as set before any content
        // arrives, and keeps the name for the end tag.
        _contents.reset();
        _stack.topSVLObject().setValue(pName, (byte[]) null);
        _lastBinaryName = pName;
    }

    protected void processBinaryEnd(String pNamespaceURI, String pLocalName, String pName) throws SAXException
    {
        SVLObject myBinSvlObject = _stack.topSVLObject();

        if (myBinSvlObject != null && _lastBinaryName != null)
        {
            // No text between the tags leaves the value null; otherwise the text is converted by
            // toBinary.
            if (_contents.size() == 0)
            {
                myBinSvlObject.setValue(_lastBinaryName, (byte[]) null);
            }
            else
            {
                myBinSvlObject.setValue(
                  _lastBinaryName,
                  XMLExchangeFormatSettings.toBinary(_contents.toString()));
            }
        }

        // Cleared so that a later binary end without a matching start writes nothing.
        _lastBinaryName = null;
    }

    protected void processList(String pNamespaceURI,
                               String pLocalName,
                               String pQName,
                               Attributes pAttrs,
                               String pName) throws SAXException
    {
        // The new list is attached to the current object under its name and then pushed, so the
        // list entries that follow are added to it until endElement pops it.
        SVLObjectList list = _sFactory.createSVLObjectList();
        _stack.topSVLObject().setValue(pName, list);
        _stack.push(list);
    }

    protected void processListEntry(String pNamespaceURI,
                                    String pLocalName,
                                    String pQName,
                                    Attributes pAttrs,
                                    String pName) throws SAXException
    {
        SVLObject obj = _sFactory.createSVLObject();

        // startElement passes a null name for list entries, so the placement is chosen from the
        // stack. With an empty stack the object becomes the root, and with a list on top it is
        // appended. With an SVLObject on top it is stored under the entry's own 'name' attribute,
        // which is then required.
        if (pName != null)
        {
            _stack.topSVLObject().setValue(pName, obj);
            _stack.push(obj);
        }
        else if (_stack.isEmpty())
        {
            _stack.push(obj);
        }
        else
        {
            Object top = _stack.topObject();

            if (top instanceof SVLObjectList)
            {
                _stack.topSVLObjectList().add(obj);
            }

            if (top instanceof SVLObject)
            {
                String nameOfSvlObj = pAttrs.getValue("name");

                if (nameOfSvlObj == null)
                {
                    throw new SAXException("SVLOBJECT tag nested in another SVLOBJECT tag should have 'name' attribute set");
                }

                _stack.topSVLObject().setValue(nameOfSvlObj, obj);
            }

            // Pushed so that nested elements fill this object until its end tag pops it.
            _stack.push(obj);

        }
    }

    protected void processSvlAny(String pNamespaceURI,
                                 String pLocalName,
                                 String pQName,
                                 Attributes pAttrs,
                                 String pName)
    {
        // Works like a list entry but is flagged as svl-any. At root level it becomes the result;
        // otherwise it is stored under its name in the object on top and then pushed.
        SVLObject obj = _sFactory.createSVLObject();
        obj.setIsSvlAny(true);

        if (_stack.isEmpty())
        {
            _stack.push(obj);
        }
        else
        {
            _stack.topSVLObject().setValue(pName, obj);

            _stack.push(obj);
        }
    }

    public void startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException
    {
        String name = null;
        int l_typeID = XMLExchangeFormatSettings.getXMLElementCode(pLocalName);

        // list entries read their "name" attribute themselves
        if (l_typeID != XMLExchangeFormatSettings.LIST_ENTRY_ELEMENT_ID)
        {
            name = pAttrs.getValue("name");
        }

        // A named element may not reuse an attribute name already set on the current object; the
        // DuplicateAttributeException is wrapped in a SAXException.
        if (name != null)
        {
            try
            {
                assertAttributeNotSet(name);
            }
            catch (DuplicateAttributeException x)
            {
                throw new SAXException(x);
            }
        }

        // The numeric conversions in the process methods throw NumberFormatException, which is
        // turned into a SAXException here so SAX callers see one exception type.
        try
        {
            switch (l_typeID)
            {
                case XMLExchangeFormatSettings.CHAR_ELEMENT_ID:
                    processChar(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.STRING_ELEMENT_ID:
                    processString(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.INTEGER_ELEMENT_ID:
                    processInteger(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.LONG_ELEMENT_ID:
                    processLong(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.FLOAT_ELEMENT_ID:
                    processFloat(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.BOOLEAN_ELEMENT_ID:
                    processBoolean(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.DATE_ELEMENT_ID:
                    processDate(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.DATETIME_ELEMENT_ID:
                    processDateTime(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.MONEY_ELEMENT_ID:
                    processMoney(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.BINARY_ELEMENT_ID:
                    processBinaryStart(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.LIST_ELEMENT_ID:
                    processList(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.LIST_ENTRY_ELEMENT_ID:
                    processListEntry(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                case XMLExchangeFormatSettings.SVLANY_ELEMENT_ID:
                    processSvlAny(pNamespaceURI, pLocalName, pQName, pAttrs, name);
                    break;
                default:
                    // An element with no known code ends this builder's part. The parser is handed
                    // to _nextHandler, and the same start event is forwarded so it is not lost.
                    _parser.setContentHandler(_nextHandler);
                    _nextHandler.startElement(pNamespaceURI, pLocalName, pQName, pAttrs);
            } // switch
        }
        catch (NumberFormatException x)
        {
            throw new SAXException(ExchangeFormatFactory.convertStackTrace(x), x);
        }
    }

    /**
     * Raised when an element names an attribute already set on the current object; toString
     * appends that name.
     */
    protected static class DuplicateAttributeException extends Exception
    {
        private static final long serialVersionUID = -375761731398255787L;

        String attrName;

        DuplicateAttributeException(String p_attrName)
        {
            attrName = p_attrName;
        }

        String getAttributeName()
        {
            return attrName;
        }

        public String toString()
        {
            return super.toString() + " attribute: " + attrName;
        }
    }

    protected void assertAttributeNotSet(String pAttrName) throws DuplicateAttributeException
    {
        // With an empty or uninitialised stack there is nothing to collide with, so the check
        // passes.
        if (_stack != null && !_stack.isEmpty())
        {
            if (_stack.topSVLObject().isAttributeSet(pAttrName))
            {
                throw new DuplicateAttributeException(pAttrName);
            }
        }
    }

    /**
     * Valid after endElement has closed the root, when the stack holds only that object. Removing
     * it means a second call without a new parse throws.
     */
    public SVLObject retrieveResult()
    {
        return _stack.popSVLObject();
    }
}
