package com.welroro.ccb.sfw.security.db;

import com.welroro.ccb.common.ObjectID;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.application.CommandVersionNotSupportedException;
import com.welroro.ccb.sfw.application.DomainServiceAdapter;
import com.welroro.ccb.sfw.application.ImplementationRegistry;
import com.welroro.ccb.sfw.application.InconsistentRegistryException;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.nls.Language;
import com.welroro.ccb.sfw.persistence.OracleRowNumRedirector;
import com.welroro.ccb.sfw.security.ServerPasswordDecryptor;
import com.welroro.ccb.sfw.security.ServerPermissionCheckerI;
import com.welroro.ccb.sfw.security.User;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;

public class SecurityAdapter implements DomainServiceAdapter
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/db/" +
										"SecurityAdapter.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, " +
										"/main/f5/f7/f13/1, 2011/03/09";

	protected static SecurityAdapter _instance;

	protected static final long MILLISECONDS_PER_DAY = 1000L * 60L * 60L * 24L;

	static final String COMMAND_VER_10 = "cmd_1";

	static final String USER_RIGHTS_CHECK = "USER_RIGHT.CHECK";
	static final String USER_READ = "USER.READ";
	static final String USER_SEARCH = "USER.SEARCH";
	static final String PASSWORD_CHANGE = "PASSWORD.CHANGE";
	static final String REFRESH = "REFRESH";

    public static final String CDF_PASSWORD = "PASSWORD";
    public static final String CDF_USERNAME = "USERNAME";
    public static final String CDF_DESCRIPTION = "DESCRIPTION";
	public static final String CDF_NO_PWD = "NO_PASSWORD_REQUIRED";
    public static final String CDF_OLD_PASSWORD = "OLD_PASSWORD";
    public static final String CDF_NEW_PASSWORD = "NEW_PASSWORD";
    public static final String CDF_CONFIRM_PASSWORD = "CONFIRM_PASSWORD";
    public static final String CDF_START_INDEX = "START_INDEX";

	/**
	 * Any character outside printable ASCII, space through tilde, counts as forbidden.
	 */
	String _forbiddenCharectersString = "[^\\x20-\\x7e]"; // x20 -> space, x7e -> tilde
	Pattern _forbiddenCharectersRegex ;

	// Oracle nonquoted identifier: leading letter, then letters, digits, _, $ or #
	private static final Pattern ORACLE_PASSWORD_PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");

	int MAX_PASSWORD_LENGTH = 16;

	final ArrayList EMTPY_ARRAY = new ArrayList(0);

	protected String [][] _commandsWithVersionV1 = {
		{USER_RIGHTS_CHECK,COMMAND_VER_10},
		{USER_READ,COMMAND_VER_10},
		{USER_SEARCH,COMMAND_VER_10},
		{PASSWORD_CHANGE,COMMAND_VER_10},
		{REFRESH,COMMAND_VER_10}
	};

	 String[] getSecurityV1Commands()
	{
		String [] commands = new String[_commandsWithVersionV1.length];
		for (int xii=0; xii < _commandsWithVersionV1.length; xii++)
		{
			commands[xii] = _commandsWithVersionV1[xii][0];
		}
		return commands;
	}

	public SecurityAdapter()
	{
		// The constructor registers this instance for every V1 command through initialize().
		initialize();
	}

	/**
	 * Main dispatching routine
	 */
	public void execute(ServiceContext context,
						String command,
						String version,
						SVLObject request,
						SVLObject response) throws CommandVersionNotSupportedException, ComponentException
	{
		
		// The version is not used for dispatch. It appears only in the exception for an unknown
		// command.
		if (command.equals(USER_RIGHTS_CHECK))
		{
			userRightsCheck_1(context,request, response);
		} else if (command.equals(USER_READ))
		{
			userRead_1(context,request, response);
		} else if (command.equals(PASSWORD_CHANGE))
		{
			passwordChange_1(context,request, response);
		} else if (command.equals(REFRESH))
		{
			refresh_1(context,request, response);
		} else if (command.equals(USER_SEARCH))
		{
			search_1(context,request, response);
		} else
        {
            // Any command not in the V1 table ends here.
            throw new CommandVersionNotSupportedException(command, version);
        }
	}

	/**
	 * The instance is created lazily under the class lock, so concurrent callers share one
	 * instance.
	 */
	public static synchronized SecurityAdapter getInstance()
	{
		if (_instance == null)
		{
			_instance = new SecurityAdapter();
		}

		return _instance;
	}


	public void initialize()
	{
		_forbiddenCharectersRegex = Pattern.compile(_forbiddenCharectersString);

		//
		// Register implementations
		//
		int xii = 0;
		// Registration stops at the first InconsistentRegistryException, which is logged. Later
		// commands in the table stay unregistered.
		try
		{
			for ( ; xii < _commandsWithVersionV1.length; xii++)
			{
				ImplementationRegistry.registerImplementation
					(	_commandsWithVersionV1[xii][0],
						_commandsWithVersionV1[xii][1],this);
			}
		}catch(InconsistentRegistryException e)
		{
			Logger.getLogger("SystemLog").severe(e.toString());
		}
	}

	/*
		Checks user rights upon request from client. Rights can be fetched in
			a. client's case (User object)
			b. request's case (SVLObjectList)
	 */
	void userRightsCheck_1(ServiceContext context,SVLObject request, SVLObject response) throws ComponentException
	{
		User user            = null ;
		User userFromRequest = null ;
		// get input data from request
		String nameFromRequest =     request.getStringValue (CDF_USERNAME);
		String passWord        =     request.getStringValue (CDF_PASSWORD);

		ServerPermissionCheckerI checker = (ServerPermissionCheckerI)PermissionChecker.getInstance();

		// With neither name nor password given, the rights of the calling user are returned.
		if( nameFromRequest == null && passWord == null)
		{
			// The calling user's row of the USERS table, read by the name of the ServiceContext's user
			user = AbstractFactory.getObjectFromID(User.class, ServiceContext.getCurrent().getUser().getName());
		}
		else
		{
			// At least one is given so try to identify user in User Table. $user must be present in User Table
			String userName = nameFromRequest;

			// A password without a user name is rejected.
			if ( userName == null ) // user not specified
			{
				throw new ComponentException("SECURITY.S0030", new Object[] {});
			}

			// PASSWORD and NO_PASSWORD_REQUIRED are mutually exclusive.
			if (request.isAttributeSet(CDF_PASSWORD) && request.isAttributeSet(CDF_NO_PWD))
			{
				//both PWD and NO_PWD are specified
				throw new ComponentException("SECURITY.S0031", new Object[] {});
			}

			if (request.isAttributeSet(CDF_USERNAME) && !request.isAttributeSet(CDF_PASSWORD) && !request.isAttributeSet(CDF_NO_PWD))
			{
				//username is set, but we have no PWD and no NO_PWD
				throw new ComponentException("SECURITY.S0033", new Object[] {});
			}

			// if no password in request, no password in User Table is required
			if (request.getBooleanValue(CDF_NO_PWD))  //N is the default
			{
				// Reading another user's rights without a password needs PermChangeOnBehalfOfUser
				// or an SOI system user as caller.
				boolean granted = checker.hasPermission(ServiceContext.getCurrent().getUser().getName(), "PermChangeOnBehalfOfUser");
					
				//Give SOI System Users permission to check rights for any $user
					
				if(checker.isSoiSystemUser( ServiceContext.getCurrent().getUser().getName() ) )
				{
						granted = true;
				}
					
				if ( !granted )
				{
					throw new com.welroro.ccb.common.soi.SecurityException("SECURITY.S0032", new String[] {});
				}
					
				// fetch User from DB without checking password
				userFromRequest = checker.readUser(userName);
				// An unknown user name yields S0034 with the name as parameter.
				if ( userFromRequest == null )
				{
					throw new com.welroro.ccb.common.soi.SecurityException("SECURITY.S0034", new Object[] {userName});
				}
				else
				{
					// load all users rights from database
					checker.loadRightsForUser(userFromRequest);
				}

				user =  userFromRequest;
			}
			else
			{
				// fetch User and check Password
				user = checker.identify (userName, passWord);
			}
		}

		// user is non-null here only if checker.identify returns a user or throws.
		String username = user.getName();

		// check the request for requested permissions and store into Response object later on
		SVLObjectList requestedPermissions = request.getSVLObjectList("REQUESTED_PERMISSIONS");

		SVLObjectList userPermissions = ExchangeFormatFactory.instance().createSVLObjectList();
		response.setValue("USER_PERMISSIONS", userPermissions);

		// synchronize on the shared user object
		synchronized(user)
		{
			// Computes the user Rights List

			computeUserRights(requestedPermissions, userPermissions, user);
		}

		response.setValue ( CDF_USERNAME,                 username );
        response.setValue ( "PERIOD_OF_VALIDITY"   ,3600L  );
	}

	// method accepts a list of requested permissions and computes user's
	// effective rights based on his/her group association
	void computeUserRights(SVLObjectList requestedPermissions, SVLObjectList userPermissions, User user) throws ComponentException
	{
		int requestedCount = requestedPermissions == null ? 0 : requestedPermissions.size();

		SVLObject requestedPermission;
		SVLObject availablePermission;
		String requestedPermissionDescription;

		HashSet permissions = new HashSet();
		List childList = new ArrayList();
		BSCSPermissionChecker.SecurityAdmin securityAdmin = BSCSPermissionChecker.SecurityAdmin.getInstance();
		
		// Each requested permission is looked up by description. Requests without a description,
		// or with an unknown one, are skipped silently.
		for (int xii=0; xii < requestedCount; xii++)
		{
			boolean hasPermission = false;

			requestedPermission = requestedPermissions.get(xii);
			requestedPermissionDescription = requestedPermission.getStringValue("PERMISSION");

			SOIModule module = securityAdmin.getSOIModuleByDescr(requestedPermissionDescription);
			// childList is reused for every requested permission and must be emptied before each
			// one.
			childList.clear();
			
			//check whether the requested permission is valid	else ignore the permission and continue
			if(requestedPermissionDescription == null || module == null)
			{
				continue;
			}

			hasPermission = securityAdmin.hasPermissionNotSync(user.getName(), module, user.isPasswordExpired());
			
			//When user have parent permission, then add it to child list
			if(hasPermission)
				childList.add(module); // Adding parent permission to ChildList
			
			// The subtree is walked even when the requested module itself is not permitted, so
			// permitted descendants can still be granted.
			getAllChildPermissions(user.getName(), module, childList, user.isPasswordExpired(), hasPermission);
					
			for(int yii=0; yii<childList.size(); yii++)
			{
				module = (SOIModule)childList.get(yii);
				// permissions holds the descriptions already emitted, so overlapping subtrees
				// across requests add each permission once.
				if(permissions.contains(module.getDescription()))
				{
					continue;
				}
				
				hasPermission = securityAdmin.hasPermissionNotSync(user.getName(), module, user.isPasswordExpired());

				if (hasPermission)
				{
					availablePermission = ExchangeFormatFactory.instance().createSVLObject();	
					availablePermission.setValue("USER_PERMISSION", module.getDescription());
					userPermissions.add(availablePermission);
					permissions.add(module.getDescription());
				}
			}
		}/* EOF Requested Permission Loop */
		
		
		ServerPermissionCheckerI serverChecker = (ServerPermissionCheckerI)PermissionChecker.getInstance();
		// SOI system users always get the system check command appended after the requested
		// permissions, whatever was requested.
		if(serverChecker.isSoiSystemUser(user.getName()))
		{
			availablePermission = ExchangeFormatFactory.instance().createSVLObject();	
			availablePermission.setValue("USER_PERMISSION", serverChecker.getSoiSystemCheckCommand() );
			userPermissions.add(availablePermission);
		}
		
 	}

	//The function gets the All child permissions of given root permission
	// The children of root permission may have its own children too 
	void getAllChildPermissions(String userName, SOIModule module, List childList, boolean isPasswordExpired, boolean isParentPermitted) throws ComponentException
	{
		//Null check
		if( module != null )
		{	
			// The recursion follows getChilds depth-first and ends only at leaves, so it relies on
			// the module tree having no cycles. Null children are skipped.
			List childPermissions = module.getChilds();
				
			boolean hasPermission = false;
				
			// Now iterate the child permissions
			for(int xii = 0; xii < childPermissions.size(); xii++)
			{
				SOIModule child = (SOIModule)childPermissions.get(xii);
				if(child == null)
				{
					continue;
				}
				
				hasPermission = BSCSPermissionChecker.SecurityAdmin.getInstance().hasPermissionNotSync(userName, child, isPasswordExpired);
				if ( hasPermission)
				{
					childList.add(child);
				}	
				getAllChildPermissions(userName, child, childList, isPasswordExpired, hasPermission);
			}
		}//EOF for null check
	}//EOF for getChildPermissions

	//--------------------------------------------------------------------------
	//
	//
	// change password domain service method implementation
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	void passwordChange_1(ServiceContext context,SVLObject request, SVLObject response ) throws ComponentException
	{

		String oldPassword = request.getStringValue (CDF_OLD_PASSWORD);
		String newPassword = request.getStringValue (CDF_NEW_PASSWORD);
		String confirmPassword = request.getStringValue (CDF_CONFIRM_PASSWORD);

		if (oldPassword == null)
		{
			throw new ComponentException("SECURITY.S0012", new Object[]{CDF_OLD_PASSWORD});
		}

		if (newPassword == null)
		{
			throw new ComponentException("SECURITY.S0012", new Object[]{CDF_NEW_PASSWORD});
		}

		if (confirmPassword == null)
		{
			throw new ComponentException("SECURITY.S0012", new Object[]{CDF_CONFIRM_PASSWORD});
		}

		//--------------
		// run checks
		//--------------

		User user = AbstractFactory.getObjectFromID(User.class, ServiceContext.getCurrent().getUser().getName());
		Timestamp oldDate = user.getPasswordExpirationDate();

		boolean success = false;
		boolean needToRollback = false;
		
		doCheckPreconditions(user, oldPassword, newPassword, confirmPassword);
		
		ServerPermissionCheckerI checker = (ServerPermissionCheckerI)PermissionChecker.getInstance();
		
		//check for minimum password length
		
		int	passwordLength = checker.getMinimumPasswordLengthConstant();

		// The minimum length comes from the permission checker, while the maximum of 16 is
		// enforced in doCheckPreconditions.
		if( newPassword.length() < passwordLength )
		{
			throw new ComponentException("SECURITY.S0027", new String[] {String.valueOf(passwordLength)});
		}

		//--------------
		// run update
		//--------------
		// first update expiration date
		// then modify oracle password

		// update expiration date
		int passwordDuration = checker.getPasswordDurationConstant();
		
		long nowMs = System.currentTimeMillis();
		
		Calendar cal = Calendar.getInstance();
				
		cal.setTimeInMillis(nowMs);
		
		// The time of day is fixed to 01:00:00.000 so that every change made on the same day gets
		// the same expiry instant.
		cal.set(Calendar.HOUR_OF_DAY, 1);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND,0);
			   	
		// The expiry is counted from 01:00 of the current day, not from the current instant. For
		// example, a duration of 90 days adds 90 * 86,400,000 = 7,776,000,000 ms. The int duration
		// is widened to long by MILLISECONDS_PER_DAY, so the product does not overflow int.
		long expDateMs = cal.getTimeInMillis() + (passwordDuration * MILLISECONDS_PER_DAY);; // now + duration days
		
			
		// Order matters here: the expiration date is committed before the Oracle password is
		// altered. If the password change then fails, the finally block puts the old date back and
		// commits again. If this commit itself throws, nothing is restored.
		try
		{
			doUpdatePasswordExpiration(user, new Timestamp(expDateMs));
			TransactionContext.getCurrent().commit();
			// This is set only after the first commit succeeds. A failure while updating or
			// committing the new date therefore leaves no restore to do.
			needToRollback = true;
			// invalidate local cache to avoid reading old password
			user.postRefresh();

			// change password
			doChangePassword(user, oldPassword, newPassword, confirmPassword);

			// Now that we have the password stored in the database, also keep
			// the new password with the user object read above.
			user.setPassword(newPassword);
			success = true;
			//the finally block will rollback or not on needToRollback var
		}
		finally
		{
			// This restores the old expiration date only when the new date was committed but a
			// later step threw. Any exception still propagates after the restore.
			if ( needToRollback && !success )
			{
				doUpdatePasswordExpiration(user, oldDate);
				TransactionContext.getCurrent().commit();

				user.postRefresh();
			}
		}

	}

	// updates user's password expiration date
	// pre-condition: User.read was done in current context
	User doUpdatePasswordExpiration(User user, Timestamp expirationDate) throws ComponentException
	{
		User userInDc = null;

		// A user that is already a clone for update is changed directly. Otherwise a working copy
		// is taken from the current transaction.
		if ( user.isCloneForUpdate() )
		{
			userInDc = user;
		}
		else
		{
			userInDc = TransactionContext.getCurrent().getInstanceForUpdate(user);
		}

		// update the expiration date
		userInDc.setPasswordExpirationDate(expirationDate);

		// return the new user
		return userInDc;

	}

    // do preconditions check, throws exception in error case
    void doCheckPreconditions(User user, String oldPassword, String newPassword, String confirmPassword)  throws ComponentException
    {
		// check new password not to be equal username
		if ( user.getName().equalsIgnoreCase( newPassword ) )
		{
			throw new ComponentException("SECURITY.S0028", new String[] {});
		}

		//check the length of the new password
		if( newPassword.length() > MAX_PASSWORD_LENGTH )
		{
			throw new ComponentException("SECURITY.S0025", new String[] { Integer.toString(MAX_PASSWORD_LENGTH) });
		}

		// check new password for forbidden characters
		if (_forbiddenCharectersRegex.matcher(newPassword).find())
		{
			throw new ComponentException("SECURITY.S0026", new String[] {});
		}

		// check old password valid
		if ( !user.checkPassword( oldPassword ) )
		{
			throw new ComponentException("SECURITY.S0023", new String[] {});
		}

		// check new password not to be equal old one
		if ( newPassword.equals( oldPassword ) )
		{
			throw new ComponentException("SECURITY.S0024", new String[] {});
		}

		// check confirm password
		if ( !newPassword.equals( confirmPassword ) )
		{
			throw new ComponentException("SECURITY.S0021", new String[] {});
		}
    }


    // do password change in Oracle
    void doChangePassword(User user, String oldPassword, String newPassword, String confirmPassword)  throws ComponentException
    {
		Statement statement = null;
		Connection connection = null;;

		try
		{
			// A new password given encrypted (ENCRYPTED# prefix) is decrypted here; the password
			// must then match ORACLE_PASSWORD_PATTERN. A null result gets the same S0026 error as
			// a pattern mismatch.
			String password = ServerPasswordDecryptor.getInstance().getDecryptedPassword(newPassword);
			if (password == null || !ORACLE_PASSWORD_PATTERN.matcher(password).matches())
			{
				throw new ComponentException("SECURITY.S0026", new String[] {});
			}

			connection = AbstractFactory.getJDBCConnection();

			// change the oracle password of the user
			String query = "ALTER USER " + user.getName() + " IDENTIFIED BY ";

			// Only the statement prefix is logged. The password is appended at execution time and
			// never reaches the log.
			Logger.getLogger("DatabaseLog").fine(query);

			statement = connection.createStatement();
			statement.executeUpdate(query + password);
			connection.commit();
		}
		catch( SQLException excp )
		{
			throw new ComponentException("SECURITY.S0022", new String[]{excp.toString()});
		}
		finally
		{
		    // Close failures are ignored so that they cannot replace an exception already being
		    // thrown from the try block.
		    if ( statement != null )
				{   try{ statement.close(); }   catch(Throwable t){  }	}

		    if ( connection != null )
				{   try{ connection.close(); }   catch(Throwable t){  }	}
		}

    }

	//--------------------------------------------------------------------------
	//
	//
	// Single read session object domain service method implementation
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	void userRead_1(ServiceContext context,SVLObject request, SVLObject response ) throws ComponentException
	{
		List users;
		// These shared empty lists are only read. They are replaced by new lists before anything
		// is added.
		List queriedUsers = EMTPY_ARRAY;
		List queriedGroups = EMTPY_ARRAY;

		// Analyze input parameter
		{
			// NAME takes precedence: when it is present, REQUESTED_USERS and REQUESTED_GROUPS are
			// not read.
			String nameFromRequest = request.getStringValue("NAME");
			if (nameFromRequest != null)
			{
				queriedUsers = new ArrayList(1);
				queriedUsers.add(nameFromRequest);
			}
			else
			{
				SVLObjectList requestedUsers = request.getSVLObjectList("REQUESTED_USERS");
				if (requestedUsers != null)
				{
					queriedUsers = new ArrayList(requestedUsers.size());
					for (int i=0; i<requestedUsers.size(); i++)
					{
						SVLObject requestedUser = requestedUsers.get(i);
						if (requestedUser != null)
						{
							String name = requestedUser.getStringValue(CDF_USERNAME);
							if (name != null)
								queriedUsers.add(name);
						}
					}
				}

				SVLObjectList requestedGroups = request.getSVLObjectList("REQUESTED_GROUPS");
				if (requestedGroups != null)
				{
					queriedGroups = new ArrayList(requestedGroups.size());
					for (int i=0; i<requestedGroups.size(); i++)
					{
						SVLObject requestedGroup = requestedGroups.get(i);
						if (requestedGroup != null)
						{
							String group = requestedGroup.getStringValue("GROUPNAME");
							if (group != null)
								queriedGroups.add(group);
						}
					}
				}

				// Users and groups cannot be queried together.
				if (queriedUsers.size() != 0 && queriedGroups.size() != 0)
					throw new ComponentException("SECURITY.S0011", new Object[] {});
			}
		}

		// Execute select
		{
			int numQueriedUsers = queriedUsers.size();
			// With no names and no groups, all users are read.
			if (numQueriedUsers == 0 && queriedGroups.size() == 0)
			{
				users = AbstractFactory.readAllObjects(User.class.getName());
			}
			else if (numQueriedUsers != 0)
			{
				if (numQueriedUsers == 1)
				{
					// The cache is tried first. A cached user whose password has expired is
					// refreshed before it is returned. A user found neither in the cache nor in
					// the database may be added as null, and convertUserList2Svl_1 skips it.
					User user = AbstractFactory.getCachedObjectFromID(User.class, (String)queriedUsers.get(0));
					if (user == null)
						user = (User)AbstractFactory.getObjectFromID(ObjectID.getObjectID(User.class, new Serializable[] {(String)queriedUsers.get(0)}));
					else if ( user.isPasswordExpired() ) // cached object is expired
						user.refreshObject();

					users = new ArrayList(1);
					users.add(user);
				}
				else
				{
					Expression nameExpression = (new ExpressionBuilder()).get("_username").in(
					queriedUsers.toArray(new String[0]));
					users = AbstractFactory.readQueryObjects(User.class, nameExpression);
				}
			}
			else // only groups requested
			{
				Expression nameExpression = (new ExpressionBuilder()).get("_groupName").in(
					queriedGroups.toArray(new String[0]));
				users = AbstractFactory.readQueryObjects(User.class, nameExpression);
			}
		}

		// Map result to SVL output
		convertUserList2Svl_1(users, response, Integer.MAX_VALUE, false);
	}

	//--------------------------------------------------------------------------
	//
	//
	// Multiple read session object domain service method implementation
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	void search_1(ServiceContext context,SVLObject request, SVLObject response ) throws ComponentException
	{
		Expression queryExp = null;
		List       usersList = null ;

		ExpressionBuilder builder = new ExpressionBuilder();

		boolean includeBatchUsers = false;
		if ( request.isAttributeSet("INCLUDE_BATCH_USERS") )
		{
			includeBatchUsers = request.getBooleanValue("INCLUDE_BATCH_USERS");
		}
		
		if(!includeBatchUsers)
		{
			// Batch users are filtered out in the query here, and convertUserList2Svl_1 filters
			// them again when building the output.
			queryExp = builder.get("_isBatchUser").isNull();
		}
		

		if( request.isAttributeSet( CDF_USERNAME ) )
		{
			queryExp = mergeExpressions(buildWhereClause( builder, "_username", request.getStringValue( CDF_USERNAME ) ), queryExp);
		}


		if( request.isAttributeSet( CDF_DESCRIPTION ) )
		{
			queryExp = mergeExpressions(buildWhereClause( builder, "_description", request.getStringValue( CDF_DESCRIPTION ) ), queryExp);
		}

		int srchCount = -1; // 50 is the default

		if ( request.isAttributeSet ("SRCH_COUNT") )
		{
			srchCount = request.getIntValue("SRCH_COUNT");
		}
		else
		{
			// Without SRCH_COUNT, at most 50 users are returned.
			srchCount = 50 ;
		}

		ReadAllQuery readAllQuery = null;

		int maxRowCount    = srchCount;
		int firstResultRow = 0;

		// A START_INDEX of zero or below is ignored and the search starts at row 0.
		if ( request.isAttributeSet(CDF_START_INDEX)
			&& request.getIntValue(CDF_START_INDEX) > 0)
		{
			firstResultRow = request.getIntValue(CDF_START_INDEX);
			maxRowCount += firstResultRow;
		}

		char ordering = request.getCharValue ( "ORDR_USERNAME") ;

		readAllQuery = new ReadAllQuery( User.class, queryExp );
				
		 if (ordering == 'a')
				 readAllQuery.addAscendingOrdering("_username");
		 else if (ordering == 'd')
				 readAllQuery.addDescendingOrdering("_username");



		readAllQuery.setFirstResult ( firstResultRow  ) ; //Set the first row to be fetched
		// The row limit is one more than the last wanted row, so one extra user is read when more
		// exist. convertUserList2Svl_1 uses that extra row to report SEARCH_IS_COMPLETE as false.
		// For example, START_INDEX 100 with SRCH_COUNT 50 gives first row 100 and max rows 151.
		readAllQuery.setMaxRows     ( maxRowCount + 1 ) ; //Set the max row to be fetch

		OracleRowNumRedirector.setRedirector(readAllQuery);
		readAllQuery.setCacheUsage(ReadAllQuery.DoNotCheckCache);

		usersList = AbstractFactory.readQueryObjects ( readAllQuery ) ;

		response.setValue("SEARCH_IS_COMPLETE", convertUserList2Svl_1 (usersList, response, srchCount,includeBatchUsers) );

	}//end of search_1()


	/**
	 * a must not be null; b may be null, in which case a is returned alone.
	 */
	Expression mergeExpressions( Expression a, Expression b )
	{
		return  (b != null) ? a.and(b) : a;
	}

    //-------------------------------------------------------------------------
	//
    //
    // buildWhereClause ()
    //
    // returns a qual expression for an given input attribute and its value
    //-------------------------------------------------------------------------
	//
    //-------------------------------------------------------------------------
	Expression buildWhereClause( ExpressionBuilder builder, String dbAttr, String userValue )
	{
		Expression oracleExpr = null;
		String oracleSpecificValue = userValue;

		int starPos = userValue.indexOf("*");
		int questionPos = userValue.indexOf("?");

		// '*' maps to the SQL LIKE '%' and '?' maps to '_'.
		if (starPos > -1)
			oracleSpecificValue = userValue.replace('*', '%');

		if (questionPos > -1)
			oracleSpecificValue = oracleSpecificValue.replace('?', '_');

		// wildcards given: search with LIKE, otherwise with an exact match
		if (oracleSpecificValue != userValue)
		{
			oracleExpr = builder.get(dbAttr).like(oracleSpecificValue);
		}
		else
		{
			oracleExpr = builder.get(dbAttr).equal(oracleSpecificValue);
		}

		return oracleExpr;
	}


	/**
	 * Converts a list of User objects into SVL format
	 * Returns true if list doesn't exceed count threshold
	 */
	boolean convertUserList2Svl_1 (List users, SVLObject response, int srchCount,boolean includeBatchUsers) throws ComponentException
	{
		User user ;
		boolean wholeList = true ;
		SVLObjectList svloUserList ; // List of User
		SVLObject svlUser ; // Wrapper data for mapping a top level User
		SVLDate passwordExpiresDate;
		SVLDate    passwordInfinityDate = ExchangeFormatFactory.instance().createSVLDate( 1, 1, 2100 );
		
		ServerPermissionCheckerI checker = (ServerPermissionCheckerI)PermissionChecker.getInstance();
		
		// For a null list no USERS entry is set, and the method returns true.
		if (users != null )
		{
			svloUserList = ExchangeFormatFactory.instance().createSVLObjectList();
			response.setValue ( "USERS", svloUserList ) ;
			Iterator userListIter = users.iterator();

            int counter = 0;
			while ( userListIter.hasNext() )
			{
				user = (User) userListIter.next();
				if ( user == null )
				{
					continue; //continue
				}
				
				if(!includeBatchUsers && user.isBatchUser() )
					continue;

				//add user login object data to OutputTree
				svlUser = ExchangeFormatFactory.instance().createSVLObject();
				svloUserList.add( svlUser );

				//type-safe conversion all attributes for top level User and
				//add them also to OutputTree

				String name     = user.getName();

				if  (     ! ( SVLNullConversion.isNull( name ) ) )
				{ svlUser.setValue( "NAME", name );}

				String desc = user.getDescription();

				if  (   ! ( SVLNullConversion.isNull( desc ) ) )
				{ svlUser.setValue( CDF_DESCRIPTION, desc );}

				svlUser.setValue( "IS_BATCH", user.isBatchUser());
				
				String   groupname  = user.getGroupName();
								
				if  (   ! ( SVLNullConversion.isNull( groupname) ) )
				{ svlUser.setValue( "GROUP", groupname);}

				long   costCenter      = user.getCostCenterID();

				if  (      ! SVLNullConversion.isNull( costCenter ) )
				{ svlUser.setValue( "COSTCENTER_ID", costCenter ); }

				Language language = user.getLanguage();
				if (language != null)
				{
					svlUser.setValue("LNG_CODE", language.getIDI());
					svlUser.setValue("LNG_SHDES", language.getISOCodeI());
				}

				passwordExpiresDate = null;

				
				
				// When the configured duration is 0, every user gets the fixed date 1 Jan 2100
				// instead of the stored expiration date.
				if ( checker.getPasswordDurationConstant() == 0)
				{
					// infinity case
					passwordExpiresDate = passwordInfinityDate;
				}
				else
				{
					passwordExpiresDate = ExchangeFormatFactory.instance().createSVLDate(user.getPasswordExpirationDate());
				}

				svlUser.setValue("PASSWORD_EXPIRES", passwordExpiresDate);
				svlUser.setValue("USER_TYPE", user.getUserType());
				

				// counter counts only users actually written to the output, since skipped nulls
				// and batch users do not advance it. The result is marked incomplete only when
				// srchCount is reached and further users remain. userRead_1 passes
				// Integer.MAX_VALUE, so its list is returned whole.
				if (++counter >= srchCount && userListIter.hasNext())
				{
					wholeList = false ;
					break ; //exit WHILE loop
				}

			} // EOW
		} // EOI

		return wholeList ;
	} //convertUserList2Svl_1

	//--------------------------------------------------------------------------
	//
	//
	// Reset Permissions domain service method implementation
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	void refresh_1(ServiceContext context,SVLObject request, SVLObject response ) throws ComponentException
	{
		// reset the cached permissions of everybody
		BSCSPermissionChecker.SecurityAdmin.resetInstance();
	}

} // E.O.F SecurityAdapter.java
