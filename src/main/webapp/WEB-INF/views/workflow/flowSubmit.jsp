<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程提交</title></head>
<body>
<h1>流程提交</h1>
<c:choose>
<c:when test="${flag == '0'}">
<p id="nothing">没有可发送的流程方向</p>
</c:when>
<c:otherwise>
<table>
<tr><th>lineName</th><th>toActId</th><th>condition</th><th>description</th><th></th></tr>
<c:forEach var="line" items="${lineList}">
<tr>
<td><c:out value="${line.lineName}"/></td>
<td><c:out value="${line.toActId}"/></td>
<td><c:out value="${line.condition}"/></td>
<td><c:out value="${line.description}"/></td>
<td><form method="post" action="${pageContext.request.contextPath}/wf/excuteFlow">
<input type="hidden" name="processInstId" value="<c:out value='${processInstId}'/>">
<input type="hidden" name="deptId" value="<c:out value='${deptId}'/>">
<input type="hidden" name="msgTitle" value="<c:out value='${msgTitle}'/>">
<input type="hidden" name="toActId" value="<c:out value='${line.toActId}'/>">
<input type="hidden" name="condition" value="<c:out value='${line.condition}'/>">
<c:if test="${line.description == 'TH'}"><input type="hidden" name="TH" value="TH"></c:if>
advice: <input type="text" name="advice">
<input type="submit" value="发送">
</form></td>
</tr>
</c:forEach>
</table>
</c:otherwise>
</c:choose>
</body>
</html>
