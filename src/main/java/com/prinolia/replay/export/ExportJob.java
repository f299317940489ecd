package com.prinolia.replay.export;

/** One export of a project to video and audio. */
public final class ExportJob {

    /** Where an export stands. */
    public enum State {
        PREPARING,
        DONE,
        FAILED,
        CANCELLED
    }

    private ExportJob() {}
}
