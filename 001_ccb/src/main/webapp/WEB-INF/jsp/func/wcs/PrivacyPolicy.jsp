<%-- Privacy policy page (DispatcherServlet /privacyPolicy). --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfwutil.BundleUtils" %>
<% BundleUtils labels = (BundleUtils) request.getAttribute("BundleUtils"); %>
<!DOCTYPE html>
<html><head><title><%= labels.getPrivacyPolicyHeader() %></title></head>
<body>
<h1><%= labels.getPrivacyPolicyHeader() %></h1>
<p><%= labels.getPrivacyPolicyText() %></p>
<p><a href="login"><%= labels.getLoginLabel() %></a></p>
</body></html>
