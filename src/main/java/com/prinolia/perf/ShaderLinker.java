package com.prinolia.perf;

/**
 * Tag of the forced shader-link state. While no state is forced it is null, and the perf paths that ask for it
 * (name tag memo, submit fences) take their normal route.
 */
public final class ShaderLinker {
    private static String stateTag;

    private ShaderLinker() {
    }

    public static String stateTag() {
        return stateTag;
    }
}
