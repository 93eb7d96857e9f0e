package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.util.NamingUtils;
import com.welroro.ccb.sfw.application.SOIReader;
import com.welroro.ccb.sfw.remoting.soi.CDFArgNode;
import com.welroro.ccb.sfw.remoting.soi.CDFComponentNode;
import com.welroro.ccb.sfw.remoting.soi.CDFListNode;
import com.welroro.ccb.sfw.remoting.soi.CDFNode;
import com.welroro.ccb.sfw.remoting.soi.CDFNodeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.Task;

/**
 * An Ant task designed to generate DTOs from information extracted from CDF files.
 * An Ant task definition will be needed for <em>DTOCreatingAntTask</em>:
 * 
 * <pre>
 * &lt;taskdef name="genDto" classname="com.welroro.ccb.sfw.service.support.DTOCreatingAntTask"
 * 	classpathref="allMainClasses"/&gt;
 * 
 * &lt;genDto /&gt;									--&gt; Simple case, take everything from default path
 * &lt;genDto soiName="SOI.xml"/&gt;			--&gt; Using SOI for CDF version source
 * &lt;genDto soiDirName="/resource/soi" cdfDirName="/resource/cdf" 
 * 	dtoPackagePrefix="com/welroro" dtoOutputPath="bin"/&gt;	--&gt; Overriding directories
 * &lt;genDto projectName=projectName projectBaseDir=projectDir/&gt; --&gt; Generation with given source and destination
 * </pre>
 */
public class DTOCreatingAntTask extends Task {

	/**
	 * Ant may pass an unset property as the literal text "null", so that text is treated like a
	 * missing value.
	 */
	private static final String NULL_AS_STRING = "null";
	private static final String DEFAULT_CDF_DIR = "/resource/cdf";
	private static final String DEFAULT_SOI_DIR = "/resource/soi";
	private static final boolean INPUT_NODE = true;
	// ------------------------------------------------------------------------------------------------
	// -- Need configuration for DTO generation
	private String _soiDirName;
	private String _cdfDirName;
	private String _dtoPackagePrefix;

	private String _projectName = "";
	private String _dtoOutputPath = "bin";

	private String _soiName;

	private Map<String, DTOBuilder.DTOInfoHolder> _dtosGenerated = new HashMap<String, DTOBuilder.DTOInfoHolder>();
	private Map<String, List<String>> _commandVersions;
	private File _projectBaseDir;

	public void execute() {
		// Defaults are applied here rather than in the field initialisers, so an explicit "null"
		// from Ant also falls back.
		if (_soiDirName == null || _soiDirName.equals(NULL_AS_STRING)) {
			_soiDirName = DEFAULT_SOI_DIR;
			System.out.println("Info using default SOI directory: " + getProjectBaseDir() + _soiDirName);
		}
		if (_cdfDirName == null || _cdfDirName.equals(NULL_AS_STRING)) {
			_cdfDirName = DEFAULT_CDF_DIR;
			System.out.println("Info using default CDF directory: " + getProjectBaseDir() + _cdfDirName);
		}
		// Lets libraries that resolve classes through the context loader see the task's own
		// classpath inside Ant.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

		Map<String, List<String>> commandsVersions = getCommandVersions();
		// A null result means the SOI could not be read, and then nothing is generated.
		if (commandsVersions != null) {
			CDFNodeBuilder cdfNodeBuilder = CDFNodeBuilder.getInstance();
			// The CDF root is converted to the platform separator before it is handed to the
			// builder; other paths keep '/'.
			String cdfDirNamePlatformSpecific = _cdfDirName.replace('/', File.separatorChar);
			cdfNodeBuilder.setCdfRootPath(getProjectBaseDir() + cdfDirNamePlatformSpecific);
			cdfNodeBuilder.setUseClassPath(false);

			Set<String> commandNames = commandsVersions.keySet();
			for (String commandName : commandNames) {
				List<String> versions = commandsVersions.get(commandName);
				for (String version : versions) {
					// Both lists start empty so that validation after a failed read iterates
					// nothing instead of hitting null.
					List<CDFNode> inputNodes = Collections.emptyList();
					List<CDFNode> outputNodes = Collections.<CDFNode>emptyList();
					try {
						cdfNodeBuilder.readCDF(commandName, version);
						inputNodes = cdfNodeBuilder.getInputNodes(commandName, version);
						registerRuntimeDTOs(inputNodes, commandName, INPUT_NODE);
						outputNodes = cdfNodeBuilder.getOutputNodes(commandName, version);
						registerRuntimeDTOs(outputNodes, commandName, !INPUT_NODE);
					} catch (ComponentException e) {
						System.out.printf(
								"Unable to parse DTO information for CDF: %s, %s. Maybe CDF does not support DTOs. --> %s\n",
								commandName, version, e.getMessage());
					}
					validateNodes(inputNodes, commandName, version);
					validateNodes(outputNodes, commandName, version);
				}
			}
			// Generation starts only after every command has been registered, because merging can
			// still add children or move a DTO to common.
			Collection<DTOBuilder.DTOInfoHolder> dto = _dtosGenerated.values();
			for (DTOBuilder.DTOInfoHolder dtoInfoHolder : dto) {
				String simpleDTOClassName = dtoInfoHolder.getSimpleName();
				// DTOs that the framework already provides are not written again.
				if (DTOBuilder.DtosToUseFromFramework.containsKey(simpleDTOClassName)) {
					continue;
				}
				String dtoName = dtoInfoHolder.getPathName() + "/dto/" + dtoInfoHolder.getSimpleName();
				byte[] dtoBytes = new DTOBuilder().generateDTOBytes(dtoName, dtoInfoHolder.getCdfNode(),
						_dtosGenerated, _projectName);
				writeDTO(dtoBytes, dtoName);
			}
		}
	}

	/**
	 * Method responsible for checking validity of CDF.
	 * 
	 * @param pNodes nodes of CDF
	 * @param pCommandName not needed - just logging
	 * @param pCommandVersion not needed - just logging
	 */
	protected void validateNodes(List<CDFNode> pNodes, String pCommandName, String pCommandVersion) {
		// End nodes and their subtrees are skipped; every other node is checked and then descended
		// into.
		for (CDFNode node : pNodes) {
			if (node.isEndNode()) {
				continue;
			}
			if (node instanceof CDFArgNode) {
				validateArgNode((CDFArgNode)node, pCommandName, pCommandVersion);
			}
			if (node instanceof CDFComponentNode) {
				validateComponentNode((CDFComponentNode)node, pCommandName, pCommandVersion);
			}
			if (node.hasChildren()) {
				validateNodes(node.getChildren(), pCommandName, pCommandVersion);
			}
		}
	}

	private void validateArgNode(CDFArgNode pNode, String pCommandName, String pCommandVersion) {
		// A STRING arg without a length attribute aborts generation of the whole task.
		if ("STRING".equalsIgnoreCase(pNode.getType()) && !pNode.getHasLengthAttribute()) {
			throw new ComponentException(
					String.format(
							"Command %s version %s have a arg tag with STRING type without length!",
							pCommandName,
							pCommandVersion));
		}
	}

	private void validateComponentNode(CDFComponentNode pNode, String pCommandName, String pCommandVersion) {
		if (pNode.getName() == null) {
			throw new ComponentException(
					String.format(
							"Command %s version %s have a component tag without 'name' attribute!",
							pCommandName,
							pCommandVersion));
		}
		// A component nested directly in another component needs a property name, presumably to
		// bind it in its parent.
		if (pNode.getParent() != null && pNode.getParent() instanceof CDFComponentNode && pNode.getProperty() == null) {
			throw new ComponentException(
					String
							.format(
									"Command %s version %s have a component tag inside a compoennt tag without 'property' attribute!",
									pCommandName, pCommandVersion));
		}
	}

	/**
	 * Returns a map which key is the command and value is the list of versions. Two sources are supported, SOI and
	 * CDF directory scanning. SOI is chosen when soiName is set.
	 * 
	 * @return the versions per command, or null if the SOI could not be read
	 */
	public Map<String, List<String>> getCommandVersions() {
		// A map set through setCommandVersions bypasses both the SOI and the directory scan.
		if (_commandVersions != null) {
			return _commandVersions;
		}

		Map<String, List<String>> commands = new HashMap<String, List<String>>();
		if (_soiName != null) {
			SOIReader soiReader =
					SOIReader.buildAndReadFile(getProjectBaseDir() + _soiDirName + "/" + _soiName, false, false,
							getProjectBaseDir() + _cdfDirName + "/");
			if (soiReader != null) {
				String[][] commandsVersions = soiReader.getAllCommandsVersions();
				for (String[] commandVersion : commandsVersions) {
					// In the SOI path every command gets exactly one version; a later row for the
					// same command replaces an earlier one.
					commands.put(commandVersion[0], Collections.singletonList(commandVersion[1]));
				}
				return commands;
			} else
				return null;
		} else {
			File cdfDir = new File(getProjectBaseDir() + _cdfDirName);
			// listFiles returns null when the directory is missing or unreadable, which is fatal
			// here.
			File[] cdfFolders = cdfDir.listFiles();
			if (cdfFolders == null) {
				System.err.println("CDF directory not found: " + getProjectBaseDir() + _cdfDirName);
				throw new RuntimeException("CDF directory not found: " + getProjectBaseDir() + _cdfDirName);
			}
			for (File cdfFolder : cdfFolders) {
				File[] cdfFiles = cdfFolder.listFiles();
				List<String> versions = new ArrayList<String>();
				if (cdfFiles != null) {
					for (File cdfFile : cdfFiles) {
						// The version is the file name up to its first dot, so "2.xml" gives "2".
						// A name without a dot makes indexOf return -1 and substring throw.
						String version = cdfFile.getName().substring(0, cdfFile.getName().indexOf("."));
						if (version.length() > 0) {
							versions.add(version);
						}
					}
				}
				if (!versions.isEmpty()) {
					// The last underscore before trailing letters becomes a dot, so
					// "CUSTOMER_READ" becomes "CUSTOMER.READ".
					String commandName = cdfFolder.getName().replaceAll("(.*)(_)([a-zA-Z]*$)", "$1.$3");
					commands.put(commandName, versions);
				}
			}
		}
		return commands;
	}

	/**
	 * Collects information about the CDF nodes (named components) for later generation.
	 * <p>
	 * For each component node in CDF, we find the group of the command this node belongs to. All nodes with the
	 * same group are put into the same sub folder of the DTO root package. Nodes with the same name are merged; if
	 * they come from different groups, they are moved to the common folder of the DTO root package.
	 * 
	 * @param pNodes the CDF nodes to scan
	 * @param pCommandName the command the nodes belong to
	 * @param pInputDto whether the nodes describe input
	 */
	protected void registerRuntimeDTOs(List<CDFNode> pNodes, String pCommandName, boolean pInputDto) {
		try {
			for (CDFNode cdfNode : pNodes) {
				if (cdfNode instanceof CDFListNode && cdfNode.hasChildren()) {
					registerRuntimeDTOs(cdfNode.getChildren(), pCommandName, pInputDto);
				} else if (cdfNode instanceof CDFComponentNode && !cdfNode.isEndNode()) {
					registerRuntimeDTOs(cdfNode.getChildren(), pCommandName, pInputDto);

					// The group is the command name before its first dot; a command name without a
					// dot makes substring throw.
					String commandName =
							NamingUtils.getJavaBeanCompliantName(pCommandName.substring(0, pCommandName.indexOf(".")));

					// DTOs are keyed only by simple name, so equally named components from
					// different commands share one class.
					if (_dtosGenerated.containsKey(cdfNode.getName())) {
						DTOBuilder.DTOInfoHolder dtoByteHolder = _dtosGenerated.get(cdfNode.getName());
						mergeCDFNodes(dtoByteHolder.getCdfNode(), cdfNode);

						// Once a DTO is used by a second group, it moves to the common package for
						// good.
						if (!dtoByteHolder.getCommandGroup().equals(commandName)) {
							dtoByteHolder.setPathName(getDtoPackagePath("common"));
						}
					} else {
						DTOBuilder.DTOInfoHolder dtoByteHolder = new DTOBuilder.DTOInfoHolder();
						dtoByteHolder.setSimpleName(cdfNode.getName());
						dtoByteHolder.setPathName(getDtoPackagePath(commandName));
						dtoByteHolder.setCommandGroup(commandName);
						dtoByteHolder.setCdfNode(cdfNode);
						// The input flag is set only on first registration and is not updated on a
						// merge.
						dtoByteHolder.setInputDto(pInputDto);

						_dtosGenerated.put(cdfNode.getName(), dtoByteHolder);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ComponentException("Unable to register new runtime DTO", e);
		}
	}

	private String getDtoPackagePath(String pSubPackage) {
		if (_dtoPackagePrefix == null || _dtoPackagePrefix.equals(NULL_AS_STRING) || _dtoPackagePrefix.isEmpty()) {
			return pSubPackage;
		}
		return _dtoPackagePrefix + "/" + pSubPackage;
	}

	private void mergeCDFNodes(CDFNode pTarget, CDFNode pToBeAdded) {
		System.out.println("Found DTOs with the same name, need to merge: " + pTarget.getName());

		// Merging only appends children; duplicate children are not removed here.
		pTarget.addChildren(pToBeAdded.getChildren());
	}

	private void writeDTO(byte[] pDtoBytes, String pName) {
		try {
			String dtoFileName = _dtoOutputPath + "/" + pName;
			File file = new File(dtoFileName);
			// getParentFile returns null for a name without a directory part, but dtoName here
			// always contains "/dto/".
			File dtoOutputDir = file.getParentFile();
			if (!dtoOutputDir.exists()) {
				dtoOutputDir.mkdirs();
			}

			try (FileOutputStream fos = new FileOutputStream(dtoFileName + ".class")) {
				fos.write(pDtoBytes);
			}
		} catch (Exception e) {
			// Write failures are only printed, so the task keeps going and the class file for that
			// DTO is missing.
			e.printStackTrace();
		}
	}

	public void setDtoPackagePrefix(String pDtoPackagePrefix) {
		_dtoPackagePrefix = pDtoPackagePrefix;
	}

	public void setDtoOutputPath(String pDtoOutputPath) {
		_dtoOutputPath = pDtoOutputPath;
	}

	public void setSoiName(String pSoiName) {
		_soiName = pSoiName;
	}

	public void setProjectName(String pProjectName) {
		_projectName = pProjectName;
	}

	public void setSoiDirName(String pSoiDirName) {
		_soiDirName = pSoiDirName;
	}

	public void setCdfDirName(String pCdfDirName) {
		_cdfDirName = pCdfDirName;
	}

	public void setCommandVersions(Map<String, List<String>> pCommandVersions) {
		_commandVersions = pCommandVersions;
	}

	public File getProjectBaseDir() {
		if (_projectBaseDir == null) {
			// Falls back to the Ant project's base directory when none was set explicitly.
			return getProject().getBaseDir();
		} else {
			return _projectBaseDir;
		}
	}

	public void setProjectBaseDir(File pProjectBaseDir) {
		_projectBaseDir = pProjectBaseDir;
	}

}
