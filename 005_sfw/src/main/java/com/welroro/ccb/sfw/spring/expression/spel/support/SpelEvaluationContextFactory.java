/*
 * Builds, as a Spring FactoryBean, the single SpEL evaluation context shared by expressions. It
 * first adds a MapAccessor so map entries can be read like properties. It then scans the class of
 * every injected provider bean and registers each method carrying the function annotation under
 * the annotation's value, or under the method name when that value is empty. SpEL invokes
 * registered functions without a target object, so only static methods work there.
 */
package com.welroro.ccb.sfw.spring.expression.spel.support;

import java.lang.reflect.Method;
import java.util.Set;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.util.ReflectionUtils;

public class SpelEvaluationContextFactory
  implements FactoryBean<EvaluationContext>
{
  @Autowired
  protected Set<CustomSpelFunctionProvider> _classesWithFunctions;
  
  public EvaluationContext getObject()
    throws Exception
  {
    StandardEvaluationContext context = new StandardEvaluationContext();
    context.getPropertyAccessors().add(new MapAccessor());
    // When two providers register the same name, the later registration replaces the earlier one,
    // and that order follows the set's iteration.
    for (CustomSpelFunctionProvider functionProvider : this._classesWithFunctions) {
      ReflectionUtils.doWithMethods(functionProvider.getClass(), new ReflectionUtils.MethodCallback()
      {
        public void doWith(Method pMethod)
          throws IllegalArgumentException, IllegalAccessException
        {
          if (pMethod.isAnnotationPresent(CustomSpelFunctionProvider.CustomSpelFunction.class))
          {
            CustomSpelFunctionProvider.CustomSpelFunction functionDefinition = pMethod.getAnnotation(CustomSpelFunctionProvider.CustomSpelFunction.class);
            
            // an empty annotation value means the method name is used as function name
            String functionName = functionDefinition.value();
            if ("".equals(functionName)) {
              functionName = pMethod.getName();
            }
            context.registerFunction(functionName, pMethod);
          }
        }
      });
    }
    return context;
  }
  
  public Class<?> getObjectType()
  {
    return EvaluationContext.class;
  }
  
  /**
   * Spring calls getObject once and hands the same context to every consumer.
   */
  public boolean isSingleton()
  {
    return true;
  }
  
  public void setClassesWithFunctions(Set<CustomSpelFunctionProvider> pClassesWithFunctions)
  {
    this._classesWithFunctions = pClassesWithFunctions;
  }
}
