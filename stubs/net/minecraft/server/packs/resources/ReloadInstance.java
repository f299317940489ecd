// Stand-in for the game's ReloadInstance: a resource reload in progress, with how far it has got and whether it failed.
package net.minecraft.server.packs.resources;

public interface ReloadInstance {
    float getActualProgress();

    boolean isDone();

    // Throws what the reload failed with, if anything.
    void checkExceptions();
}
