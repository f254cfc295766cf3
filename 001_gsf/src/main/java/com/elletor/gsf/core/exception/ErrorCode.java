/*
 * Error codes kept as string constants, each value being its constant name in lower camel case.
 * Compare them with equals rather than ==.
 */
package com.elletor.gsf.core.exception;

public class ErrorCode {

    public static final String INVALID_REQUEST_DATA = "invalidRequestData";

    public static final String USER_UNAUTHORIZED = "userUnauthorized";
    public static final String NO_PERMISSION = "noPermission";

    public static final String ENTITY_NOT_FOUND = "entityNotFound";
    public static final String ENTITY_ALREADY_EXIST = "entityAlreadyExist";

    public static final String INTERNAL_SERVER_ERROR = "internalServerError";


}
