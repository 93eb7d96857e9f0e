<%-- Login page under the framework's default LoginURL: the login page of the DispatcherServlet. --%>
<jsp:forward page="/login"/>
