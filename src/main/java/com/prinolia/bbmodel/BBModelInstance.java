/*
 * Holds the per-model render state. The constructor first prepares every texture through
 * prepareTextures, then uploads each one and keeps only successful uploads, keyed by texture
 * index. It then picks the state animations. elapsedMs starts the animation clock on its first
 * call, and animTimeSeconds passes that time and the first picked animation to
 * BBModelAnimState.seconds.
 */
package com.prinolia.bbmodel;

import java.util.HashMap;
import java.util.Map;

/** Uploaded GPU state for one live model. */
public final class BBModelInstance {
  public final String key;
  public final BBModel model;
  public final Map<Integer, BBModelTexture> textures = new HashMap<>();
  public int[] stateAnimations;

  // Negative until the first elapsedMs() call starts the animation clock.
  public volatile long animStartMs = -1L;

  public BBModelInstance(String key, BBModel model) throws Throwable {
    this(key, model, prepareTextures(model));
  }

  BBModelInstance(String key, BBModel model, BBModelTexture.Prepared[] prepared) throws Throwable {
    this.key = key;
    this.model = model;
    for (int i = 0; i < model.textures.size(); i++) {
      BBModelTexture.Prepared p = prepared[i];
      // Clears the array slot once it has been taken, so the array stops referencing each prepared
      // texture as it is uploaded.
      prepared[i] = null;
      BBModelTexture t = BBModelTexture.upload(key, i, model.textures.get(i), p);
      // A null upload is skipped, which can leave gaps in the index keys that textureFor covers.
      if (t != null) textures.put(i, t);
    }
    this.stateAnimations = BBModelAnimState.pick(model.animations);
  }

  /**
   * The width defaults to 16 when the resolution is missing or its width is not positive. Each
   * prepared[i] matches model.textures index i, and the constructor relies on that.
   */
  static BBModelTexture.Prepared[] prepareTextures(BBModel model) throws Throwable { int texW = model.resolution != null && model.resolution.width > 0 ? model.resolution.width : 16; BBModelTexture.Prepared[] prepared = new BBModelTexture.Prepared[model.textures.size()]; for (int i = 0; i < prepared.length; i++) prepared[i] = BBModelTexture.prepare(model.textures.get(i), texW); return prepared; }

  public BBModelTexture textureFor(int index) {
    BBModelTexture t = textures.get(index);
    if (t != null) return t;
    // The fallback is the first value in HashMap iteration order, not necessarily the lowest
    // index. It is null only when no texture uploaded.
    return textures.isEmpty() ? null : textures.values().iterator().next();
  }

  /**
   * An out-of-range index such as -1 or size() yields null instead of throwing.
   */
  public BBModel.Animation animation(int index) { if (index < 0) { return null; } if (index >= model.animations.size()) { return null; } return model.animations.get(index); }

  public long elapsedMs() { long now = System.currentTimeMillis(); if (animStartMs < 0) { animStartMs = now; } return now - animStartMs; }

  public float animTimeSeconds(long elapsedMs) {
    // Reads only element 0, so an empty stateAnimations array throws
    // ArrayIndexOutOfBoundsException.
    return BBModelAnimState.seconds(animation(stateAnimations[0]), elapsedMs);
  }
}
