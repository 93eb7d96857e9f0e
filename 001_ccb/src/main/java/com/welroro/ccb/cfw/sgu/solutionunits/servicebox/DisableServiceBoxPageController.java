/*
 * A Spring controller for the service box page that turns off the security check, handles its
 * request mapping with a method that does nothing and names no resource bundle of its own.
 */
package com.welroro.ccb.cfw.sgu.solutionunits.servicebox;

import com.welroro.ccb.cfw.wcs.solutionunit.RequestMapping;
import com.welroro.ccb.cfwutil.ExtendedAbstractPageController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;

@Controller
public class DisableServiceBoxPageController extends ExtendedAbstractPageController {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/servicebox/DisableServiceBoxPageController.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	@Override
	protected boolean isCheckSecurity() {
		return false;
	}
	
	@RequestMapping
	public void initializeServiceBox(HttpServletRequest request, HttpServletResponse response) {
	}

	@Override
	public String getResourceBundleName() {
		return null;
	}
}
