/*
 * Empty class registered as a component; it holds no state or behaviour.
 */
package com.welroro.ccb.common.conversion;

import org.springframework.stereotype.Component;

@Component
public class UoMConversion {
}
