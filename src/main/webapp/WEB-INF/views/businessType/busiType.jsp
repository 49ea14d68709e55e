<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>业务类型</title></head>
<body>
<h1>业务类型</h1>
</body>
</html>
