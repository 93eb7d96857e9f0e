/*
 * Supplies a SpEL function that raises a ComponentException for type "Com" or a
 * ValidationException for "Val", passing on the error code and arguments; any other type,
 * including null, returns without effect.
 */
package com.welroro.ccb.sfw.spring.expression.spel.support;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ValidationException;

import java.io.Serializable;

import org.springframework.stereotype.Component;

@Component
public class ThrowExceptionFunctionProvider
  implements CustomSpelFunctionProvider
{
  @CustomSpelFunctionProvider.CustomSpelFunction
  public static void throwEx(String pExceptionType, String pErrorCode, Serializable... pArguments)
  {
    if ("Com".equals(pExceptionType)) {
      throw new ComponentException(pErrorCode, pArguments);
    }
    if ("Val".equals(pExceptionType)) {
      throw new ValidationException(pErrorCode, pArguments);
    }
  }
}
