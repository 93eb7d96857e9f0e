package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.soi.types.NvElementI;

import java.util.List;

import org.omg.CORBA.Any;

public interface NvElementConverter
{

  /**
   * Creates the input beans from the SOI struct NvElements.
   */
  public abstract List<Object> createInputBeansFromNvElements(String pCommandName, String pCommandVersion,
      NvElementI[] pElements);

  /**
   * Creates the input NvElements of the given command from the given input bean.
   */
  public abstract NvElementI[] createInputNvElementsFromBean(String pCommandName, String pCommandVersion,
      Object pInput);

  /**
   * Creates output NvElements from a filled output bean.
   */
  public abstract NvElementI[] createOutputNvElemetsFromBean(String pCommandName, String pCommandVersion,
      Object pBean);
  
  public abstract Object createOutputBeanFromNvElements(String pCommandName, String pCommandVersion, NvElementI[] pElements);

  /**
   * May return null; the visitor then adds no element for that node.
   */
  public abstract NvElementI createNvElement(CDFNode pNode, Object pValue);
  
  /**
   * Retrieves the value of a NvElement.value Any.
   */
  public abstract Object retrieveValueFromAny(Any pAny);

}
