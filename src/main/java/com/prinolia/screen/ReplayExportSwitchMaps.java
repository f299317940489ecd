/*
 * Maps each ExportJob.State ordinal to a switch case number: DONE, FAILED, CANCELLED and PREPARING
 * get 1 to 4, and any other state stays at zero.
 */
package com.prinolia.screen;

import com.prinolia.replay.export.ExportJob;

/** Switch lookup table for {@link ExportJob.State}. */
class ReplayExportSwitchMaps {
    static final int[] EXPORT_STATE = new int[ExportJob.State.values().length];

    static {
        // A NoSuchFieldError for a state absent at run time skips only that slot.
        try {
            EXPORT_STATE[ExportJob.State.DONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EXPORT_STATE[ExportJob.State.FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EXPORT_STATE[ExportJob.State.CANCELLED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EXPORT_STATE[ExportJob.State.PREPARING.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
