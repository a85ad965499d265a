/* Stand-in for the networking base library (not served): a small working replacement written for this project. */
package com.downjoy.android.base.exception;

public class ParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParserException(String message) {
        super(message);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
