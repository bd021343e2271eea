/*
 * Stand-in for the host platform's service exception: the one unchecked error type that the
 * plug-in's services raise to the host.
 */
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {
    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
