<%-- Data area of ChangePasswordSU (and its LDAP variant): the three password fields with their field
     errors, then the result with the Proceed button. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager,com.welroro.ccb.cfw.wcs.solutionunit.FormCache" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/daform" prefix="f" %>
<% String bundle = "com.welroro.ccb.cfw.sgu.solutionunits.resource.ChangePasswordPageBundle";
   String result = (String) request.getAttribute("passwordChangeResult");
   FormCache cache = (FormCache) request.getAttribute("FW_PageFormCache"); %>
<p class="UserName"><%= WebLocalizationManager.getLocalizedText(request, "User", "UserName", bundle, null) %>: <%= request.getAttribute("UserName") %></p>
<% if (request.getAttribute("FW_IsPasswordExpired") != null) { %>
<p class="Expired"><%= WebLocalizationManager.getLocalizedText(request, "Password expired", "PasswordExpired_Message", bundle, null) %></p>
<% } %>
<f:DAForm>
<% if (result == null) {
     for (String field : new String[] {"Current_Password", "New_Password", "Repeat_Password"}) { %>
<label><%= WebLocalizationManager.getLocalizedText(request, field, field, bundle, null) %>
<input type="password" name="<%= field %>"></label>
<%     if (cache != null && cache.getFieldErrorMessages(field) != null) {
         for (String msg : cache.getFieldErrorMessages(field)) { %><span class="FieldError"><%= msg %></span><% }
       }
     } %>
<input type="submit" name="SuOkButton" value="<%= WebLocalizationManager.getLocalizedText(request, "OK", "SuOkButton", bundle, null) %>">
<input type="submit" name="SuCancelButton" value="<%= WebLocalizationManager.getLocalizedText(request, "Cancel", "SuCancelButton", bundle, null) %>">
<% } else { %>
<p class="Result"><%= WebLocalizationManager.getLocalizedText(request, result, "fw_passwordChangeSuccessful".equals(result) ? "PasswordChanged_Message" : "PasswordChangeCancelled_Message", bundle, null) %></p>
<input type="submit" name="Proceed_Button" value="<%= WebLocalizationManager.getLocalizedText(request, "Proceed", "Proceed_Button", bundle, null) %>">
<% } %>
</f:DAForm>
