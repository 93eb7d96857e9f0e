<%-- Data area of the error page (ApplicationErrorHandler, ErrorSU): the text of CFW_ApplicationError. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError" %>
<% ApplicationError error = (ApplicationError) request.getAttribute("CFW_ApplicationError"); %>
<% if (error != null) { %>
<h2 class="ErrorHeader"><%= error.getLocalizedHeader() %></h2>
<p class="ErrorText"><%= error.getLocalizedMessage() %></p>
<% } %>
