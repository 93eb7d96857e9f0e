<%-- About page (DispatcherServlet /about). --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfwutil.BundleUtils" %>
<% BundleUtils labels = (BundleUtils) request.getAttribute("BundleUtils"); %>
<!DOCTYPE html>
<html><head><title><%= labels.getAboutLabel() %></title></head>
<body>
<h1><%= labels.getApplicationNameAbout() %></h1>
<p><%= labels.getRelease() %></p>
<p><%= labels.getCopyright() %> <%= labels.getAllrights() %></p>
<p><a href="login"><%= labels.getLoginLabel() %></a></p>
</body></html>
