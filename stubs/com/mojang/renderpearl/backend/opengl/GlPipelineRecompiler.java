// Stand-in for renderpearl's GlPipelineRecompiler: turns pipeline sources into GLSL and GL programs (none here).
package com.mojang.renderpearl.backend.opengl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlPipelineRecompiler {
    private static final Logger LOGGER = LoggerFactory.getLogger(GlPipelineRecompiler.class);
    private final GlDebugLabel debugLabels = new GlDebugLabel();
}
