<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>活动实例详情</title></head>
<body>
<h1>活动实例详情</h1>
</body>
</html>
