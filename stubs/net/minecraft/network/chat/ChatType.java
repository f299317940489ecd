// Stand-in for the game's ChatType: how a chat message is decorated; Bound carries the sender's name.
package net.minecraft.network.chat;

public record ChatType(String id) {
    public record Bound(ChatType chatType, Component name) {
    }
}
