/*
 * Runs as a separate process that compiles and links GLSL programs in a hidden SDL OpenGL context
 * and returns program binaries. Its stdout starts with a handshake of MAGIC, a binary-support flag
 * and a renderer string. A reader thread then parses requests from stdin into a queue. The main
 * loop issues queued requests largest first, picks an in-flight program it judges finished, writes
 * its result back on stdout and deletes its GL objects. Results go out in completion order and are
 * matched to requests by id.
 */
package com.prinolia.perf;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBParallelShaderCompile;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL41C;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.opengl.KHRParallelShaderCompile;
import org.lwjgl.sdl.SDLInit;
import org.lwjgl.sdl.SDLVideo;
import org.lwjgl.system.SharedLibrary;

public final class ShaderCompileHost {
    /**
     * Written first on stdout in both the success and the failure handshake.
     */
    static final int MAGIC = 1280526385;
    private static final int MAX_LOG_LENGTH = 32 * 1024;
    /**
     * A program log containing this text counts as a failure even when the link status reports
     * success.
     */
    private static final String UNKNOWN_FAILURE = new String(
            new byte[] { 'F', 'a', 'i', 'l', 'e', 'd', ' ', 'f', 'o', 'r', ' ', 'u', 'n', 'k', 'n', 'o', 'w', 'n', ' ', 'r', 'e', 'a', 's', 'o', 'n' },
            StandardCharsets.ISO_8859_1);
    private static final long POLL_MILLIS = 2L;
    /**
     * A value of exit halts with status 3 and hang sleeps forever, both at each collect; any other
     * value does nothing.
     */
    private static final String FAULT = System.getProperty("leaf.debug.shaderhostfault", "");

    private final int id;
    private final int[] types;
    private final String[] sources;
    private final int[] attributeIndices;
    private final String[] attributeNames;
    /**
     * Total source characters across all stages; it drives largest-first issue order and the
     * smallest-first pick.
     */
    private final long size;

    private final int[] shaders;
    /**
     * Zero until issue() creates the program.
     */
    private int program;

    private ShaderCompileHost(int id, int[] types, String[] sources, int[] attributeIndices, String[] attributeNames) {
        this.id = id;
        this.types = types;
        this.sources = sources;
        this.attributeIndices = attributeIndices;
        this.attributeNames = attributeNames;
        this.shaders = new int[types.length];

        long size = 0;
        for (String source : sources) {
            size += source.length();
        }
        this.size = size;
    }

    public static void main(String[] args) throws Exception {
        // Wraps the raw stdout descriptor before System.out is redirected, so protocol bytes never
        // mix with printed text.
        DataOutputStream downstream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(FileDescriptor.out), 64 * 1024));
        // stdout carries the protocol, so anything else printed goes to stderr.
        System.setOut(System.err);
        DataInputStream upstream = new DataInputStream(new BufferedInputStream(System.in, 64 * 1024));

        // Without a context the handshake is only MAGIC and false, with no renderer string.
        if (!createContext()) {
            downstream.writeInt(MAGIC);
            downstream.writeBoolean(false);
            downstream.flush();
            return;
        }

        GLCapabilities caps = GL.createCapabilities();
        // Binaries need both entry points and at least one binary format; without them the process
        // ends after the handshake.
        boolean binaries = caps.glGetProgramBinary != 0 && caps.glProgramBinary != 0
                && GL11C.glGetInteger(GL41C.GL_NUM_PROGRAM_BINARY_FORMATS) > 0;

        downstream.writeInt(MAGIC);
        downstream.writeBoolean(binaries);
        writeString(downstream, GL11C.glGetString(GL11C.GL_RENDERER) + "|" + GL11C.glGetString(GL11C.GL_VERSION));
        downstream.flush();
        if (!binaries) {
            return;
        }

        // Let the driver compile on as many threads as it wants.
        boolean parallel = caps.GL_KHR_parallel_shader_compile || caps.GL_ARB_parallel_shader_compile;
        if (caps.GL_KHR_parallel_shader_compile) {
            KHRParallelShaderCompile.glMaxShaderCompilerThreadsKHR(-1);
        } else if (caps.GL_ARB_parallel_shader_compile) {
            ARBParallelShaderCompile.glMaxShaderCompilerThreadsARB(-1);
        }

        LinkedBlockingQueue<ShaderCompileHost> inbox = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            while (true) {
                try {
                    // Request layout: int id, int stage count, then (int type, string source)
                    // pairs, then int attribute count, then (int index, string name) pairs.
                    int id = upstream.readInt();

                    int shaderCount = upstream.readInt();
                    int[] types = new int[shaderCount];
                    String[] sources = new String[shaderCount];
                    for (int i = 0; i < shaderCount; i++) {
                        types[i] = upstream.readInt();
                        sources[i] = readString(upstream);
                    }

                    int attributeCount = upstream.readInt();
                    int[] attributeIndices = new int[attributeCount];
                    String[] attributeNames = new String[attributeCount];
                    for (int i = 0; i < attributeCount; i++) {
                        attributeIndices[i] = upstream.readInt();
                        attributeNames[i] = readString(upstream);
                    }

                    inbox.add(new ShaderCompileHost(id, types, sources, attributeIndices, attributeNames));
                } catch (IOException ignored) {
                    // The input pipe is gone; stop the process at once.
                    Runtime.getRuntime().halt(0);
                }
            }
        }, "Leaf Shader Host Reader");
        // Daemon, so this thread alone never keeps the process alive.
        reader.setDaemon(true);
        reader.start();

        // inFlight holds issued but uncollected requests; batch is scratch for requests waiting to
        // be issued.
        ArrayList<ShaderCompileHost> inFlight = new ArrayList<>();
        ArrayList<ShaderCompileHost> batch = new ArrayList<>();
        while (true) {
            // Block for new work only when nothing is in flight; issue the largest programs first.
            if (inFlight.isEmpty()) {
                batch.add(inbox.take());
            }
            inbox.drainTo(batch);
            // Negated size sorts descending: sizes 900, 200 and 4000 are issued as 4000, 900, 200.
            batch.sort(Comparator.comparingLong(h -> -h.size));
            for (ShaderCompileHost host : batch) {
                host.issue();
                inFlight.add(host);
            }
            batch.clear();

            // Parallel drivers are polled for completion status; otherwise linking has already
            // blocked in issue(), so the smallest program is simply collected first.
            ShaderCompileHost completed = parallel ? firstCompleted(inFlight) : smallest(inFlight);

            if (completed == null) {
                // While waiting, new requests are taken within 2 ms and issued on the next pass,
                // without blocking since inFlight is not empty.
                ShaderCompileHost arrival = inbox.poll(POLL_MILLIS, TimeUnit.MILLISECONDS);
                if (arrival != null) {
                    batch.add(arrival);
                }
                continue;
            }
            inFlight.remove(completed);
            completed.collect(downstream);
        }
    }

    private static ShaderCompileHost firstCompleted(List<ShaderCompileHost> inFlight) {
        for (ShaderCompileHost host : inFlight) {
            // A missing program counts as complete so its failure is still reported.
            if (host.program <= 0 || GL20C.glGetProgrami(host.program, KHRParallelShaderCompile.GL_COMPLETION_STATUS_KHR) != 0) {
                return host;
            }
        }
        return null;
    }

    private static ShaderCompileHost smallest(List<ShaderCompileHost> inFlight) {
        ShaderCompileHost candidate = null;
        for (ShaderCompileHost host : inFlight) {
            // The strict < keeps the earlier request on equal sizes.
            if (candidate == null || host.size < candidate.size) {
                candidate = host;
            }
        }
        return candidate;
    }

    private void issue() {
        for (int i = 0; i < types.length; i++) {
            int shader = GL20C.glCreateShader(types[i]);
            GL20C.glShaderSource(shader, sources[i]);
            GL20C.glCompileShader(shader);
            shaders[i] = shader;
        }

        program = GL20C.glCreateProgram();
        for (int i = 0; i < attributeIndices.length; i++) {
            // Attribute locations are bound before linking, because bindings only take effect at
            // link time.
            GL20C.glBindAttribLocation(program, attributeIndices[i], attributeNames[i]);
        }
        for (int shader : shaders) {
            GL20C.glAttachShader(program, shader);
        }
        GL20C.glLinkProgram(program);
    }

    private void collect(DataOutputStream downstream) throws IOException {
        fault();

        // Success needs a program name and a nonzero link status.
        boolean success = program > 0 && GL20C.glGetProgrami(program, GL20C.GL_LINK_STATUS) != 0;
        String infoLog = program > 0 ? GL20C.glGetProgramInfoLog(program, MAX_LOG_LENGTH) : "";
        if (infoLog.contains(UNKNOWN_FAILURE)) {
            success = false;
        }

        int format = 0;
        byte[] binary = new byte[0];
        if (success) {
            // Math.max keeps the buffer at least one byte when the driver reports length 0; a zero
            // returned length then marks failure below.
            int length = Math.max(GL20C.glGetProgrami(program, GL41C.GL_PROGRAM_BINARY_LENGTH), 1);
            ByteBuffer data = BufferUtils.createByteBuffer(length);
            int[] returnedLength = new int[1];
            int[] returnedFormat = new int[1];
            GL41C.glGetProgramBinary(program, returnedLength, returnedFormat, data);
            format = returnedFormat[0];

            // Copies only the bytes the driver returned, not the whole buffer.
            binary = new byte[returnedLength[0]];
            data.get(0, binary);
            if (binary.length == 0) {
                success = false;
            }
        } else {
            // The failure log is the program log followed by the log of each stage whose compile
            // status is 0, separated by line breaks.
            StringBuilder stageLogs = new StringBuilder(infoLog.trim());
            for (int shader : shaders) {
                if (shader == 0) {
                    continue;
                }
                if (GL20C.glGetShaderi(shader, GL20C.GL_COMPILE_STATUS) == 0) {
                    if (!stageLogs.isEmpty()) {
                        stageLogs.append(System.lineSeparator());
                    }
                    stageLogs.append(GL20C.glGetShaderInfoLog(shader, MAX_LOG_LENGTH).trim());
                }
            }
            infoLog = stageLogs.toString();
        }

        // Stages and program are deleted whatever the outcome, so no GL object outlives collect.
        for (int shader : shaders) {
            if (shader == 0) {
                continue;
            }
            if (program > 0) {
                GL20C.glDetachShader(program, shader);
            }
            GL20C.glDeleteShader(shader);
        }
        if (program > 0) {
            GL20C.glDeleteProgram(program);
        }

        // Response layout: int id, boolean success, int format, int binary length, binary bytes,
        // log string; each is flushed at once.
        downstream.writeInt(id);
        downstream.writeBoolean(success);
        downstream.writeInt(format);
        downstream.writeInt(binary.length);
        downstream.write(binary);
        writeString(downstream, infoLog);
        downstream.flush();
    }

    private static void fault() {
        if (FAULT.equals("exit")) {
            Runtime.getRuntime().halt(3);
        }
        while (FAULT.equals("hang")) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException ignored) {
            }
        }
    }

    static void writeString(DataOutputStream out, String string) throws IOException {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        // The length prefix counts UTF-8 bytes, not characters.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        // Stream end before all bytes arrive throws an IOException, which makes the reader halt
        // the process.
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns false at the first failing step; on success a 3.3 core, forward-compatible context
     * on a hidden 1x1 window is current on the calling thread.
     */
    private static boolean createContext() {
        if (!SDLInit.SDL_Init(SDLInit.SDL_INIT_VIDEO)) {
            return false;
        }
        // Loads the same GL library that LWJGL's function provider uses, so createCapabilities
        // resolves against the same driver.
        if (!SDLVideo.SDL_GL_LoadLibrary(((SharedLibrary) GL.getFunctionProvider()).getPath())) {
            return false;
        }

        SDLVideo.SDL_GL_SetAttribute(SDLVideo.SDL_GL_CONTEXT_MAJOR_VERSION, 3);
        SDLVideo.SDL_GL_SetAttribute(SDLVideo.SDL_GL_CONTEXT_MINOR_VERSION, 3);
        SDLVideo.SDL_GL_SetAttribute(SDLVideo.SDL_GL_CONTEXT_PROFILE_MASK, SDLVideo.SDL_GL_CONTEXT_PROFILE_CORE);
        SDLVideo.SDL_GL_SetAttribute(SDLVideo.SDL_GL_CONTEXT_FLAGS, SDLVideo.SDL_GL_CONTEXT_FORWARD_COMPATIBLE_FLAG);

        long window = SDLVideo.SDL_CreateWindow("Leaf Shader Host", 1, 1, SDLVideo.SDL_WINDOW_HIDDEN | SDLVideo.SDL_WINDOW_OPENGL);
        if (window == 0) {
            return false;
        }

        long glContext = SDLVideo.SDL_GL_CreateContext(window);
        return glContext != 0 && SDLVideo.SDL_GL_MakeCurrent(window, glContext);
    }
}
