<%-- Data area of the Home unit: the user and the home page named by HomeHtml. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade" %>
<p class="User">user=<%= UserPropertiesFacade.instance().getUserName() %></p>
<jsp:include page="<%= (String) request.getAttribute(\"FW_HomeHtmlPath\") %>"/>
