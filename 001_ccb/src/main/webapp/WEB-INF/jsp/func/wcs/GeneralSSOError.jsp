<%-- Single sign-on error page (DispatcherServlet /ssoError). --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfwutil.BundleUtils" %>
<% BundleUtils labels = (BundleUtils) request.getAttribute("BundleUtils"); %>
<!DOCTYPE html>
<html><head><title><%= labels.getErrorInfoLabel() %></title></head>
<body>
<h1><%= labels.getErrorInfoLabel() %></h1>
<p><a href="login"><%= labels.getReturnToLoginLabel() %></a></p>
</body></html>
