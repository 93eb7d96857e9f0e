<%-- Password page (DispatcherServlet /password): the way to the change-password unit. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfwutil.BundleUtils" %>
<% BundleUtils labels = (BundleUtils) request.getAttribute("BundleUtils"); %>
<!DOCTYPE html>
<html><head><title><%= labels.getPasswordLabel() %></title></head>
<body>
<h1><%= labels.getPasswordLabel() %></h1>
<p><a href="ChangePasswordSU.su"><%= labels.getPasswordLabel() %></a> <a href="login"><%= labels.getLoginLabel() %></a></p>
</body></html>
