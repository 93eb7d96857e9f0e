<%-- Data area of DeleteConfirmationSU: the confirmation message of the calling unit and the Yes/No buttons. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/daform" prefix="f" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/template" prefix="t" %>
<% String bundle = (String) request.getAttribute("delete_confirm:REQ_MESSAGE_RESOURCE_BUNDLE");
   String key = (String) request.getAttribute("delete_confirm:REQ_MESSAGE_RESOURCE_KEY");
   Object[] args = {request.getAttribute("delete_confirm:REQ_MESSAGE_ARG0"), request.getAttribute("delete_confirm:REQ_MESSAGE_ARG1"),
       request.getAttribute("delete_confirm:REQ_MESSAGE_ARG2"), request.getAttribute("delete_confirm:REQ_MESSAGE_ARG3")}; %>
<t:Resource resource="<%= bundle %>"/>
<f:DAForm>
<p class="Confirmation"><%= WebLocalizationManager.getLocalizedText(request, key, key, args) %></p>
<input type="submit" name="delete_confirm:REQ_YES_BUTTON" value="<%= WebLocalizationManager.getLocalizedText(request, "Yes", "Yes_Button_Key", "com.welroro.ccb.cfw.sgu.solutionunits.resource.DeleteConfirmationBundle", null) %>">
<input type="submit" name="delete_confirm:REQ_NO_BUTTON" value="<%= WebLocalizationManager.getLocalizedText(request, "No", "No_Button_Key", "com.welroro.ccb.cfw.sgu.solutionunits.resource.DeleteConfirmationBundle", null) %>">
</f:DAForm>
