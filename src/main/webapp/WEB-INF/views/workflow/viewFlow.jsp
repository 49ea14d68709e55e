<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程查看</title></head>
<body>
<h1>流程查看</h1>
<p>processInstId: <span id="processInstId">${processInstId}</span></p>
<p>processDefId: <span id="processDefId">${processDefId}</span></p>
</body>
</html>
