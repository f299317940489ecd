// Stand-in for the game's LocalPlayer: the player this client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.connection = connection;
    }

    // The overlay message goes to the client's HUD action bar.
    public void sendOverlayMessage(net.minecraft.network.chat.Component message) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc != null) mc.gui.hud.setOverlayMessage(message, false);
    }

    // Dropping the held item takes the whole stack, or one item, out of the main hand.
    public boolean drop(boolean fullStack) {
        net.minecraft.world.item.ItemStack held = getMainHandItem();
        if (held.isEmpty()) return false;
        held.setCount(fullStack ? 0 : held.getCount() - 1);
        return true;
    }

    // Closing the container closes the screen showing it.
    public void closeContainer() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc != null) mc.setScreen(null);
    }
}
