package com.torreza.core;

/**
 * Why an ad request failed. previous links the failures of earlier flows of the same request.
 */
public class AdError {
    private final AdRequestInfo requestInfo;
    private final AdFormat format;
    private final AdErrorCode code;
    private final String message;
    private AdError previous;

    public AdError(AdRequestInfo requestInfo, AdFormat format, AdErrorCode code, String message) {
        this(requestInfo, format, code, message, null);
    }

    public AdError(AdRequestInfo requestInfo, AdFormat format, AdErrorCode code, String message, AdError previous) {
        this.requestInfo = requestInfo;
        this.format = format;
        this.code = code;
        this.message = message;
        this.previous = previous;
    }

    public void setPrevious(AdError previous) {
        this.previous = previous;
    }

    public AdErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** e.g. "facebook_native NO_FILL: no fill <- ..." with every earlier failure. */
    @Override
    public String toString() {
        return format + " " + code + ": " + message + (previous == null ? "" : " <- " + previous);
    }
}
