/*
 * Adapts a remote service root to the RootAccessor login API. Each login variant wraps its remote
 * call in an anonymous LoginCallback and hands it to LoginTemplate. LoginTemplate runs the
 * callback and turns remote-side exceptions into this layer's security and system exceptions. A
 * successful login wraps the returned ServiceFactoryI in an AccessorFactoryImpl.
 */
package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SignatureMismatchException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.soi.ClientCallbackI;
import com.welroro.ccb.soi.SecurityExceptionI;
import com.welroro.ccb.soi.ServiceFactoryI;
import com.welroro.ccb.soi.ServiceRootIOperations;
import com.welroro.ccb.soi.SystemExceptionI;
import com.welroro.ccb.soi.types.NvElementI;

class RootAccessorImpl implements RootAccessor {
	/** unique id for ccb cvs/rcs submission */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/RootAccessorImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * One shared zero-length array, passed when only a callback is given so that loginI still
	 * receives a non-null options list.
	 */
	private static final NvElementI[] EMPTY_NV_ELEMENT_ARRAY = new NvElementI[0];

	/**
	 * The remote root that every login goes through; the anonymous callbacks read it, so it must
	 * be set before any login.
	 */
	ServiceRootIOperations _delegate;

	public RootAccessorImpl(ServiceRootIOperations pDelegate) {
		_delegate = pDelegate;
	}

	/** {@inheritDoc} */
	@Override
	public AccessorFactory login(String pName, String pPassword, SVLObject pOptions)
			throws com.welroro.ccb.common.soi.SecurityException {
		return loginWithCallBack(pName, pPassword, pOptions, null);
	}

	/** {@inheritDoc} */
	@Override
	public AccessorFactory loginWithCallBack(final String pName, final String pPassword, final SVLObject pOptions,
			final ClientCallbackI pCallBack) throws com.welroro.ccb.common.soi.SecurityException {
		return new RootAccessorImpl.LoginTemplate().doLogin(new LoginCallback() {
			@Override
			public AccessorFactory doLogin() throws SystemExceptionI, SecurityExceptionI {
				ServiceFactoryI serviceFactory;

				// Only the case with neither options nor callback uses loginShortI; options null
				// plus a callback still goes to loginI, with the empty options array.
				if (pOptions == null && pCallBack == null) {
					serviceFactory = _delegate.loginShortI(pName, pPassword);
				}
				else {
					NvElementI[] nvOptions;

					if (pOptions == null) {
						nvOptions = EMPTY_NV_ELEMENT_ARRAY;
					}
					else {
						// Converts the options object into name-value elements before the remote
						// call.
						nvOptions = NvElementFactory.instance().toNvList(pOptions, null);
					}

					serviceFactory = _delegate.loginI(pName, pPassword, pCallBack, nvOptions);
				}
				return new AccessorFactoryImpl(serviceFactory);
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public AccessorFactory login(SVLObject pLoginInfo) throws com.welroro.ccb.common.soi.SecurityException {
		return loginWithCallBack(pLoginInfo, null);
	}

	/** {@inheritDoc} */
	@Override
	public AccessorFactory loginWithCallBack(final SVLObject pLoginInfo, final ClientCallbackI pCallBack)
			throws com.welroro.ccb.common.soi.SecurityException {
		return new LoginTemplate().doLogin(new LoginCallback() {
			@Override
			public AccessorFactory doLogin() throws SecurityExceptionI, SystemExceptionI {
				// Token-style login sends the whole converted login info with no separate name or
				// password, and pCallBack may be null here.
				NvElementI[] loginInfo = NvElementFactory.instance().toNvList(pLoginInfo, null);
				ServiceFactoryI serviceFactory = _delegate.loginWithTokenI(loginInfo, pCallBack);
				return new AccessorFactoryImpl(serviceFactory);
			}
		});
	}

	private interface LoginCallback {
		AccessorFactory doLogin() throws SecurityExceptionI, SystemExceptionI;
	}

	private class LoginTemplate {
		public AccessorFactory doLogin(LoginCallback pLoginCallback) throws SystemException {
			try {
				return pLoginCallback.doLogin();
			}
			catch (SecurityExceptionI e) {
				throw new com.welroro.ccb.common.soi.SecurityException(e.reason, e, new Object[] { e.reason });
			}
			catch (com.welroro.ccb.soi.SystemExceptionI e) {
				throw NvElementFactory.convertSystemExceptionI(e);
			}
			catch (org.omg.CORBA.SystemException e) {
				throw new SystemException("FUNC_FRMWK_CMN.id0120", e, new Object[] { e, "call ServiceRootI.loginI" });
			}
			catch (SignatureMismatchException e) {
				throw new SystemException(e.getErrorCode(), e.getArguments(), e);
			}
		}
	}
}
