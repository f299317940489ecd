package com.prinolia.perf;

import com.prinolia.mixin.performance.ShaderPrewarmProgramAccessor;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.ShaderSource;
import com.mojang.renderpearl.api.vertex.VertexFormatElement;
import com.mojang.renderpearl.backend.api.BackendRenderPipeline.CreateInfo;
import com.mojang.renderpearl.backend.opengl.GlProgram;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL41C;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Links shader programs ahead in a {@link ShaderCompileHost} child process: each pipeline's decompiled sources are
 * sent to the host as soon as they exist, and when the game compiles that pipeline's program it adopts the
 * host's program binary instead. Whenever the host cannot help (no program binaries, another driver, a failed
 * link, no answer in time, the process gone) the game compiles the program itself.
 */
public final class ShaderPrewarm {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShaderPrewarm.class);
    private static final String FAULT_PROPERTY = "leaf.debug.shaderhostfault";
    private static final String LIBRARY_PATH_PROPERTY = "org.lwjgl.librarypath";
    private static final long REPLY_TIMEOUT_MS = 10_000L;

    private static volatile Process host;
    private static DataOutputStream toHost;
    /** Set once the host said it can make program binaries. */
    private static volatile boolean usable;
    private static volatile boolean failed;
    private static volatile String hostRenderer;
    private static Boolean sameRenderer;
    private static int nextId;

    /** Pipelines sent to the host, by the create info the game compiles them from. */
    private static final Map<CreateInfo, Integer> SENT = new IdentityHashMap<>();
    /** The host's answers by job id; guarded by itself. */
    private static final Map<Integer, Linked> LINKED = new HashMap<>();

    private static long batchStartNanos;
    private static int batchSent;
    private static int batchAdopted;

    private record Linked(boolean ok, int format, byte[] binary, String log) {
    }

    private ShaderPrewarm() {
    }

    /** Starts the host process, once; its answer about program binaries is read in the background. */
    public static synchronized void start() {
        if (host != null || failed) {
            return;
        }
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        for (String property : new String[] {FAULT_PROPERTY, LIBRARY_PATH_PROPERTY}) {
            String value = System.getProperty(property);
            if (value != null) {
                command.add("-D" + property + "=" + value);
            }
        }
        command.add("-cp");
        command.add(hostClassPath());
        command.add(ShaderCompileHost.class.getName());
        try {
            host = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        } catch (IOException | RuntimeException e) {
            fail("the shader host could not be started", e);
            return;
        }
        toHost = new DataOutputStream(new BufferedOutputStream(host.getOutputStream(), 64 * 1024));
        DataInputStream fromHost = new DataInputStream(new BufferedInputStream(host.getInputStream(), 64 * 1024));
        Thread reader = new Thread(() -> read(fromHost), "Leaf Shader Prewarm Reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** A shader reload begins. */
    public static synchronized void beginBatch() {
        batchStartNanos = System.nanoTime();
        batchSent = 0;
        batchAdopted = 0;
    }

    /** A shader reload is applied: answers nobody adopted are dropped. */
    public static synchronized void endBatch() {
        SENT.clear();
        synchronized (LINKED) {
            LINKED.clear();
        }
        if (batchSent > 0) {
            LOGGER.info("Shader prewarm: {} of {} programs linked ahead in {} ms", batchAdopted, batchSent,
                    (System.nanoTime() - batchStartNanos) / 1_000_000L);
        }
    }

    /** Once a tick: a host that has gone away is given up. */
    public static void tick() {
        Process process = host;
        if (process != null && !failed && !process.isAlive()) {
            fail("the shader host exited with code " + process.exitValue(), null);
        }
    }

    /**
     * The pipelines are compiled the game's way; the host takes part program by program, through
     * {@link #onDecompiled} and {@link #adopt}. Null lets the game's compilation run.
     */
    public static CompletableFuture<List<CompiledRenderPipeline>> compilePipelines(GpuDevice device, ShaderSource shaderSource,
            List<RenderPipeline> pipelines, Executor backgroundExecutor, Executor foregroundExecutor) {
        return null;
    }

    /** Sends a pipeline's decompiled sources to the host to be linked. */
    public static synchronized void onDecompiled(CreateInfo createInfo, Map<CreateInfo.Shader, String> sources) {
        if (!usable || createInfo == null || sources == null || sources.isEmpty()) {
            return;
        }
        int id = nextId++;
        try {
            toHost.writeInt(id);
            toHost.writeInt(sources.size());
            for (Map.Entry<CreateInfo.Shader, String> source : sources.entrySet()) {
                toHost.writeInt(glType(source.getKey()));
                ShaderCompileHost.writeString(toHost, source.getValue());
            }
            List<VertexFormatElement> attributes =
                    createInfo.vertexFormat() == null ? List.of() : createInfo.vertexFormat().getElements();
            toHost.writeInt(attributes.size());
            for (int i = 0; i < attributes.size(); i++) {
                toHost.writeInt(i);
                ShaderCompileHost.writeString(toHost, attributes.get(i).name());
            }
            toHost.flush();
        } catch (IOException e) {
            fail("the shader host stopped taking work", e);
            return;
        }
        SENT.put(createInfo, id);
        batchSent++;
    }

    /**
     * The program the host linked for this pipeline, loaded from its binary into the game's context; null when
     * there is none and the game should compile the program itself.
     */
    public static GlProgram adopt(CreateInfo createInfo) {
        Integer id;
        synchronized (ShaderPrewarm.class) {
            id = SENT.remove(createInfo);
        }
        if (id == null || !usable) {
            return null;
        }
        Linked linked = awaitLinked(id);
        if (linked == null || !linked.ok()) {
            return null;
        }
        if (sameRenderer == null) {
            String renderer = GL11C.glGetString(GL11C.GL_RENDERER) + "|" + GL11C.glGetString(GL11C.GL_VERSION);
            sameRenderer = renderer.equals(hostRenderer);
            if (!sameRenderer) {
                fail("the shader host runs on another driver (" + hostRenderer + ")", null);
                return null;
            }
        }
        ByteBuffer binary = BufferUtils.createByteBuffer(linked.binary().length);
        binary.put(linked.binary()).flip();
        int program = GL20C.glCreateProgram();
        GL41C.glProgramBinary(program, linked.format(), binary);
        if (GL20C.glGetProgrami(program, GL20C.GL_LINK_STATUS) == 0) {
            GL20C.glDeleteProgram(program);
            return null;
        }
        synchronized (ShaderPrewarm.class) {
            batchAdopted++;
        }
        return ShaderPrewarmProgramAccessor.leaf$create(program, createInfo.name());
    }

    static boolean hasFailed() {
        return failed;
    }

    private static Linked awaitLinked(int id) {
        long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        synchronized (LINKED) {
            while (!LINKED.containsKey(id) && !failed) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    fail("the shader host did not answer in time", null);
                    return null;
                }
                try {
                    LINKED.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return LINKED.remove(id);
        }
    }

    private static void read(DataInputStream in) {
        try {
            if (in.readInt() != ShaderCompileHost.MAGIC) {
                fail("the shader host answered with a wrong header", null);
                return;
            }
            if (!in.readBoolean()) {
                fail("the shader host cannot make program binaries here", null);
                return;
            }
            hostRenderer = ShaderCompileHost.readString(in);
            usable = true;
            while (true) {
                int id = in.readInt();
                boolean ok = in.readBoolean();
                int format = in.readInt();
                byte[] binary = new byte[in.readInt()];
                in.readFully(binary);
                String log = ShaderCompileHost.readString(in);
                if (!ok) {
                    LOGGER.debug("Shader host could not link program {}: {}", id, log);
                }
                synchronized (LINKED) {
                    LINKED.put(id, new Linked(ok, format, binary, log));
                    LINKED.notifyAll();
                }
            }
        } catch (IOException e) {
            fail("the shader host went away", e);
        }
    }

    private static void fail(String reason, Throwable cause) {
        synchronized (LINKED) {
            if (failed) {
                return;
            }
            failed = true;
            usable = false;
            LINKED.notifyAll();
        }
        LOGGER.warn("Shader prewarm off: {}", reason, cause);
        Process process = host;
        if (process != null) {
            process.destroy();
        }
    }

    private static int glType(CreateInfo.Shader shader) {
        return switch (shader) {
            case VERTEX -> GL20C.GL_VERTEX_SHADER;
            case FRAGMENT -> GL20C.GL_FRAGMENT_SHADER;
        };
    }

    /** The game's class path with the place this mod's classes were loaded from. */
    private static String hostClassPath() {
        String classPath = System.getProperty("java.class.path", "");
        try {
            String own = Path.of(ShaderCompileHost.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
            return classPath.isEmpty() ? own : own + File.pathSeparator + classPath;
        } catch (Exception e) {
            return classPath;
        }
    }
}
