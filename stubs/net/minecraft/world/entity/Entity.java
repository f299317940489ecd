// Stand-in for the game's Entity: anything in the world with an id, position and rotation.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData = new SynchedEntityData();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private float yHeadRot;
    private boolean onGround;
    private float bbHeight;
    private Component customName;
    private PlayerTeam team;

    public Entity(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    // The block the entity's position lies in.
    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    // Called after a synched value changed; the host calls it when it sets one from the server.
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getBbHeight() {
        return bbHeight;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    // Set by the host while the entity stands in water.
    public boolean inWater;

    public boolean isInWater() {
        return inWater;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public PlayerTeam getTeam() {
        return team;
    }

    public void setTeam(PlayerTeam team) {
        this.team = team;
    }

    private boolean removed;

    public boolean isRemoved() {
        return removed;
    }

    // Takes the entity out of its level.
    public void discard() {
        removed = true;
    }

    private net.minecraft.world.phys.Vec3 deltaMovement = net.minecraft.world.phys.Vec3.ZERO;
    private boolean onFire;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private Entity vehicle;
    private float bbWidth;
    public double fallDistance;

    public net.minecraft.world.phys.Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(net.minecraft.world.phys.Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    // The box around the entity's feet position, bbWidth wide and bbHeight tall.
    public net.minecraft.world.phys.AABB getBoundingBox() {
        double half = bbWidth / 2.0;
        return new net.minecraft.world.phys.AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
    }

    public void setSize(float width, float height) {
        this.bbWidth = width;
        this.bbHeight = height;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public boolean isOnFire() {
        return onFire;
    }

    public void setOnFire(boolean onFire) {
        this.onFire = onFire;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    // Sneaking entities are discrete: their name tags hide behind blocks.
    public boolean isDiscrete() {
        return shiftKeyDown;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    private boolean alive = true;

    public boolean isAlive() {
        return alive && !removed;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public void setVehicle(Entity vehicle) {
        this.vehicle = vehicle;
    }

    // Mouse deltas turn the entity; pitch stays within -90..90.
    public void turn(double yaw, double pitch) {
        setXRot(Math.max(-90.0F, Math.min(90.0F, xRot + (float) pitch)));
        setYRot(yRot + (float) yaw);
    }

    private Pose pose = Pose.STANDING;
    private float eyeHeight;

    // The stand-in keeps no previous position, so every partial tick gives the current one.
    public Vec3 getPosition(float partialTick) {
        return position();
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public float getEyeHeight(Pose pose) {
        return eyeHeight;
    }

    public void setEyeHeight(float eyeHeight) {
        this.eyeHeight = eyeHeight;
    }

    public float getEyeHeight() {
        return bbHeight * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    // The position at the start of the tick (the host sets it), and the ticks the entity has lived.
    public double xo;
    public double yo;
    public double zo;
    public int tickCount;
    private float pickRadius;
    private boolean invisible;

    // How far beyond its box the entity can still be hit.
    public float getPickRadius() {
        return pickRadius;
    }

    public void setPickRadius(float pickRadius) {
        this.pickRadius = pickRadius;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    // Invisible entities are hidden from the given player.
    public boolean isInvisibleTo(net.minecraft.world.entity.player.Player player) {
        return invisible;
    }
}
