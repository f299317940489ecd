package com.prinolia.error;

import java.io.IOException;

/** A launcher-link frame that failed its check, was too large, or was cut off by a closed channel. */
public class FrameException extends IOException {
    public enum ErrorReason { MAC, OVERSIZE, CLOSED }

    private final ErrorReason reason;

    public FrameException(ErrorReason reason) {
        super(reason.name());
        this.reason = reason;
    }

    public ErrorReason getReason() {
        return reason;
    }
}
