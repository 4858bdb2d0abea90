<html>
<body>
<%@ include file="messages.jspf" %>
<h2>Partners to associate with <bean:write name="Search_Criteria" property="name"/></h2>
<form action="partnerChildrenSearch.do" method="post">
  <input type="hidden" name="method" value="searchPartners">
  <input type="hidden" name="contextId" value="<bean:write name="Search_Criteria" property="contextId"/>">
  <input type="hidden" name="name" value="<bean:write name="Search_Criteria" property="name"/>">
  Partner Name <input type="text" name="partnerNameFilter" value="<bean:write name="Search_Criteria" property="partnerNameFilter"/>">
  <input type="submit" value="Search">
</form>
<form action="partnerChildrenSearch.do" method="post">
  <input type="hidden" name="method" value="associatePartners">
  <%@ include file="partnerRows.jspf" %>
  <input type="submit" value="Associate">
</form>
</body>
</html>
