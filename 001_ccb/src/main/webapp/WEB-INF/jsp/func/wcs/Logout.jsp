<%-- Logout dialog of the widget controller (logout.aj): confirmLogout.aj ends the session. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title><%= request.getAttribute("LogoutDialogTitle") %></title></head>
<body>
<h1><%= request.getAttribute("LogoutDialogTitle") %></h1>
<p><a href="confirmLogout.aj">OK</a></p>
</body></html>
