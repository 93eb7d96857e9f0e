package com.welroro.ccb.common.clients;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.xml.RecordedAction;
import com.welroro.ccb.common.xml.RecordedCommandInfo;
import com.welroro.ccb.common.xml.RecordedSOAction;
import com.welroro.ccb.common.xml.RecordedTxAction;
import com.welroro.ccb.common.xml.XMLCommandTraceWriter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * This class is responsible for executing previously saved commands.
 *
 *
 */
public class RecordedCommandHandler {

    /**
     * Revision constant.
     */
    public static final String WHAT_ID =
        "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/RecordedCommandHandler.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

    /** XML command trace writer. */
    protected XMLCommandTraceWriter _writer = null;

    /** ServiceObject map, where this class holds references to all created SO. */
    protected HashMap _soMap = new HashMap();

    /** ServiceObject Factory. */
    protected AccessorFactory _factory = null;

    /**
     * Constructor fills this class with the Service Object Factory and specification of a service object.
     *
     * @param pFactory
     *            - Service Object Factory
     * @param pSOIName
     *            - The name of some Service Object Interface.
     * @param pSOIVersion
     *            - The version that is connected to SOIName.
     */
    public RecordedCommandHandler(final AccessorFactory pFactory, final String pSOIName, final String pSOIVersion) {
        // The SOI name and version are accepted but not stored. Service objects are created per
        // recorded action.
        _factory = pFactory;
    }

    /**
     * Constructor fills this class with the Service Object Factory and specification of a service object.
     *
     * @param pFactory
     *            - Service Object Factory
     */
    public RecordedCommandHandler(final AccessorFactory pFactory) {
        _factory = pFactory;
    }

    /**
     * XMLCommandTraceWriter setter method.
     *
     * @param pWriter
     *            - XML command trace writer.
     */
    public void setXmlWriter(final XMLCommandTraceWriter pWriter) {
        _writer = pWriter;
    }

    /**
     * XMLCommandTraceWriter getter method.
     *
     * @return writer - XML command trace writer.
     */
    public XMLCommandTraceWriter getXmlWriter() {
        return _writer;
    }

    /**
     * Service object factory getter.
     *
     * @return - SO Factory
     */
    public AccessorFactory getServiceFactory() {
        return _factory;
    }

    /**
     * CommandInfo execution.
     *
     * @param pRecCommand
     *            - Recorded command info.
     * @return execTime - An execution time.
     * @throws ComponentException
     */
    long executeCommandInfo(final RecordedCommandInfo pRecCommand) throws ComponentException {

        // getServiceObject throws for an unknown id, so connection is never null when it returns
        // normally.
        ServiceAccessor connection = getServiceObject(pRecCommand);
        if (connection != null) {
            // Set SOI name and version from the service object
            pRecCommand.setSOIName(connection.getSOIName());
            pRecCommand.setSOIVersion(connection.getSOIVersion());
        }
        long t = 0;
        // Execution is skipped, with time 0, if the recorded command already carries an exception.
        if (pRecCommand.getException() == null) {
            t = executeCommandInfo(pRecCommand, connection);
        }
        return t;
    }

    /**
     * Recorded command info execution.
     *
     * @param pRecCommand
     *            - Recorded command info.
     * @param pConnection
     *            - Service object.
     * @return execTime - An execution time.
     * @throws ComponentException
     */
    protected long executeCommandInfo(final RecordedCommandInfo pRecCommand, final ServiceAccessor pConnection)
            throws ComponentException {

        long startTime = System.currentTimeMillis();
        long execTime = 0;
        boolean isResult = false;

        // Execute command, get and save response
        pRecCommand.setException(null);
        try {
            SVLObject result = pConnection.execute(pRecCommand.getCommandName(), pRecCommand.getIn());
            pRecCommand.setOut(result);
            isResult = true;
        }
        catch (ComponentException e) {
            isResult = true;
            pRecCommand.setException(e);
        }
        catch (SystemException e) {
            isResult = true;
            pRecCommand.setException(e);
        }
        finally {
            execTime = System.currentTimeMillis() - startTime;

            // Write recorded command info to writer (if present)
            if (_writer != null && isResult) {
                _writer.writeRecordedAction(pRecCommand);
            }

        }

        // Component failures are recorded and traced but not rethrown, so a replay continues.
        // System failures stop it.
        if (pRecCommand.getException() != null && pRecCommand.getException() instanceof SystemException) {
            throw (SystemException) pRecCommand.getException();
        }

        return execTime;
    }

    /**
     * Service object getter.
     *
     * @param pAction
     *            - Recorded action.
     * @return Service object with proper name.
     */
    protected ServiceAccessor getServiceObject(final RecordedAction pAction) {
        // Lookup uses the action's service object id, which is the name under which
        // createServiceObject registered it.
        ServiceAccessor service = (ServiceAccessor) _soMap.get(pAction.getServiceObjectId());
        if (service == null) {
            // The exception is stored on the action before it is thrown, so callers can inspect it
            // afterwards.
            pAction.setException(new SystemException("FUNC_FRMWK_CMN.id0007", new Object[] { pAction
                    .getServiceObjectId() }));
            throw (SystemException) pAction.getException();
        }
        return service;
    }

    /**
     * Service object execution.
     *
     * @param pAction
     *            - Recorded service object action.
     * @return execTime - An execution time.
     * @throws ComponentException
     */
    long executeSoAction(final RecordedSOAction pAction) throws ComponentException {
        long startTime = System.currentTimeMillis();

        ComponentException e = null;
        // execution of the SO command
        if (pAction.getCreateSO()) {
            // Creation failures come back as a value rather than being thrown, so the time and
            // trace are recorded before the rethrow below.
            e = createServiceObject(pAction.getName(), pAction.getSOIName(), pAction.getSOIVersion());
        }
        else {
            // Disposing an unknown name only logs a warning and counts as success.
            disposeServiceObject(pAction.getName());
        }

        if (e != null) {
            pAction.setException(e);
        }

        long execTime = System.currentTimeMillis() - startTime;

        pAction.setCurrentTimeMillis(execTime);
        // Write recorded service object action to writer (if present)
        if (_writer != null) {
            // The action is written even on failure, with its exception attached.
            _writer.writeRecordedAction(pAction);
        }

        if (e != null) {
            throw e;
        }
        return execTime;
    }

    /**
     * Service object disposer.
     *
     * @param pName
     *            - SO with this name should be disposed.
     */
    protected void disposeServiceObject(final String pName) {
        // The entry is removed before dispose, so a failing dispose still leaves the name free for
        // reuse.
        ServiceAccessor service = (ServiceAccessor) _soMap.remove(pName);
        if (service == null) {
            Logger.getLogger("SystemLog").warning("Unknown service object '" + pName + "'. Dispose canceled.");
            return;
        }
        service.dispose();
    }

    /**
     * Service object creator.
     *
     * @param pName
     *            - SO should be created with this name.
     * @param pSOIName
     *            - The name of some Service Object Interface.
     * @param pSOIVersion
     *            - The version that is connected to SOIName.
     * @return returnedExc - created exception.
     */
    protected ComponentException createServiceObject(final String pName, final String pSOIName, final String pSOIVersion) {

        // An existing non-null mapping is kept, and the create request is ignored rather than
        // replacing it.
        if (_soMap.containsKey(pName) && (_soMap.get(pName) != null)) {
            Logger.getLogger("SystemLog").warning(
                    "Attempt to remap name to service object. Using existing service object.");
            return null;
        }

        ComponentException returnedExc = null;

        try {
            ServiceAccessor service = _factory.getServiceAccessor(pSOIName, pSOIVersion);
            // The service object is registered only when getServiceAccessor succeeds. A failed
            // create leaves no entry.
            _soMap.put(pName, service);
        }
        catch (ComponentException e) {
            // could not getServiceObject, return ComponentException
            Logger.getLogger("SystemLog").throwing(this.getClass().getName(), "createServiceObject", e);
            returnedExc = e;
        }

        return returnedExc;
    }

    /**
     * Transactional action execution.
     *
     * @param pAction
     *            - RecordedAction.
     * @return execTime - An execution time.
     * @throws ComponentException
     */
    protected long executeTxAction(final RecordedTxAction pAction) throws ComponentException {
        long startTime = System.currentTimeMillis();

        // An unknown service object id throws before any timing or trace output.
        ServiceAccessor sa = getServiceObject(pAction);

        long execTime = 0;
        try {
            // Action codes other than 'V', 'C' and 'R' do nothing but are still timed and written.
            switch (pAction.getAction()) {
            case RecordedTxAction.TX_VALIDATE:
                sa.validate();
                break;
            case RecordedTxAction.TX_COMMIT:
                sa.commit();
                break;
            case RecordedTxAction.TX_ROLLBACK:
                sa.rollback();
                break;
            default:
                break;
            }
        }
        catch (ComponentException e) {
            pAction.setException(e);
        }
        catch (SystemException e) {
            pAction.setException(e);
        }
        finally {
            execTime = System.currentTimeMillis() - startTime;

            pAction.setCurrentTimeMillis(execTime);
            // Write recorded tx action to writer (if present)
            if (_writer != null) {
                _writer.writeRecordedAction(pAction);
            }
        }

        // As with commands, a ComponentException is recorded but not thrown, and only a
        // SystemException propagates.
        if (pAction.getException() != null && pAction.getException() instanceof SystemException) {
            throw (SystemException) pAction.getException();
        }
        return execTime;
    }

    /**
     * Action execution.
     *
     * @param pAction
     *            - RecordedAction.
     * @return execTime - An execution time.
     * @throws ComponentException
     */
    public long executeRecordedAction(final RecordedAction pAction) throws ComponentException {
        long execTime = 0l;
        // Unknown action types are ignored and report 0 ms.
        if (pAction instanceof RecordedCommandInfo) {
            execTime = executeCommandInfo((RecordedCommandInfo) pAction);
        }
        else if (pAction instanceof RecordedSOAction) {
            execTime = executeSoAction((RecordedSOAction) pAction);
        }
        else if (pAction instanceof RecordedTxAction) {
            execTime = executeTxAction((RecordedTxAction) pAction);
        }

        return execTime;
    }

    /**
     * Cleans created Service Objects.
     */
    public void disposeAllSO() {
        Collection soColl = _soMap.values();
        List excList = new ArrayList();
        for (Iterator iter = soColl.iterator(); iter.hasNext();) {
            ServiceAccessor element = (ServiceAccessor) iter.next();
            try {
                // Entries are removed through the values iterator, which also removes them from
                // the map, and removal happens before dispose, so the map ends up empty even when
                // some disposals fail.
                iter.remove();
                element.dispose();
            }
            catch (SystemException e) {
                excList.add(e);
            }
        }
        if (excList.size() > 0) {
            // The first failure is thrown, with the later ones nested into it, so every dispose
            // gets attempted before the error is raised.
            SystemException firstExc = (SystemException) excList.get(0);
            for (int i = 1; i < excList.size(); i++) {
                firstExc.addNestedException((SystemException) excList.get(i));
            }
            throw firstExc;
        }
    }
}
