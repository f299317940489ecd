package com.prinolia.error;

/** Message types of the cosmetics upload. */
public final class Messages {
    private Messages() {}

    /** One cosmetic of an upload, keyed by its id in the upload's map; no member is read yet. */
    public static final class CosmeticItem {
    }
}
