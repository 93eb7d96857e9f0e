<%-- Data area of a ConfirmOperationPageController step: the question of ConfirmationDialogHandler (request
     attributes confirm:REQ_*); the Yes button posts the request handler it names. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/daform" prefix="f" %>
<%@ taglib uri="http://www.welroro.com/ccb/cfw/template" prefix="t" %>
<% String bundle = (String) request.getAttribute("confirm:REQ_MESSAGE_RESOURCE_BUNDLE");
   String key = (String) request.getAttribute("confirm:REQ_MESSAGE_RESOURCE_KEY");
   Object[] args = {request.getAttribute("confirm:REQ_MESSAGE_ARG0"), request.getAttribute("confirm:REQ_MESSAGE_ARG1"),
       request.getAttribute("confirm:REQ_MESSAGE_ARG2"), request.getAttribute("confirm:REQ_MESSAGE_ARG3")}; %>
<t:Resource resource="<%= bundle %>"/>
<h2><%= request.getAttribute("FW_ConfirmationDialogTitle") %></h2>
<f:DAForm>
<p class="Confirmation"><%= WebLocalizationManager.getLocalizedText(request, key, key, args) %></p>
<button type="submit" name="confirm:REQ_HANDLER" value="<%= request.getAttribute("confirm:REQ_HANDLER") %>"><%= request.getAttribute("FW_ConfirmationDialogYesLabel") %></button>
<input type="submit" name="confirm:REQ_NO_BUTTON" value="<%= request.getAttribute("FW_ConfirmationDialogNoLabel") %>">
</f:DAForm>
