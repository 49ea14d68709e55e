// Stand-in for the maker's base framework (not available): unchecked service-layer exception.
package com.teldalio.framework.modules.exception;

public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
