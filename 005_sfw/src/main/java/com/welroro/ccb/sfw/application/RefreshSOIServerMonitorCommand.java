/*
 * Registers a "refresh_soi" server monitor command once Spring has injected this bean, and on each
 * use hot-deploys one command of an SOI. The listener splits the monitor input on spaces and
 * passes "cdf" requests to refreshSOICommand. That method re-registers the command's CDF from the
 * configured root directory and publishes a refresh event carrying the command info. It then
 * enables the command in the role voter, binds a dummy implementation if none exists, and, for
 * CDFs read from a file, generates DTOs with an Ant task. The event publisher and role voter are
 * used on every refresh, so both must be injected before a command arrives.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.sfw.application.event.HotDeploySOIRefresherEvent;
import com.welroro.ccb.sfw.remoting.soi.SOIServiceExporter;
import com.welroro.ccb.sfw.security.access.vote.HotDeployedCommandsRoleVoter;
import com.welroro.ccb.sfw.service.support.DTOCreatingAntTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;

public class RefreshSOIServerMonitorCommand implements InitializingBean, ApplicationEventPublisherAware {

	/**
	 * Registry key whose value is the root path from which the refreshed CDF is loaded.
	 */
	private static final String CDF_ROOT_DIRECTORY = "/FUNC_FRMWK_SRV/CDFRootDirectory";

	private HotDeployedCommandsRoleVoter _hotDeployedCommandsRoleVoter;

	private ApplicationEventPublisher _applicationEventPublisher;

	private void addMonitorCommandRefreshSOI() {

		final String refreshSOICommandAllowedUsage = "Allowed usage: Refresh a command of a given SOI: refresh_soi soiType soiName soiVersion commandName commandVersion";

		com.welroro.ccb.sfw.application.ServerMonitor.getInstance().addMonitorListener("refresh_soi", "refresh/register cdf's on the fly. " //$NON-NLS-1$
				+ refreshSOICommandAllowedUsage, new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent pPropertyChangeEvent) {
				// String.valueOf turns a null new value into "null", which then takes the
				// invalid-usage branch.
				String parameters = String.valueOf(pPropertyChangeEvent.getNewValue());
				// Splitting on a single space means two adjacent spaces yield an empty token and
				// shift every later argument by one position.
				String[] parametersArray = parameters.split(" "); //$NON-NLS-1$

				// Token 0 is the SOI type and only "cdf" in any case is accepted, so input such as
				// "cdf soi 1 cmd 2" gives SOI name, SOI version, command name and command version
				// at indexes 1 to 4.
				switch (parametersArray[0].toLowerCase()) {
				case "cdf":
					refreshSOICommand(parametersArray);
					break;
				default:
					handleInvalidParameter(parameters);
				}

			}

			private void handleInvalidParameter(String pParameters) {
				System.out.println("Invalid usage:" + pParameters + "\n" + refreshSOICommandAllowedUsage); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		});

	}

	/**
	 * Needs at least five tokens; with fewer, the index reads below throw
	 * ArrayIndexOutOfBoundsException. Tokens 5 to 9 are optional DTO settings.
	 */
	protected void refreshSOICommand(String... pParametersArray) {
		String soiName = pParametersArray[1];
		String soiVersion = pParametersArray[2];
		String commandName = pParametersArray[3];
		String commandVersion = pParametersArray[4];

		// Reloads and registers the CDF before the command info lookup below, which reads the
		// entry for this name and version.
		new SoiCommandMetadata().withSOIName(soiName).withSOIVersion(soiVersion)
				.withCommandName(commandName).withCommandVersion(commandVersion).refreshCommand()
				.usingClassPath().withPath(Registry.getInstance().getEntry(CDF_ROOT_DIRECTORY).getValue()).register();

		ImplementationRegistry.CommandInfo commandInfo = ImplementationRegistry.getCommandInfo(commandName, commandVersion);
		HotDeploySOIRefresherEvent soiRefresherEvent = new HotDeploySOIRefresherEvent(commandInfo);

		soiRefresherEvent.setSoiName(soiName);
		soiRefresherEvent.setSoiVersion(soiVersion);

		_applicationEventPublisher.publishEvent(soiRefresherEvent);

		// add the command to the role voter enabled commands list, because of that we
		// will be able to provide the new added command to a user role
		_hotDeployedCommandsRoleVoter.addHotDeployedCommand(commandName);

		// An existing implementation is left in place. A registry conflict is only printed, and
		// processing continues to DTO generation.
		if (!ImplementationRegistry.isImplemented(commandName, commandVersion)) {

			try {
				ImplementationRegistry.registerImplementation(commandName, commandVersion, SOIServiceExporter.DUMMY_SERVICE_ADAPTER);
			} catch (InconsistentRegistryException e) {
				System.out.println("Error while registering SOI Command:" + e.getMessage());
			}
		}

		// DTOs are generated only for a CDF read from a file; one inside a jar has no project
		// directory.
		if (commandInfo.getPath() == null) {
			return;
		}
		DTOCreatingAntTask dtoCreatingAntTask = new DTOCreatingAntTask();

		// The base directory is derived only after the null path check above, because the
		// derivation starts from that path.
		File projectBaseDir = getProjectBaseDirFromCommandInfo(commandInfo);

		dtoCreatingAntTask.setProjectBaseDir(projectBaseDir);

		// Any missing trailing token becomes null and is passed to the task as null, except the
		// output path, which gets a default.
		String packagePrefix = getIfNotNull(pParametersArray, 5);
		String projectName = getIfNotNull(pParametersArray, 6);
		String dtoOutputPath = getIfNotNull(pParametersArray, 7);
		String soiDirName = getIfNotNull(pParametersArray, 8);
		String cdfDirName = getIfNotNull(pParametersArray, 9);

		// For example, base directory /work/proj gives /work/proj/build/generatedDTOs on a system
		// that uses / as the separator.
		if (dtoOutputPath == null) {

			dtoOutputPath = projectBaseDir.getAbsolutePath() 
					+ File.separator + "build" 
					+ File.separator + "generatedDTOs"; //$NON-NLS-1$
		}
		dtoCreatingAntTask.setDtoPackagePrefix(packagePrefix);

		dtoCreatingAntTask.setDtoOutputPath(dtoOutputPath);

		dtoCreatingAntTask.setProjectName(projectName);

		dtoCreatingAntTask.setSoiDirName(soiDirName);

		dtoCreatingAntTask.setCdfDirName(cdfDirName);

		// A single entry with a one-element version list, so DTOs are generated only for this
		// command version.
		Map<String, List<String>> commands = new HashMap<String, List<String>>();

		commands.put(commandName, Arrays.asList(new String[] { commandVersion }));

		dtoCreatingAntTask.setCommandVersions(commands);

		dtoCreatingAntTask.execute();

	}

	/**
	 * For /p/res/cdfs/Cmd/Cmd.xml the four getParentFile calls yield /p. With a shallower path,
	 * one call returns null and the next throws NullPointerException.
	 */
	private File getProjectBaseDirFromCommandInfo(ImplementationRegistry.CommandInfo pCommandInfo) {

		// the project base directory is four levels above the command file
		File commandFile = pCommandInfo.getPath().toFile();
		File commandFolder = commandFile.getParentFile();
		File cdfFolder = commandFolder.getParentFile();
		File resourceFolder = cdfFolder.getParentFile();
		File projectFolder = resourceFolder.getParentFile();

		return projectFolder;
	}

	/**
	 * Returns the token at the position, or null when the array is too short. Tokens from split
	 * are never null themselves.
	 */
	private String getIfNotNull(String[] pArray, int pPosition) {

		if (pArray.length > pPosition) {
			return pArray[pPosition];
		} else {
			return null;
		}

	}

	public void setHotDeployedCommandsRoleVoter(HotDeployedCommandsRoleVoter pHotDeployedCommandsRoleVoter) {
		_hotDeployedCommandsRoleVoter = pHotDeployedCommandsRoleVoter;
	}

	@Override
	public void setApplicationEventPublisher(ApplicationEventPublisher pApplicationEventPublisher) {
		_applicationEventPublisher = pApplicationEventPublisher;

	}

	/**
	 * Adds the listener only after the setters have run, so a command cannot arrive before its
	 * collaborators are set.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		addMonitorCommandRefreshSOI();
	}

}
