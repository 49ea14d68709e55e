// Stand-in for the maker's base framework (not available): JSON reply {"type":..,"message":..,"data":..} of the controllers.
package com.teldalio.framework.web.common;

public class ResponseData {

    public enum Type { info }

    public static final ResponseData SUCCESS_NO_DATA = new ResponseData(Type.info, "操作成功", null);

    private final Type type;
    private final String message;
    private final Object data;

    public ResponseData(Type type, String message, Object data) {
        this.type = type;
        this.message = message;
        this.data = data;
    }

    public Type getType() { return type; }

    public String getMessage() { return message; }

    public Object getData() { return data; }
}
