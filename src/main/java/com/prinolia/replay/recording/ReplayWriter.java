/*
 * Contract for a sink that takes typed byte payloads and exposes logged events, entities and a
 * count.
 */
package com.prinolia.replay.recording;

import java.util.List;

public interface ReplayWriter
{
    List<ReplayLog.Entry> getEvents();
    List<ReplayLog.Entry> getEntities();
    void        write(String type, String instance, byte[] bytes, boolean forced);
    int         getCount();
}
