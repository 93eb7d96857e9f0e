<%-- Login page (DispatcherServlet /login): the failure or time-out message of the last attempt and the
     form that AuthenticationFilter (/authenticate) reads. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfwutil.BundleUtils" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/template" prefix="t" %>
<% BundleUtils labels = (BundleUtils) request.getAttribute("BundleUtils");
   Object failed = session.getAttribute("Fw_AuthenticationFailed");
   Object timedOut = session.getAttribute("FW_UserSessionTimedOut");
   session.removeAttribute("Fw_AuthenticationFailed");
   session.removeAttribute("FW_UserSessionTimedOut"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= labels.getApplicationName() %> - <%= labels.getLoginLabel() %></title>
<t:Stylesheet resource="webresources/css/cfw.css"/>
</head>
<body>
<h1><%= labels.getApplicationName() %></h1>
<% if (failed != null) { %><p class="LoginError"><%= failed %></p><% } %>
<% if (timedOut != null) { %><p class="LoginError"><%= timedOut %></p><% } %>
<form method="POST" action="authenticate">
<label><%= labels.getUsernameLabel() %> <input type="text" name="j_username"></label>
<label><%= labels.getPasswordLabel() %> <input type="password" name="j_password"></label>
<input type="submit" value="<%= labels.getOkLabel() %>">
</form>
<p><a href="about"><%= labels.getAboutLabel() %></a> <a href="privacyPolicy">Privacy policy</a></p>
</body>
</html>
