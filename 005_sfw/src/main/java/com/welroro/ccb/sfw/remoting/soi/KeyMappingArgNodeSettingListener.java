/*
 * Fills a group's private-key property from its public key when a public-key arg is set on a bean.
 * propertySet stops early when the value is null by NullConversion, when the group uses no mapper,
 * or when the private key already holds a value. Otherwise it resolves the group's class through
 * KeyMapper and writes the mapped value into the private-key property of the same wrapper.
 */
package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.argmap.KeyMapper;
import com.welroro.ccb.sfw.utilities.NullConversion;

import org.springframework.beans.BeanWrapper;
import org.springframework.stereotype.Component;

/**
 * When a public key is set and its group uses a mapper, the private key property
 * is filled with the value mapped by the {@link KeyMapper}, unless it is already set.
 */
@Component
public class KeyMappingArgNodeSettingListener implements CDFArgNodeSettingListener
{

  public void propertySet(BeanWrapper pObject, CDFArgNode pNode, Object pValue)
  {
    if(pNode.isPublicKey()) {
      if (NullConversion.isNull(pValue)) {
        return;
      }
      
      CDFGroupNodeInfo groupInfo = pNode.getGroupInfo();
      if(!groupInfo.isUseMapper()) {
        return;
      }
      
      CDFArgNode privateKeyNode = groupInfo.getPrivateKeyNode();
      String privateKeyProperty = privateKeyNode.getProperty();

      // A private key already on the bean wins, so a value set earlier is never overwritten.
      if (pObject.getPropertyValue(privateKeyProperty) != null) {
        return;
      }

      String adoClassName = groupInfo.getClazz();
      Class<?> clazz = KeyMapper.getInstance().getClassMapping(adoClassName);
      if (clazz == null) {
        throw new SystemException("FUNC_FRMWK_SRV.id0213", new Object[]{adoClassName});
      }

      Object mappingResult = KeyMapper.performMapping(1, pValue, clazz);
      // A value that maps to nothing is reported as an invalid parameter, named as name[property].
      if (mappingResult == null) {
        throw new ComponentException("FUNC_FRMWK_SRV.Service.InvalidParameterValue",
            new Object[]{getNodeParameterName(pNode), pValue});
      }

      pObject.setPropertyValue(privateKeyProperty, mappingResult);
    }
  }

  private String getNodeParameterName(CDFNode pCdfNode)
  {
    return pCdfNode.getName() + "[" + pCdfNode.getProperty()+ "]";
  }

}
