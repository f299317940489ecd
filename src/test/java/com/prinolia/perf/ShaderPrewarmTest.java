package com.prinolia.perf;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.backend.api.BackendRenderPipeline.CreateInfo;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ShaderPrewarmTest {
    @Test
    void withoutAGlContextTheHostIsGivenUpAndTheGameCompilesItsOwnPrograms() throws InterruptedException {
        ShaderPrewarm.start();
        // this machine has no display: the host cannot make a GL context and says so, or dies trying
        long deadline = System.currentTimeMillis() + 60_000L;
        while (!ShaderPrewarm.hasFailed() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(ShaderPrewarm.hasFailed());

        CreateInfo info = new CreateInfo("core/position", new VertexFormat(List.of()), List.of());
        ShaderPrewarm.beginBatch();
        ShaderPrewarm.onDecompiled(info, Map.of(CreateInfo.Shader.VERTEX, "void main() {}"));
        assertNull(ShaderPrewarm.adopt(info));
        assertNull(ShaderPrewarm.compilePipelines(null, null, List.of(), Runnable::run, Runnable::run));
        ShaderPrewarm.endBatch();
    }
}
