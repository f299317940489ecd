/*
 * Sorts keyframes by ascending timeMs; Integer.compare avoids the overflow that subtraction could
 * cause.
 */
package com.prinolia.replay.clock;

import java.util.Comparator;

/** orders keyframes by time */
class TimeComparator implements Comparator<ReplayData.Keyframe> {
    @Override public int compare(ReplayData.Keyframe a, ReplayData.Keyframe b) { return Integer.compare(a.timeMs, b.timeMs); }
}
