package com.prinolia.anchor;

import com.prinolia.cosmetics.LocalCosmetics;
import com.prinolia.cosmetics2.WornCosmetics;
import com.prinolia.cosmetics.nametag.Role;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;

/**
 * Resolves per-player bounds, cosmetics and nametag roles, either from a
 * {@link Player} entity, from a {@link PlayerInfo}, or from a bound captured
 * earlier under an arbitrary key.
 * <p>
 * Captured bounds are held in a weak-keyed map so a key is GC-eligible when
 * its scope ends.
 */
public final class PlayerBadges {
  private record CapturedBound(Flags.ParsedReplay bound, boolean self) {}

  /**
   * Captured bounds keyed by the object the caller handed in. Weak-keyed so a
   * mapping dies with its key.
   */
  private static final Map<Object, CapturedBound> CAPTURED =
      Collections.synchronizedMap(new WeakHashMap<>());
  private static final String propertyKey = decode("");
  // Cast to int this gives Integer.MIN_VALUE, used as the entity id when only a PlayerInfo is known.
  private static final long fallbackId = 0x6738B84780000000L;

  public static final int NO_BADGE = -1;

  private PlayerBadges() {}

  /** Reverses the per-character XOR applied to the embedded string. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 112;
          break;
        case 1:
          mask = 21;
          break;
        case 2:
          mask = 88;
          break;
        case 3:
          mask = 16;
          break;
        case 4:
          mask = 21;
          break;
        case 5:
          mask = 124;
          break;
        default:
          mask = 16;
          break;
      }
      chars[i] = (char) (chars[i] ^ (34 ^ mask));
    }
    return new String(chars).intern();
  }

  /**
   * The bound for {@code entity}, resolved through {@link PlayerAnchorRegistry}
   * from the entity's UUID, profile name, entity id and tab-list entry (if any).
   * Returns {@code null} for a null entity, when there is no client instance,
   * or when the entity is the local player.
   */
  public static Flags.ParsedReplay boundOfPlayer(Player entity) {
    if (entity == null) return null;
    Minecraft mc = Minecraft.getInstance();
    if (mc == null) return null;
    if (entity == mc.player) return null;

    UUID playerId = entity.getUUID();
    PlayerInfo info =
        mc.getConnection() != null ? mc.getConnection().getPlayerInfo(playerId) : null;
    return PlayerAnchorRegistry.resolve(
        playerId,
        entity.getGameProfile() != null ? nameOf(entity.getGameProfile()) : null,
        entity.getId(),
        info);
  }

  /**
   * The bound for a tab-list entry, resolved through
   * {@link PlayerAnchorRegistry} from the entry's profile UUID and name. No
   * entity is needed, so a fallback entity id is passed.
   *
   * <p>Returns {@code null} when there is no client instance, when the profile
   * carries no UUID, or when the entry belongs to the local player.
   */
  public static Flags.ParsedReplay boundOfInfo(PlayerInfo info) {
    if (info == null) return null;
    Minecraft mc = Minecraft.getInstance();
    UUID playerId = idOf(info.getProfile());
    if (mc == null || playerId == null) return null;
    if (mc.player != null && playerId.equals(mc.player.getUUID())) return null;
    return PlayerAnchorRegistry.resolve(playerId, nameOf(info.getProfile()), (int) fallbackId, info);
  }

  /**
   * Captures {@code entity}'s bound (and whether it is the local player) into
   * the weak-keyed map under {@code key}, so {@link #boundOfCaptured(Object)}
   * and {@link #isSelfCaptured(Object)} can read it back later.
   */
  public static void capture(Object key, Player entity) {
    if (key == null) return;
    Minecraft mc = Minecraft.getInstance();
    boolean self = entity != null && mc != null && entity == mc.player;
    CAPTURED.put(key, new CapturedBound(boundOfPlayer(entity), self));
  }

  /**
   * The bound {@link #capture(Object, Player)} stored under {@code key}, or
   * {@code null} if nothing was captured for the key.
   */
  public static Flags.ParsedReplay boundOfCaptured(Object key) {
    CapturedBound captured = key == null ? null : CAPTURED.get(key);
    return captured == null ? null : captured.bound;
  }

  /**
   * Whether the entity captured under {@code key} was the local player.
   * Defaults to {@code false} for an unknown key.
   */
  public static boolean isSelfCaptured(Object key) {
    CapturedBound captured = key == null ? null : CAPTURED.get(key);
    return captured != null && captured.self;
  }

  /** The cosmetics carried by {@code bound}, or {@code null} without a bound. */
  public static WornCosmetics cosmeticsOf(Flags.ParsedReplay bound) {
    return bound == null ? null : bound.cosmetics();
  }

  /** The nametag role carried by {@code bound}, or {@code null} without a bound. */
  public static Role nametagOf(Flags.ParsedReplay bound) {
    return bound == null ? null : bound.nametag();
  }

  /**
   * Whether {@code role} is valid and marks its bearer as a client or plus
   * user.
   */
  public static boolean hasClientRole(Role role) {
    if (role == null || !role.ok) return false;
    return role.isPrinoLia || role.isLeafPlus;
  }

  /**
   * The role color for a tab-list entry. For the local player this is the
   * local role's color, or {@code 0} when that role is missing or not valid.
   * For anyone else it is the role color of their bound's nametag, or
   * {@link #NO_BADGE} when they have no client role.
   */
  public static int roleColorOf(PlayerInfo info) {
    if (info == null) return NO_BADGE;

    Minecraft mc = Minecraft.getInstance();
    UUID playerId = idOf(info.getProfile());
    if (mc != null && mc.player != null && playerId != null && playerId.equals(mc.player.getUUID())) {
      Role role = LocalCosmetics.selfRole();
      if (role == null || !role.ok) return 0;
      return role.roleColor;
    }

    Flags.ParsedReplay bound = boundOfInfo(info);
    Role role = nametagOf(bound);
    return hasClientRole(role) ? role.roleColor : NO_BADGE;
  }

  /**
   * The looks resolved by {@link SkinLookup} for {@code entity}'s bound, or
   * {@code null} when the entity has no bound.
   */
  public static SkinLookup.Looks tagFor(Player entity, boolean visible) {
    Flags.ParsedReplay bound = boundOfPlayer(entity);
    if (bound == null) return null;
    return SkinLookup.lookup(bound, entity.getUUID(), visible);
  }

  /**
   * True when {@code bound} is {@code null}, or when {@code sid} is non-null and
   * equals the bound's sid.
   */
  public static boolean sidMatches(Flags.ParsedReplay bound, String sid) {
    if (bound == null) return true;
    return sid != null && sid.equals(bound.sid());
  }

  public static String nameOf(GameProfile profile) {
    return profile == null ? null : profile.name();
  }

  /** The first profile property stored under {@link #propertyKey}, or {@code null}. */
  public static Property textureProperty(GameProfile profile) {
    if (profile == null) return null;
    for (Property p : profile.properties().get(propertyKey)) return p;
    return null;
  }

  public static UUID idOf(GameProfile profile) {
    return profile == null ? null : profile.id();
  }
}
