<%-- Legal notice shown by LegalNoticeFilter before the login page when EnablePrivacyLegalNotice is set. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfwutil.BundleUtils" %>
<% BundleUtils labels = (BundleUtils) request.getAttribute("BundleUtils"); %>
<!DOCTYPE html>
<html><head><title><%= labels.getLegalNoticeHeader() %></title></head>
<body>
<h1><%= labels.getImportantLegalNotice() %></h1>
<p><%= labels.getLegalNoticeText() %></p>
<p><a href="privacyPolicy">Privacy policy</a></p>
</body></html>
