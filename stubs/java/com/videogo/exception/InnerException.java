package com.videogo.exception;

/**
 * Stand-in for the EZVIZ SDK's exception for local (non-network) failures.
 */
public class InnerException extends BaseException {

    public InnerException(String description, int errorCode) {
        super(description, errorCode);
    }
}
