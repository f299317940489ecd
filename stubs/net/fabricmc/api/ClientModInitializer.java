// Stand-in for Fabric's ClientModInitializer: the entrypoint the host calls on the client.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
