package com.welroro.ccb.func.jmx;

import com.welroro.ccb.func.ect.ComponentException;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.ObjectName;

/**
 * JMXAccessor on the platform MBean server, which the JVM's JMX connector
 * (com.sun.management.jmxremote.*) makes reachable from outside.
 */
public class JMXAccessorImpl extends JMXAccessor
{

  @Override
  public void registerMBean (Object mbean, String objectName)
    throws ComponentException
  {
    try
    {
      // A malformed name throws MalformedObjectNameException and a name already registered
      // InstanceAlreadyExistsException; both are JMExceptions and caught below.
      ManagementFactory.getPlatformMBeanServer( ).registerMBean( mbean, new ObjectName( objectName ) );
    }
    catch (JMException e)
    {
      // The message gets the object name and the cause's message as arguments.
      throw new ComponentException( "FUNC_UTIL.JmxRegistrationFailed", e, objectName, e.getMessage( ) );
    }
  }
}
