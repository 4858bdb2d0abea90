<html>
<body>
<%@ include file="messages.jspf" %>
<h2>Children of <bean:write name="Search_Criteria" property="name"/></h2>
<form action="partnerChildren.do" method="post">
  <input type="hidden" name="method" value="disassociatePartners">
  <%@ include file="partnerRows.jspf" %>
  <input type="submit" value="Disassociate">
</form>
<a href="partnerChildren.do?method=preparePartnerAssociate&amp;contextId=<bean:write name="Search_Criteria" property="contextId"/>">Associate partners</a>
</body>
</html>
