/*
 * Gives outside code read access to ChatComponent's full message list, its trimmed display lines
 * and its scrollbar position. It also exposes the component's two message-queueing methods as
 * directly callable invokers.
 */
package com.prinolia.mixin;

import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChatComponent.class)
public interface ChatMessagesAccessor {
    @Accessor("allMessages")
    List<GuiMessage> leaf$allMessages();

    @Accessor("trimmedMessages")
    List<GuiMessage.Line> leaf$trimmedMessages();

    @Accessor("chatScrollbarPos")
    int leaf$scrollPosition();

    /**
     * These invokers call the real vanilla methods, so ChatWindowsMixin's routing injections on
     * addMessageToDisplayQueue and addMessageToQueue still fire for calls made through them.
     */
    @Invoker("addMessageToDisplayQueue")
    void leaf$addToDisplayQueue(GuiMessage message);

    @Invoker("addMessageToQueue")
    void leaf$addToQueue(GuiMessage message);
}
