package com.welroro.ccb.sfw.security.access.vote;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.vote.RoleVoter;
import org.springframework.security.core.Authentication;

/**
 * This voter is used on Hot-Deployment-Mode.
 * <p>
 * '_hotDeployedCommands' are the commands registered via {@link #addHotDeployedCommand(String)}.
 * This could be any command from the complete command tree.
 * <p>
 * Access is granted for a supported attribute whose name is one of these commands,
 * otherwise the voter abstains.
 */
public class HotDeployedCommandsRoleVoter extends RoleVoter
{
  /**
   * Synchronized because commands can be added while other threads are voting.
   */
  private Set<String> _hotDeployedCommands = Collections.synchronizedSet(new HashSet<String>());

  public int vote(final Authentication pAuthentication, final Object pObject,
                  final Collection<ConfigAttribute> pAttributes)
  {
    // With an empty set no attribute can match, so the loop is skipped.
    if (_hotDeployedCommands.isEmpty()) // If there are no hot-deployed commands, return fast.
    {
      return ACCESS_ABSTAIN;
    }

    for (final ConfigAttribute attribute : pAttributes) {
      if (supports(attribute)) {
        // Only exact, case-sensitive command names match; an unregistered attribute falls through
        // to abstain and never denies.
        if ( _hotDeployedCommands.contains(attribute.getAttribute()) ) {
          return ACCESS_GRANTED;
        }
      }
    }
    return ACCESS_ABSTAIN;
  }

  /**
   * Duplicates are ignored by the set; a null name is stored as a null element.
   */
  public void addHotDeployedCommand(final String pCommandName)
  {
    _hotDeployedCommands.add(pCommandName);
  }
}
