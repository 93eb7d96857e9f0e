<%-- Data area of the Home unit: the user, an operation the user has confirmed (ConfirmOperation step) and the
     home page named by HomeHtml. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade,com.welroro.ccb.cfw.sgu.SolutionUnitContext" %>
<p class="User">user=<%= UserPropertiesFacade.instance().getUserName() %></p>
<% if (Boolean.TRUE.equals(SolutionUnitContext.getCurrent().getAttribute("OPERATION_CONFIRMED"))) { %>
<p class="Confirmed">The operation has been confirmed.</p>
<% } %>
<jsp:include page="<%= (String) request.getAttribute(\"FW_HomeHtmlPath\") %>"/>
