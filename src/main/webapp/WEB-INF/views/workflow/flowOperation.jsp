<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流程操作</title></head>
<body>
<h1>流程操作</h1>
</body>
</html>
