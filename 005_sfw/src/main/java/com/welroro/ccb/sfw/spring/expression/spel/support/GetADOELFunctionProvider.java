/*
 * Supplies a SpEL function that resolves a mapping key to a domain class through KeyMapper and
 * loads the instance with the given identifier through AbstractFactory.
 */
package com.welroro.ccb.sfw.spring.expression.spel.support;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.argmap.KeyMapper;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.io.Serializable;

import org.springframework.stereotype.Component;

@Component
public class GetADOELFunctionProvider implements CustomSpelFunctionProvider
{
  @CustomSpelFunctionProvider.CustomSpelFunction
  public static Object getADOById(String pClassMapping, String pReturnCode, Serializable... pIdentifier)
  {
    Class<? extends AbstractDomainObject> adoClass = (Class<? extends AbstractDomainObject>)KeyMapper.getInstance().getClassMapping(pClassMapping);
    Object ado = AbstractFactory.getObjectFromID(adoClass, pIdentifier);
    // A null return code makes a missing object come back as null; otherwise the code and the
    // identifiers become a ComponentException.
    if ((ado == null) && (pReturnCode != null)) {
      throw new ComponentException(pReturnCode, pIdentifier);
    }
    return ado;
  }
}
