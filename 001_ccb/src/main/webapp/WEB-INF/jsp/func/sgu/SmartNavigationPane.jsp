<%-- Navigation pane: the solution units the user may start, and the framework's own units. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/template" prefix="t" %>
<t:SmartNavigationPane>
<ul class="FrameworkUnits">
  <li><a href="ChangePasswordSU.su">Change password</a></li>
  <li><a href="LogoutSU.su">Logout</a></li>
</ul>
</t:SmartNavigationPane>
