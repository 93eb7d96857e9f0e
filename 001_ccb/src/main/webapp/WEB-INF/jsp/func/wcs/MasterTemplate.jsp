<%-- Master template of every workflow step: logo, navigation pane, page title with the page's validation
     error, and the data area of the step, named by the step's screen definition (request attribute
     FW_ScreenDefinition). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/template" prefix="t" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/daheader" prefix="h" %>
<!DOCTYPE html>
<html>
<head>
<title>CCB web client</title>
<t:Stylesheet resource="webresources/css/cfw.css"/>
</head>
<body>
<div class="Header"><t:Logo key="Logo_Key" resource="com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle" url="Home.su"/></div>
<div class="VerticalNavigation"><t:Insert parameter="VerticalNavigation" mandatory="false"/></div>
<div class="DataArea">
<h:DAHeader><h:DAHeaderErrorAddOn/></h:DAHeader>
<t:Insert parameter="DataArea"/>
</div>
</body>
</html>
