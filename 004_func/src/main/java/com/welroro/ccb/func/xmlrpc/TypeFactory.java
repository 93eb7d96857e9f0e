/*
 * Extends the XML-RPC type factory so that String and java.util.Date values are written by project
 * serializers and dateTime.iso8601 elements are read by a DateParser. The date serializer and the
 * parser share one Format. That Format writes yyyyMMddTHH:mm:ss plus a numeric offset, and it
 * reads values with or without an offset. The format field must be initialized before the
 * serializer field, because the serializer fetches it through getTimeZoneDateFormat during
 * construction.
 */
package com.welroro.ccb.func.xmlrpc;

import com.welroro.ccb.func.xmlrpc.serializer.DateSerializer;
import com.welroro.ccb.func.xmlrpc.serializer.StringSerializer;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.apache.ws.commons.util.NamespaceContextImpl;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcController;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.parser.DateParser;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.serializer.TypeSerializer;
import org.apache.xmlrpc.util.XmlRpcDateTimeDateFormat;
import org.xml.sax.SAXException;

/**
 * Type Factory mit eigener Behandlung von ISO8601 Datumswerten inklusive Timezone
 * sowie eigenem String Serializer.
 */
public class TypeFactory extends TypeFactoryImpl {

    protected static final Logger _log = Logger.getLogger("SystemLog");

    /**
     * Creates a new instance.
     *
     * @param pController The controller.
     */
    public TypeFactory(XmlRpcController pController) {
        super(pController);
    }

    /**
     * Date Format Implementierung, welches dem SimpleDateformat nahezu entspricht, mit Timezone Information.
     */
    private final Format _timeZoneDateFormat = new XmlRpcDateTimeDateFormat() {
        private static final long serialVersionUID = 24345909123324234L;
        // Both formats are shared by every call on this factory, and SimpleDateFormat is not
        // thread-safe, so every use below locks the instance it touches.
        final SimpleDateFormat SIMPLE_DATE_FORMAT_TIMEZONE = new SimpleDateFormat("yyyyMMdd HH:mm:ssZ");
        final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

        // Strings ending with this suffix are parsed without the offset, and then parseObject sets
        // their hour to zero.
        static final String CS_NO_TIMEZONE = "12:00:00+0000";

        // The zone is read from the controller's config on each call rather than cached.
        protected TimeZone getTimeZone() {
            return getController().getConfig().getTimeZone();
        }

        @Override
        public StringBuffer format(Object pCalendar, StringBuffer pBuffer, FieldPosition pPos) {
            Object cal = pCalendar;

            // A Date is wrapped in a Calendar so that both input kinds follow the same path; any
            // other type fails the Calendar cast.
            if (cal instanceof Date) {
                Calendar calendar = Calendar.getInstance(getTimeZone());
                calendar.setTime((Date) cal);
                cal = calendar;
            }

            Date lTime = ((Calendar) cal).getTime();

            String dateString;
            synchronized (SIMPLE_DATE_FORMAT_TIMEZONE) {
                dateString = SIMPLE_DATE_FORMAT_TIMEZONE.format(lTime);
            }
            // The pattern separates date and time with a space, which is swapped for the ISO 'T',
            // giving for instance yyyyMMddTHH:mm:ss+0100.
            dateString = dateString.replace(' ', 'T');
            pBuffer.append(dateString);
            return pBuffer;
        }

        @Override
        public Object parseObject(String pString, ParsePosition pParsePosition) {

            String dateString = pString.replace('T', ' ');
            // The offset-free form "yyyyMMdd HH:mm:ss" is 17 characters, so shorter input cannot
            // carry an offset. Suffixed strings also use the offset-free pattern, which stops
            // after the seconds and ignores "+0000", yielding noon in the JVM default zone.
            boolean hasNoTimezone = dateString.length() < 18 || dateString.endsWith(CS_NO_TIMEZONE);
            SimpleDateFormat simpleDateFormat = hasNoTimezone ? SIMPLE_DATE_FORMAT : SIMPLE_DATE_FORMAT_TIMEZONE;

            Date date = null;
            try {
                synchronized (simpleDateFormat) {
                    date = simpleDateFormat.parse(dateString);
                }

                if (dateString.endsWith(CS_NO_TIMEZONE)) {
                    // Date-only strings with the noon-UTC suffix: reset the hour of day to zero.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    date.setTime(cal.getTimeInMillis());
                }

                // Marking all input as consumed lets Format.parseObject(String) accept the result.
                pParsePosition.setIndex(pString.length());
            } catch (ParseException e) {
                // On failure the position stays unchanged and null is returned.
                TypeFactory._log.severe("Cannot parse incoming XML-RPC date string '" + pString + "'. Value will be ignored.");
            }
            return date;
        }
    };

    /**
     * This relies on textual field order: _timeZoneDateFormat is already assigned when this
     * initializer runs.
     */
    private final TypeSerializer _dateSerializer = new DateSerializer(getTimeZoneDateFormat());
    private final TypeSerializer _stringSerializer = new StringSerializer();

    /**
     * @see org.apache.xmlrpc.common.TypeFactoryImpl#getSerializer(org.apache.xmlrpc.common.XmlRpcStreamConfig, java.lang.Object)
     */
    @Override
    public TypeSerializer getSerializer(XmlRpcStreamConfig pConfig, Object pObject) throws SAXException {
        // String and Date are intercepted before the superclass lookup, and other types keep the
        // default serializers.
        if (pObject instanceof String) {
            return _stringSerializer;
        } else if (pObject instanceof Date) {
            return _dateSerializer;
        }
        return super.getSerializer(pConfig,pObject);
    }

    /**
     * @see org.apache.xmlrpc.common.TypeFactoryImpl#getParser(org.apache.xmlrpc.common.XmlRpcStreamConfig, org.apache.ws.commons.util.NamespaceContextImpl, java.lang.String, java.lang.String)
     */
    @Override
    public TypeParser getParser(XmlRpcStreamConfig pConfig, NamespaceContextImpl pContext, String pURI, String pLocalName) {
        // A new DateParser is made per element, and all of them share the same format instance and
        // its locks.
        if ("dateTime.iso8601".equals(pLocalName)) {
            return new DateParser(getTimeZoneDateFormat());
        }

        return super.getParser(pConfig,pContext,pURI, pLocalName);
    }

    /**
     * Default implementation for ISO8601 dates - aka DateTiem.ISO8601.
     */
    protected Format getTimeZoneDateFormat() {
        return _timeZoneDateFormat;
    }

}
