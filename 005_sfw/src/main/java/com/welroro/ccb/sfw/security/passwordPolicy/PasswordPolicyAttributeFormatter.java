/*
 * Declares one hook turning a password-policy attribute into formatted text.
 */
package com.welroro.ccb.sfw.security.passwordPolicy;

public interface PasswordPolicyAttributeFormatter {
  
  String formatAttribute(String pAttribute);
}
