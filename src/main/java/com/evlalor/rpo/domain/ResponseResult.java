/*
 * Result holder with a code, message, error type, status code, name and stack text. Its constants
 * give 0 for success and distinct negative values for each error kind.
 */
package com.evlalor.rpo.domain;

public class ResponseResult {
    public int code;
    public String message;
    public int error_type;
    public int status_code;
    public String name;
    public String stack;
    public static final int SUCCESS = 0;
    public static final int SERVER_ERROR = -1;
    public static final int CLIENT_ERROR = -2;
    public static final int LOGIC_ERROR = -3;
    public static final int NETWORK_ERROR = -4;
    public static final int TIMEOUT_ERROR = -5;
    public static final int UNKNOWN_ERROR = -6;
}
