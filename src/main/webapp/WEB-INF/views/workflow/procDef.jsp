<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程定义管理</title></head>
<body>
<h1>流程定义管理</h1>
</body>
</html>
