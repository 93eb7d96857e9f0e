<%-- Data area of LogoutSU: the question, then the logged-out message with the link to log in again. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/daform" prefix="f" %>
<% String bundle = "com.welroro.ccb.cfw.sgu.solutionunits.resource.LogoutPageBundle"; %>
<% if (request.getAttribute("LoggedOut") != null) { %>
<p class="LoggedOut"><%= WebLocalizationManager.getLocalizedText(request, "Logged out", "LoggedOut_Message", bundle, new Object[] {request.getAttribute("USER_NAME")}) %></p>
<a href="<%= request.getAttribute("LoginLink") %>"><%= WebLocalizationManager.getLocalizedText(request, "Login", "LoginLink", bundle, null) %></a>
<% } else { %>
<f:DAForm>
<p><%= WebLocalizationManager.getLocalizedText(request, "Log out?", "Logout_Question", bundle, null) %></p>
<input type="submit" name="YesButton" value="<%= WebLocalizationManager.getLocalizedText(request, "Yes", "YesButton", bundle, null) %>">
<input type="submit" name="NoButton" value="<%= WebLocalizationManager.getLocalizedText(request, "No", "NoButton", bundle, null) %>">
</f:DAForm>
<% } %>
