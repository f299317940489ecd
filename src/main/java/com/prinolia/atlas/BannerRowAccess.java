package com.prinolia.atlas;

/** A server list whose rows re-size when featured banners become ready. */
public interface BannerRowAccess {
    void leaf$bannersChanged();
}
