/*
 * Turns one player's state into packets for a sink: the full state once, then only what has
 * changed. Each track call either finds a new player or level and sends spawn, data and equipment
 * packets while seeding every baseline, or compares the player with those baselines and sends
 * movement, head, equipment, data and swing packets for whatever differs. The last-seen fields and
 * the three caches are the shared state, and reset makes the next track call resend everything.
 */
package com.prinolia.replay.control;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

final class PlayerTracker {
    /**
     * EquipmentCache indexes its array in parallel with this order, so reordering the slots
     * changes which stored stack each slot is compared against.
     */
    static final EquipmentSlot[] SLOTS;
    private Player player;
    private Level level;
    private double lastX;
    private double lastY;
    private double lastZ;
    private float lastYRot;
    private float lastXRot;
    private boolean lastOnGround;
    private byte lastHead;
    private final DataCache data = new DataCache();
    private final EquipmentCache equipment = new EquipmentCache();
    private final SwingCache swings = new SwingCache();

    static {
        SLOTS = new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
    }

    /**
     * Only the identity is cleared; the caches keep their contents, but the full-state path that
     * follows overwrites every baseline before any comparison reads them.
     */
    void reset() {
        this.player = null;
        this.level  = null;
    }

    /**
     * Player and level are compared by reference, so any different instance sends only the full
     * state and returns without checking for changes.
     */
    void track(final Player player, final Level level, final PacketSink sink) {
        // A new player or level needs the complete state first
        if (player != this.player || level != this.level) {
            this.player = player;
            this.level  = level;
            sendFullState(player, sink);
            return;
        }
        // Exact comparison: any change in position, rotation or ground flag, however small, sends
        // one move packet and refreshes all six baselines together.
        if (player.getX() != this.lastX
                || player.getY() != this.lastY
                || player.getZ() != this.lastZ
                || player.getYRot() != this.lastYRot
                || player.getXRot() != this.lastXRot
                || player.onGround() != this.lastOnGround) {
            sink.sendPacket(PacketFactory.movePacket(player));
            this.recordState(player);
        }
        // Head yaw is compared in its packed byte form, so rotations that pack to the same byte
        // send nothing.
        final byte head = PacketFactory.packAngle(player.getYHeadRot());
        if (head != this.lastHead) {
            sink.sendPacket(PacketFactory.headRotationPacket(player));
            this.lastHead = head;
        }
        // The cache updates its baselines while collecting, so a change is reported once, and all
        // changed slots share a single packet.
        final List<Pair<EquipmentSlot, ItemStack>> list = equipment.collectChanged(slot -> player.getItemBySlot(slot));
        if (!list.isEmpty()) {
            sink.sendPacket(PacketFactory.equipmentPacket(player, list));
        }
        // Values are matched to snapshots by id, and an id not seen before counts as changed.
        final List<SynchedEntityData.DataValue<?>> changedValues = data.changedValues(collectDataValues(player));
        if (!changedValues.isEmpty()) {
            sink.sendPacket(PacketFactory.entityDataPacket(player, changedValues));
        }
        // A new swing sends both an animation packet and an update packet, in that order.
        if (swings.hasSwingChanged(player)) {
            sink.sendPacket(PacketFactory.swingPacket(player));
            sink.sendPacket(PacketFactory.swingUpdatePacket(player));
        }
    }

    /**
     * Spawn goes first, then non-default data and non-empty equipment; every baseline is seeded
     * here so the next track call sends only differences.
     */
    private void sendFullState(final Player player, final PacketSink sink) {
        sink.sendPacket(PacketFactory.spawnPacket(player));
        final List<SynchedEntityData.DataValue<?>> nonDefaultValues = player.getEntityData().getNonDefaultValues();
        if (nonDefaultValues != null && !nonDefaultValues.isEmpty()) {
            sink.sendPacket(PacketFactory.entityDataPacket(player, nonDefaultValues));
        }
        final List<Pair<EquipmentSlot, ItemStack>> list = equipment.collectAll(slot -> player.getItemBySlot(slot));
        if (!list.isEmpty()) {
            sink.sendPacket(PacketFactory.equipmentPacket(player, list));
        }
        // The baseline holds every item's value, not only the non-default ones sent above, so an
        // unchanged default value is not later reported as a change.
        this.data.store(collectDataValues(player));
        this.swings.recordSwing(player);
        this.recordState(player);
        this.lastHead = PacketFactory.packAngle(player.getYHeadRot());
    }

    private void recordState(final Player player) {
        this.lastX       = player.getX();
        this.lastY       = player.getY();
        this.lastZ       = player.getZ();
        this.lastYRot    = player.getYRot();
        this.lastXRot    = player.getXRot();
        this.lastOnGround = player.onGround();
    }

    /**
     * Null entries in the raw item array are skipped, and the result keeps array order.
     */
    private static List<SynchedEntityData.DataValue<?>> collectDataValues(final Player player) {
        final SynchedEntityData.DataItem<?>[] items = EntityDataAccess.getItems(player.getEntityData());
        final List<SynchedEntityData.DataValue<?>> list = new ArrayList<SynchedEntityData.DataValue<?>>(items.length);
        for (final SynchedEntityData.DataItem<?> item : items) {
            if (item != null) {
                list.add(item.value());
            }
        }
        return list;
    }

    interface PacketSink
    {
        void sendPacket(final Packet<?> p0);

        void sendHand(final InteractionHand p0);
    }

    /**
     * Maps a data id to its last value; store replaces the whole map, while changedValues updates
     * only the ids that differ.
     */
    static final class DataCache
    {
        private final Map<Integer, Object> last;

        DataCache() {
            this.last = new HashMap<Integer, Object>();
        }

        void store(final List<SynchedEntityData.DataValue<?>> list) {
            this.last.clear();
            for (final SynchedEntityData.DataValue<?> dataValue : list) {
                this.last.put(dataValue.id(), snapshot(dataValue.value()));
            }
        }

        List<SynchedEntityData.DataValue<?>> changedValues(final List<SynchedEntityData.DataValue<?>> list) {
            final List<SynchedEntityData.DataValue<?>> changed = new ArrayList<SynchedEntityData.DataValue<?>>(0);
            for (final SynchedEntityData.DataValue<?> dataValue : list) {
                if (this.last.containsKey(dataValue.id()) && sameValue(this.last.get(dataValue.id()), dataValue.value())) {
                    continue;
                }
                this.last.put(dataValue.id(), snapshot(dataValue.value()));
                changed.add(dataValue);
            }
            return changed;
        }

        /**
         * ItemStack does not override equals, and the snapshots are copies, so stacks are compared
         * by content with ItemStack.matches instead of by reference.
         */
        private static boolean sameValue(final Object o, final Object o2) {
            if (o instanceof ItemStack && o2 instanceof ItemStack) {
                return ItemStack.matches((ItemStack)o, (ItemStack)o2);
            }
            return Objects.equals(o, o2);
        }

        // Item stacks are mutable, so keep a copy
        private static Object snapshot(final Object o) {
            if (o instanceof ItemStack) {
                return ((ItemStack)o).copy();
            }
            return o;
        }
    }

    static final class EquipmentCache
    {
        /**
         * One stored stack for each entry of SLOTS, null until the first collect call fills it.
         */
        private final ItemStack[] last;

        EquipmentCache() {
            this.last = new ItemStack[PlayerTracker.SLOTS.length];
        }

        /**
         * Every slot, including empty ones, becomes a baseline, but only non-empty slots are
         * returned.
         */
        List<Pair<EquipmentSlot, ItemStack>> collectAll(final Function<EquipmentSlot, ItemStack> function) {
            final List<Pair<EquipmentSlot, ItemStack>> list = new ArrayList<Pair<EquipmentSlot, ItemStack>>(0);
            int n = 0;
            while (n < PlayerTracker.SLOTS.length) {
                final ItemStack itemStack = function.apply(PlayerTracker.SLOTS[n]);
                this.last[n] = itemStack.copy();
                if (!itemStack.isEmpty()) {
                    list.add(Pair.of(PlayerTracker.SLOTS[n], itemStack.copy()));
                }
                ++n;
            }
            return list;
        }

        /**
         * A slot is reported when it has no baseline or no longer matches, and this includes a
         * slot that was emptied: a sword leaving the main hand yields a MAINHAND pair with an
         * empty stack. The baseline and the returned stack are separate copies.
         */
        List<Pair<EquipmentSlot, ItemStack>> collectChanged(final Function<EquipmentSlot, ItemStack> function) {
            final List<Pair<EquipmentSlot, ItemStack>> list = new ArrayList<Pair<EquipmentSlot, ItemStack>>(0);
            int n = 0;
            while (n < PlayerTracker.SLOTS.length) {
                final ItemStack itemStack = function.apply(PlayerTracker.SLOTS[n]);
                if (this.last[n] == null || !ItemStack.matches(this.last[n], itemStack)) {
                    this.last[n] = itemStack.copy();
                    list.add(Pair.of(PlayerTracker.SLOTS[n], itemStack.copy()));
                }
                ++n;
            }
            return list;
        }
    }
}
