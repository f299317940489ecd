/*
 * Each frame, render merges the voice client's speaker list into static per-key entries, prunes
 * them, then stacks one card per remaining entry downward at SIZE + GAP spacing. Entries and their
 * row order persist across calls in ENTRIES, ORDER and lastFrameNanos. A bar level jumps up at
 * once and decays exponentially. A silent speaker stays for LINGER_NANOS, fades over FADE_NANOS,
 * and is then removed. Preview mode draws sample rows and touches only the size fields.
 */
package com.prinolia.util.render;

import com.prinolia.util.TextUtil;
import com.prinolia.voice.VoiceClient;
import com.prinolia.voice.VoiceStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the in-world voice HUD: one card per speaker showing the skin's head, the name, and a level bar that
 * rises along the card's border from the bottom. {@link #lastRenderedW}/{@link #lastRenderedH} expose the size the
 * HUD just drew.
 */
public final class SpeakingHudRenderer {
  private static final int SIZE = 24;
  private static final int GAP = 4;
  private static final int BORDER = 2;
  private static final int TEXT_GAP = 5;
  private static final float DECAY_SECONDS = 0.14f;
  /**
   * Caps one decay step, so a 2 s stall between frames decays like 0.25 s (factor about 0.17)
   * rather than wiping the bar.
   */
  private static final float MAX_STEP_SECONDS = 0.25f;
  /**
   * A speaker is fully opaque for 1.5 s after its last speaking frame, fades over the next 0.3 s,
   * and is dropped after 1.8 s in total.
   */
  private static final long LINGER_NANOS = 1_500_000_000L;
  private static final long FADE_NANOS   = 300_000_000L;

  // Card colors; the alpha byte is replaced by the HUD alpha when drawing.
  private static final int C_BORDER = 0xE8FFFDF4;
  private static final int C_FILL   = 0x2E9DEEB0;
  private static final int C_HEAD   = 0xE8FFFDF4;
  private static final int C_TEXT   = 0xE8FFFDF4;

  /** Size of the last drawn HUD. */
  public static int lastRenderedW;
  public static int lastRenderedH = SIZE;

  /**
   * The same keys live in ORDER in first-heard order, because HashMap iteration would reshuffle
   * rows; both must be updated together.
   */
  private static final Map<String, Entry> ENTRIES = new HashMap<>();
  private static final List<String>       ORDER   = new ArrayList<>();
  /**
   * Zero means no frame drawn yet, so the first frame decays by dt = 0.
   */
  private static long lastFrameNanos;

  private SpeakingHudRenderer() {}

  public static void render(GuiGraphicsExtractor graphics, float scale, boolean preview) {
    // The HUD scale becomes a 0..255 alpha byte; for example 0.5 gives round(127.5) = 128.
    int alpha = Math.max(0, Math.min(255, Math.round(255f * scale)));
    if (preview) {
      renderPreview(graphics, alpha);
      return;
    }
    VoiceStatus status = VoiceClient.get().status();
    long now = System.nanoTime();
    float frameDt = lastFrameNanos == 0L ? 0f : (now - lastFrameNanos) / 1_000_000_000f;
    lastFrameNanos = now;
    float dt = Math.min(frameDt, MAX_STEP_SECONDS);
    boolean active = status.state() == VoiceStatus.State.LIVE && !status.deafened();

    if (active) {
      for (VoiceStatus.SpeakerEntry s : status.speakers()) {
        String key = s.key();
        if (key == null) continue;
        // A non-speaking speaker targets 0, so its bar decays instead of freezing.
        float targetShown = s.speaking() ? curve(s.level()) : 0f;
        Entry entry = ENTRIES.get(key);
        if (entry == null) {
          if (targetShown <= 0.001f) continue; // don't pop in on silence
          entry = new Entry();
          entry.lastHeardNanos = now;
          ENTRIES.put(key, entry);
          ORDER.add(key);
        }
        // A null or empty name keeps the previously known name.
        entry.name = s.name() != null && !s.name().isEmpty() ? s.name() : entry.name;
        entry.uuid = s.uuid();
        entry.account = s.account();
        entry.skin = s.skin();
        entry.speakerId = s.speakerId();
        entry.head = s.head();
        // Rising levels apply instantly; falling ones ease toward the target, e.g. shown 0.8,
        // target 0, dt 0.05 gives 0.8 * exp(-0.357) ≈ 0.56.
        if (targetShown > entry.shown) {
          entry.shown = targetShown;
        } else {
          entry.shown = targetShown + (entry.shown - targetShown) * (float) Math.exp(-dt / DECAY_SECONDS);
        }
        if (s.speaking()) entry.lastHeardNanos = now;
      }
    }

    // Drop missing entries, everything while voice is inactive, and speakers silent past the fade.
    Iterator<String> it = ORDER.iterator();
    while (it.hasNext()) {
      String key = it.next();
      Entry entry = ENTRIES.get(key);
      if (entry == null || !active || now - entry.lastHeardNanos > LINGER_NANOS + FADE_NANOS) {
        ENTRIES.remove(key);
        it.remove();
      }
    }

    int maxWidth = SIZE;
    for (String key : ORDER) {
      Entry entry = ENTRIES.get(key);
      if (entry != null) maxWidth = Math.max(maxWidth, rowWidth(entry.name));
    }
    lastRenderedW = maxWidth;
    // Three rows give 3 * 28 - 4 = 80; with no rows the height stays 24.
    lastRenderedH = Math.max(SIZE, ORDER.size() * (SIZE + GAP) - GAP);

    int yy = 0;
    for (String key : ORDER) {
      Entry entry = ENTRIES.get(key);
      if (entry == null) continue;
      int morphAlpha = alpha;
      long loudAge = now - entry.lastHeardNanos;
      // For example, loudAge 1.65 s gives t = 0.5 and half alpha; from 1.8 s on, alpha is 0.
      if (loudAge > LINGER_NANOS) {
        float t = (loudAge - LINGER_NANOS) / (float) FADE_NANOS;
        morphAlpha = Math.round(alpha * (1f - Math.min(1f, t)));
      }
      // Invisible rows are skipped but still advance yy, so rows below do not jump up.
      if (morphAlpha > 0) {
        drawRow(graphics, entry.uuid, entry.name, entry.account, entry.skin, entry.speakerId, entry.head, 0, yy, entry.shown, morphAlpha);
      }
      yy += SIZE + GAP;
    }
  }

  private static void renderPreview(GuiGraphicsExtractor graphics, int alpha) {
    VoiceStatus sample = VoiceStatus.sample();
    int maxWidth = SIZE;
    for (VoiceStatus.SpeakerEntry s : sample.speakers()) {
      maxWidth = Math.max(maxWidth, rowWidth(s.name()));
    }
    lastRenderedW = maxWidth;
    lastRenderedH = Math.max(SIZE, sample.speakers().size() * (SIZE + GAP) - GAP);
    int yy = 0;
    // The first sample row shows a loud level, the rest a quiet one.
    float level = 0.75f;
    for (VoiceStatus.SpeakerEntry s : sample.speakers()) {
      drawRow(graphics, s.uuid(), s.name(), s.account(), s.skin(), s.speakerId(), s.head(), 0, yy, level, alpha);
      level = 0.3f;
      yy += SIZE + GAP;
    }
  }

  /** Width of one row (head + gap + name), used to size the HUD. */
  private static int rowWidth(String name) {
    if (name == null || name.isEmpty()) return SIZE;
    // A name 40 pixels wide gives 5 + 40 + 24 = 69.
    return TEXT_GAP + TextUtil.width(name) + SIZE;
  }

  private static void drawRow(GuiGraphicsExtractor graphics, UUID uuid, String name, String account, String skin,
      String speakerId, UUID head, int ox, int oy, float level, int alpha) {
    PlayerHeads.draw(graphics, uuid, account, skin, speakerId, head, ox + BORDER, oy + BORDER, SIZE - BORDER * 2, withAlpha(C_HEAD, alpha));
    drawBorder(graphics, ox, oy, SIZE, SIZE, withAlpha(C_BORDER, alpha));
    if (name != null && !name.isEmpty()) {
      float nameY = TextUtil.lineCenterY(oy, SIZE);
      TextUtil.drawText(graphics, name, ox + SIZE + TEXT_GAP, nameY, withAlpha(C_TEXT, alpha));
    }
    float clamped = Math.max(0f, Math.min(1f, level));
    if (clamped <= 0.001f) return;
    // A level of 0.5 gives a 12-pixel bar; any level above 0.001 shows at least 1 pixel.
    int barH = Math.max(1, Math.round(SIZE * clamped));
    drawBorderBottom(graphics, ox, oy, SIZE, SIZE, barH, withAlpha(C_FILL, alpha));
  }

  private static void drawBorder(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
    g.fill(x, y, x + w, y + BORDER, color);
    g.fill(x, y + h - BORDER, x + w, y + h, color);
    g.fill(x, y + BORDER, x + BORDER, y + h - BORDER, color);
    g.fill(x + w - BORDER, y + BORDER, x + w, y + h - BORDER, color);
  }

  private static void drawBorderBottom(GuiGraphicsExtractor g, int x, int y, int w, int h, int bar, int color) {
    // Side columns grow up from the bottom, clipped at the card top. The bottom edge is always
    // filled, and the top edge only at a full bar.
    int startY = y + h - bar;
    g.fill(x, Math.max(y, startY), x + BORDER, y + h, color);
    g.fill(x + w - BORDER, Math.max(y, startY), x + w, y + h, color);
    g.fill(x, y + h - BORDER, x + w, y + h, color);
    if (bar >= h) {
      g.fill(x, y, x + w, y + BORDER, color);
    }
  }

  private static float curve(float raw) {
    // Raw values at or below 1e-4 give 0, which also avoids log10 of zero.
    if (raw <= 1e-4f) return 0f;
    float db = (float) (20.0 * Math.log10(raw));
    // Maps -60..0 dB linearly onto 0..1, e.g. raw 0.1 is -20 dB and gives 0.667, while raw 0.001
    // gives 0.
    return Math.max(0f, Math.min(1f, (db + 60f) / 60f));
  }

  private static int withAlpha(int rgb, int alpha) {
    // The alpha byte replaces the color's own top byte, so callers pass a value in 0..255.
    return (alpha << 24) | (rgb & 0x00FFFFFF);
  }

  /**
   * Each frame's speaker data is copied into these fields. shown holds the smoothed bar level and
   * lastHeardNanos the last speaking frame.
   */
  private static final class Entry {
    String name = "";
    UUID   uuid;
    String account = "";
    String skin = "";
    String speakerId = "";
    UUID   head;
    float  shown;
    long   lastHeardNanos;
  }
}
