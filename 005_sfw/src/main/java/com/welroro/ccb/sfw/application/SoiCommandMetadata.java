package com.welroro.ccb.sfw.application;

import java.util.Map;

/**
 * This is a helper class that needs to be used in Spring configuration file.<br>
 * It allows easy registration of the commands to the SOI layer.<br>
 * It uses the same registration procedure as old way of loading commands to SOI.<br>
 * Example usage:<br>
 *   SoiCommandMetadata metadata = new SoiCommandMetadata();<br>
 *   metadata.withSOIName("COMMENT");<br>
 *   metadata.withSOIVersion(null);<br>
 *   metadata.withCommandAttributes(null);<br>
 *   metadata.withCommandVersion("10.2.4pA");<br>
 *   metadata.withDeprecatedFlag(false);<br>
 *   metadata.usingClassPath();<br>
 *   metadata.withPath("com.welroro.ccb.sfw.soi/CFW1066");<br>
 *   metadata.register();<br>
 * <br>
 */
public class SoiCommandMetadata {

    /**
     * All fields stay null or false until set, and register passes them on as they are, so an
     * unset name or version reaches the registry as null.
     */
    private String _SOIName;
    private String _SOIVersion;
    private String _commandName;
    private String _commandVersion;
    private Map<?, ?> _commandAttributes;
    private boolean _deprecated;
    private boolean _refreshCommand;
    private boolean _useClassPath;
    private String  _path;

    // fluent definition of the command metadata
    public SoiCommandMetadata withSOIName(String pSOIName) {
        _SOIName = pSOIName;
        return this;
    }

    public SoiCommandMetadata withSOIVersion(String pSOIVersion) {
        _SOIVersion = pSOIVersion;
        return this;
    }

    public SoiCommandMetadata withCommandName(String pCommandName) {
      _commandName = pCommandName;
      return this;
    }

    public SoiCommandMetadata withCommandVersion(String pCommandVersion) {
        _commandVersion = pCommandVersion;
        return this;
    }

    public SoiCommandMetadata withCommandAttributes(Map<?, ?> pCommandAttributes) {
        _commandAttributes = pCommandAttributes;
        return this;
    }

    public SoiCommandMetadata withDeprecatedFlag(boolean pDeprecatedFlag) {
        _deprecated = pDeprecatedFlag;
        return this;
    }

    /**
     * There is no way to clear this flag once it is set on an instance.
     */
    public SoiCommandMetadata refreshCommand() {
      _refreshCommand = true;
      return this;
    }

    // when given, we use old way of loading the class using class path
    public SoiCommandMetadata usingClassPath() {
        // This has the same effect as usingClassPath(true); a later call to usingClassPath(false)
        // turns it off again.
        _useClassPath = true;
        return this;
    }

    // optional parameter with true/false value, the default is to use class name only
    public SoiCommandMetadata usingClassPath(boolean pUseClassPath) {
        _useClassPath = pUseClassPath;
        return this;
    }

    // for new way of loading commands - when given, we don't need to provide
    // full class name in SoiConfig.xml file
    public SoiCommandMetadata withPath(String pPath) {
        _path = pPath;
        return this;
    }

    // the final step for command metadata - some class will invoke register method on
    // this class at the end of its definition in Spring configuration file
    public void register() {
        // Nothing is checked here and nothing is reset, so calling register twice registers the
        // same values twice. Any with-call made after register has no effect unless register is
        // called again.
        ImplementationRegistry.registerCommandVersionForSOI(_SOIName, _SOIVersion, _commandName, _commandVersion, _commandAttributes, _deprecated, _refreshCommand, _useClassPath, _path);
    }
}
