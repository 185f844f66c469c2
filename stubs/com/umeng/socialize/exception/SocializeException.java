// Stand-in for Umeng social's SocializeException: why a share or sign-in failed.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
