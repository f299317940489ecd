package com.prinolia.replay.clock;

/** marker interface */
public interface Tag {}
