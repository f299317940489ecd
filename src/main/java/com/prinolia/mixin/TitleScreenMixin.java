/*
 * Takes over the title screen: the render hook cancels vanilla drawing and paints the logo, three
 * main buttons, an icon bar, the account pill, the sidebar, mod widgets, a slideshow banner and
 * modal overlays in a 720x405 virtual space scaled to the window. Each frame caches hit rectangles
 * and recomputes leaf$blocked from entrance progress and open overlays. The click hook tests those
 * cached rectangles in a fixed precedence, so clicks act on the last drawn layout. Widgets added
 * by other mods are gathered after init, placed around reserved zones, and can be moved or resized
 * in an editor that saves through ConfigStore. Account rows arrive through a subscription held
 * between added and removed.
 */
package com.prinolia.mixin;

import com.prinolia.ConfigStore;
import com.prinolia.session.AccountGate;
import com.prinolia.session.AccountManager;
import com.prinolia.session.AccountStore;
import com.prinolia.session.LeafSession;
import com.prinolia.session.SavedAccounts;
import com.prinolia.session.SessionStore;
import com.prinolia.model.ModelSupplier;
import com.prinolia.diagnostics.ErrorReporter;
import com.prinolia.status.StatusText;
import com.prinolia.screen.DiscoveryScreen;
import com.prinolia.screen.LeafDeviceCodeScreen;
import com.prinolia.screen.LeafLoginScreen;
import com.prinolia.screen.LeafShellScreen;
import com.prinolia.screen.page.FriendsPage;
import com.prinolia.ui.TitleModWidgets;
import com.prinolia.ui.TitlePipPose;
import com.prinolia.ui.TitleWidgetMeasure;
import com.prinolia.ui.anim.Motion;
import com.prinolia.ui.anim.TitleEntranceState;
import com.prinolia.ui.kit.LeafPanel;
import com.prinolia.ui.kit.LeafTooltip;
import com.prinolia.notify.FriendsWidget;
import com.prinolia.util.AvatarTextures;
import com.prinolia.util.BorderDraw;
import com.prinolia.util.ChatBridge;
import com.prinolia.util.Clipboard;
import com.prinolia.util.CoinStatus;
import com.prinolia.util.CursorManager;
import com.prinolia.util.Easing2;
import com.prinolia.util.GuiAccess;
import com.prinolia.util.GuiDrawUtil;
import com.prinolia.util.HeadMap;
import com.prinolia.util.IconDraw;
import com.prinolia.util.InputState;
import com.prinolia.util.Icons;
import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.Marquee;
import com.prinolia.util.MenuAnimation;
import com.prinolia.util.ScaledViewport;
import com.prinolia.util.ScrollBar;
import com.prinolia.util.SessionSaver;
import com.prinolia.util.ShadowTextures;
import com.prinolia.util.SlideshowLoader;
import com.prinolia.util.TextUtil;
import com.mojang.realmsclient.RealmsMainScreen;
import com.mojang.realmsclient.gui.screens.RealmsNotificationsScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Custom title menu. Keeps Realms visible without the vanilla Realms title news popup. */
@Mixin(value = TitleScreen.class, priority = 1100)
public abstract class TitleScreenMixin extends Screen {

  private static final Identifier ICON = titleTex("logo_rebranded");
  private static final Identifier WORDMARK = titleTex("logo_text");
  private static final Identifier BACKGROUND = titleTex("background_sunset");
  private static final Identifier I_PLAY = iconTex("play");
  private static final Identifier I_MULTI = iconTex("users");
  private static final Identifier I_STORE = iconTex("cart-shopping");
  private static final Identifier I_GRID = Identifier.fromNamespaceAndPath("prinolia", "textures/gui/ui/grid.png");
  private static final Identifier I_FRIENDS =
      Identifier.fromNamespaceAndPath("prinolia", "textures/gui/modmenu/chat_bubbles.png");
  private static final Identifier I_DISCOVERY =
      Identifier.fromNamespaceAndPath("prinolia", "textures/gui/modmenu/direction_hud.png");
  private static final Identifier I_ARROW =
      Identifier.fromNamespaceAndPath("prinolia", "textures/gui/ui/arrow_left.png");
  /**
   * Index order matters: leaf$navIcon and the nav switch in leafClick both map 0..4 to these same
   * five entries, and the sidebar places mod tiles starting at index NAV_LABELS.length.
   */
  private static final String[] NAV_LABELS = {"Discovery", "Cosmetics", "Realms", "Discord", "Replays"};
  /**
   * Tooltip labels for the four top-right buttons, in the order renderTopRightBar draws them:
   * grid, friends, settings, then the close button at index 3.
   */
  private static final String[] BAR_LABELS = {"Leaf Mods", "Messaging", "Settings", "Quit Game"};
  @Unique private FriendsWidget leaf$friends;
  /**
   * Maps real window pixels to a 720x405 virtual space. The scale is refreshed at the start of
   * every render and in leaf$resizeFriends, and every virtual-space position in this class is
   * multiplied by getScale() to reach real pixels.
   */
  @Unique private final ScaledViewport leaf$ui = new ScaledViewport();
  /**
   * Virtual width and height are copied from leaf$ui at the start of each render, before any
   * layout method reads them, so layout always runs against the current window size.
   */
  @Unique private int leaf$width;
  @Unique private int leaf$height;
  /**
   * Sidebar nav positions are written by renderSidebar each frame. leafClick and
   * leaf$renderTooltips read them back, so both use the last drawn layout.
   */
  @Unique private int[] navBtnY = new int[NAV_LABELS.length];

  /**
   * Recomputed each frame in leafRender. It is true while the entrance is under 0.98, while any
   * overlay is open or still animating, or in layout edit mode. While set it suppresses hover
   * effects and, in leafClick, all base-screen buttons.
   */
  @Unique private boolean leaf$blocked;
  /**
   * Shadowed vanilla field. It is cleared at the tail of init, and realmsNotificationsEnabled is
   * also forced to false, so this screen never keeps a notifications instance.
   */
  @Shadow private RealmsNotificationsScreen realmsNotificationsScreen;
  /**
   * Set by init. The next render then re-scans the screen's children through
   * leaf$collectModWidgets, which clears the flag.
   */
  @Unique private boolean leaf$modWidgetsDirty;
  /**
   * While false, a pill row with more than four entries collapses to three pills plus a "+N" pill.
   * Clicking "+N" sets this flag, and removed resets it.
   */
  @Unique private boolean leaf$modPillsExpanded;
  @Unique private String leaf$moreLabel = "";
  @Unique private int leaf$moreX, leaf$moreY, leaf$moreW;
  @Unique private float leaf$moreHover;
  /**
   * Both values are written by leaf$layoutPillRow and read by leaf$computeReserved, which sizes
   * the centre column's reserved zone from them.
   */
  @Unique private int leaf$pillsBottom;
  @Unique private int leaf$pillsWidth;
  /**
   * Layout editor mode. While on, every mouse click and key press is consumed by the editor paths,
   * and leaf$blocked stays true.
   */
  @Unique private boolean leaf$layoutEdit;
  @Unique private boolean leaf$dragResize;
  @Unique private boolean leaf$dragValid;
  /**
   * Non-null only between a mouse down on a movable widget in edit mode and the matching release.
   * mouseDragged and mouseReleased check it first.
   */
  @Unique private TitleModWidgets.Entry leaf$dragEntry;
  /**
   * The start position and scale are captured on mouse down so leaf$layoutDrop can restore them
   * when the drop spot is invalid.
   */
  @Unique private int leaf$dragStartX, leaf$dragStartY;
  @Unique private float leaf$dragStartScale;
  /**
   * Offset from the widget's top-left to the grab point in virtual pixels. Moves subtract it so
   * the widget does not jump to put its corner under the cursor.
   */
  @Unique private double leaf$dragOffX, leaf$dragOffY;
  @Unique private int leaf$layoutResetX, leaf$layoutResetW, leaf$layoutDoneX, leaf$layoutDoneW, leaf$layoutButtonsY;
  @Unique private float leaf$layoutResetHover, leaf$layoutDoneHover;
  /**
   * Scratch [x, y, w, h] buffers reused to avoid per-frame allocation. leaf$layoutRect is
   * overwritten by footprint and blockedRect calls in several methods, so its contents must not be
   * relied on across such calls.
   */
  @Unique private final int[] leaf$layoutRect = new int[4];
  @Unique private final int[] leaf$layoutDragRect = new int[4];

  /**
   * Count of zones leaf$computeReserved blocks. The editor draws only this many blocked
   * rectangles, so the per-widget blocks added by leaf$layoutSpotValid are never shown as zones.
   */
  private static final int LEAF_ZONES = 5;

  /**
   * Clamp range for a movable widget's user scale, applied both when loading a saved layout and
   * when resizing by drag.
   */
  private static final float LAYOUT_SCALE_MIN = 0.5f, LAYOUT_SCALE_MAX = 2.0f;

  private static final int PILL_H = 18, PILL_R = 5, PILL_PAD = 10, PILL_GAP = 6, PILL_TOP_GAP = 10;

  /**
   * A row keeps adding pills until the next one would push its width past this value. The first
   * pill of a row is always taken, even if it alone is wider.
   */
  private static final int PILL_ROW_MAX_W = 300;

  private static final String DISCLAIMER = "Not affiliated with Mojang or Microsoft.";

  private static final float TILE_ICON_BOX = 12.5f;

  /**
   * Entrance slide distances in virtual pixels, scaled by (1 - entrance). The negative tile value
   * brings tiles in from the left, and the positive pill value brings pills up from below.
   */
  private static final float TILE_SLIDE = -10f, PILL_SLIDE = 16f;

  private static final int BANNER_MAX_W = 184, BANNER_MAX_H = 64, BANNER_MAX_R = 8;

  private static final float BANNER_ZOOM = 1.06f;

  private static final long BANNER_ZOOM_MS = 700L;

  /**
   * Rounded banner corners are drawn as horizontal strips this many source pixels tall; see
   * leaf$drawBannerLayer.
   */
  private static final int BANNER_ROW_STEP = 2;

  /**
   * Each slide stays for 5300 ms before the next one starts its 420 ms cross-fade.
   */
  private static final long SLIDE_DWELL_MS = 4000L + 1300L, SLIDE_FADE_MS = 420L;
  private static final Identifier I_SETTINGS = Identifier.fromNamespaceAndPath("prinolia", "textures/gui/ui/settings.png");
  private static final Identifier I_COSMETICS = iconTex("shirt");
  private static final Identifier I_DISCORD = iconTex("discord");
  private static final Identifier I_REALMS = iconTex("gem");
  private static final Identifier I_REPLAYS = iconTex("film");
  private static final Identifier I_MICROSOFT = iconTex("microsoft");
  /**
   * Logo icon height, wordmark box and gap. groupStartY and leaf$mainButtonsTop stack these
   * values, so changing one moves the buttons and pill row below.
   */
  private static final int ICON_SZ = 42, WMARK_W = 130, WMARK_H = 16, LOGO_GAP = 7;

  private static final float TITLE_TEXT_SCALE = 1.25f;

  /**
   * Builds an Identifier under the mod namespace at textures/gui/title/<name>.png. iconTex does
   * the same one folder deeper.
   */
  private static Identifier titleTex(String name) {
    return Identifier.fromNamespaceAndPath(
        "prinolia", "textures/gui/title/" + name + ".png");
  }

  private static Identifier iconTex(String name) {
    return Identifier.fromNamespaceAndPath(
        "prinolia", "textures/gui/title/icons/" + name + ".png");
  }

  /**
   * Drop shadows for the logo and wordmark. Their source regions match those renderLogo draws, and
   * both are refreshed in init before first use.
   */
  @Unique private static final ShadowTextures.Silhouette leaf$logoShadow =
      new ShadowTextures.Silhouette(ICON, 719, 614, 625, 883, 30, ICON_SZ, 8);
  @Unique private static final ShadowTextures.Silhouette leaf$wordmarkShadow =
      new ShadowTextures.Silhouette(WORDMARK, 176, 28, 1020, 123, WMARK_W, WMARK_H, 6);

  private static final int BTN_W = 154, BTN_H = 29, BTN_R = 8, BTN_GAP = 7;
  private static final String[] BTN_LABELS = {"Singleplayer", "Multiplayer", "Store"};
  /**
   * Per-button hover progress from 0 to 1, stepped linearly in updateMainBtnHover. btnX and btnY
   * are filled there and read by the renderer and the click handler.
   */
  @Unique private final float[] btnHover = new float[3];
  @Unique private final int[] btnX = new int[3], btnY = new int[3];

  private static final int BAR_H = 26, BAR_R = 5, ICON_BTN_SZ = 22, ICON_BTN_R = 4, BTN_INNER_GAP = 8;
  @Unique private final float[] barHover = new float[4];
  @Unique private int barX, barY, barW;

  /**
   * Left edges of the four top-right buttons and their shared top. renderTopRightBar writes them
   * each frame for leafClick to hit-test.
   */
  @Unique private int modsX, friendsX, settingsX, closeX, iconBtnY;

  private static final int BOT_BTN_SZ = 25, BOT_BTN_R = 5, BOT_BTN_GAP = 5;
  @Unique private final float[] navHover = new float[NAV_LABELS.length];
  @Unique private final int[] navBtnX = new int[NAV_LABELS.length];

  @Unique private float bannerHover = 0f;

  /**
   * Hover zoom tween state: leaf$bannerZoom eases from From to To, starting at StartMs.
   */
  @Unique private float leaf$bannerZoomFrom = 1f, leaf$bannerZoomTo = 1f;

  @Unique private long leaf$bannerZoomStartMs = 0L;

  /**
   * -1 in leaf$slidePrevIdx means no outgoing slide is fading. Otherwise it is drawn underneath
   * while the current slide fades in.
   */
  @Unique private int leaf$slideIdx = 0, leaf$slidePrevIdx = -1;

  @Unique private long leaf$slideStartMs = 0L, leaf$slideFadeMs = 0L;
  @Unique private final TitleEntranceState leaf$entranceState = new TitleEntranceState();

  /**
   * Account pill rectangle from the last frame. The dropdown anchors to it, and clicks toggle the
   * menu through it.
   */
  @Unique private int accountPillX, accountPillY, accountPillW, accountPillH;
  @Unique private float accountPillHover = 0f;
  @Unique private boolean comingSoonOpen = false;
  @Unique private float comingSoonAnim = 0f;
  @Unique private String comingSoonTitle = "";
  @Unique private int comingSoonX, comingSoonY, comingSoonW, comingSoonH;
  @Unique private int comingSoonCloseX, comingSoonCloseY;
  @Unique private float comingSoonCloseHover = 0f;
  @Unique private int comingSoonOkX, comingSoonOkY, comingSoonOkW, comingSoonOkH;
  @Unique private float comingSoonOkHover = 0f;
  /**
   * Dropdown open state. accountMenuAnim chases 1 or 0 and keeps it drawn while it closes.
   */
  @Unique private boolean accountMenuOpen = false;
  @Unique private float accountMenuAnim = 0f;
  @Unique private int accountMenuX, accountMenuY, accountMenuW, accountMenuH;
  @Unique private int accountMenuListY, accountMenuListH, accountMenuScrollMax;
  @Unique private float accountMenuScroll, accountMenuScrollTarget;
  /**
   * One hover value per account row. leaf$setAccountRows reallocates it so its length always
   * equals manageRows.size(), which renderAccountMenu indexes by row.
   */
  @Unique private float[] accountMenuRowHover = new float[0];
  @Unique private final ScrollBar accountMenuScrollBar = new ScrollBar();
  @Unique private int accountMenuManageX, accountMenuManageY, accountMenuManageW, accountMenuManageH;
  @Unique private float accountMenuManageHover = 0f;
  /**
   * Switches the manage panel from the account list to the two-provider chooser. The same
   * rectangle serves as "Add account" on one page and "Back to accounts" on the other.
   */
  @Unique private boolean manageAdding;
  @Unique private final float[] manageProviderHover = new float[2];

  /**
   * Returned by AccountManager.subscribe in added and run in removed. Non-null means a
   * subscription is live, which stops added from subscribing twice.
   */
  @Unique private Runnable leaf$unsubscribeAccounts;
  /**
   * False until the first account rows arrive. While false, the panels show loading text and
   * leaf$addAccount refuses to start.
   */
  @Unique private boolean leaf$accountsLoaded;
  /**
   * Nonce of an outstanding ChatBridge add-account request. The empty string means none is
   * pending, which leaf$cancelPendingAdd relies on.
   */
  @Unique private String leaf$pendingAddNonce = "";
  @Unique private long accountIpcToastUntilMs = 0L;
  @Unique private String accountIpcToastText = "";
  @Unique private final ScrollBar manageScrollBar = new ScrollBar();
  @Unique private float manageScroll, manageScrollTarget;
  @Unique private int manageScrollMax, manageListX, manageListY, manageListW, manageListH;
  @Unique private boolean manageOpen = false;
  @Unique private float manageAnim = 0f;
  @Unique private int manageX, manageY, manageW, manageH;
  @Unique private int manageCloseX, manageCloseY;
  @Unique private float manageCloseHover = 0f;
  @Unique private int manageAddX, manageAddY, manageAddW, manageAddH;
  @Unique private float manageAddHover = 0f;
  /**
   * Hit rectangles for manage-panel rows, written during render. They start at length 8 and are
   * resized to the row count whenever new rows arrive.
   */
  @Unique private int[] manageRowX = new int[8], manageRowY = new int[8], manageRowW = new int[8], manageRowH = new int[8];
  @Unique private float[] manageRowHover = new float[8];
  /**
   * Number of rows laid out in the last manage render. Click loops only go this far, and toggling
   * to the add page zeroes it so stale rows cannot be hit.
   */
  @Unique private int manageRowCount = 0;
  @Unique private int[] manageRowRemoveX = new int[8], manageRowRemoveY = new int[8], manageRowRemoveW = new int[8], manageRowRemoveH = new int[8];
  @Unique private float[] manageRowRemoveHover = new float[8];
  /**
   * A row's remove button needs two clicks: the first arms this id for 3500 ms, and a second click
   * on the same row within that time removes it.
   */
  @Unique private String manageRemoveArmedId = null;
  @Unique private long manageRemoveArmedUntilMs = 0L;
  @Unique private List<AccountManager.AccountEntry> manageRows = Collections.emptyList();

  /**
   * Exists only so the mixin compiles against Screen's constructor.
   */
  protected TitleScreenMixin(Component title) { super(title); }

  @Inject(method = "added", at = @At("TAIL"))
  private void leaf$beginEntrance(CallbackInfo ci) {
    // Restarts the staggered entrance every time the screen is added, not only on first open.
    leaf$entranceState.shown();
    MenuAnimation.refresh();
    // Both null checks make a repeated added call without an intervening removed create no second
    // friends widget and no second subscription.
    if (leaf$friends == null) {
      leaf$friends = new FriendsWidget(this, this::leaf$showAccountIpcToast);
      leaf$resizeFriends();
    }
    if (leaf$unsubscribeAccounts == null) {
      leaf$accountsLoaded = false;
      leaf$unsubscribeAccounts = AccountManager.subscribe(this::leaf$setAccountRows);
    }
  }

  @Inject(method = "removed", at = @At("HEAD"))
  private void leaf$removed(CallbackInfo ci) {
    leaf$entranceState.hidden();
    // Drops collected mod widgets so the next init re-collects them from the new children.
    TitleModWidgets.clear();
    leaf$modPillsExpanded = false;
    if (leaf$friends != null) {
      leaf$friends.close();
      leaf$friends = null;
    }
    // The pending add request is cancelled before unsubscribing, so its toast callback never
    // targets a screen that has left.
    leaf$cancelPendingAdd();
    if (leaf$unsubscribeAccounts != null) {
      leaf$unsubscribeAccounts.run();
      leaf$unsubscribeAccounts = null;
    }
  }

  @Unique
  private float leaf$entrance(int index) {
    return leaf$entranceState.entrance(index);
  }

  @Inject(method = "init", at = @At("HEAD"), cancellable = true)
  private void leafInit(CallbackInfo ci) {
    // In Leaf mode without a valid token, vanilla init is cancelled and the login screen replaces
    // this one. The TAIL injection below does not run in that case, because the method returns
    // early.
    if (LeafSession.isLeafMode() && !SessionStore.hasValidJwt()) {
      ci.cancel();
      GuiAccess.setScreen(Minecraft.getInstance(), new LeafLoginScreen());
      return;
    }
    leaf$modWidgetsDirty = true;
    ModelSupplier.prepare();
    SlideshowLoader.startFetch();
    CoinStatus.refreshIfStale();
    // Pre-builds the shadow texture for the button size and radius that renderMainButtons later
    // passes to drawSilhouette for the highlighted button.
    ShadowTextures.getTexture(BTN_W, BTN_H, BTN_R, 12);
    leaf$logoShadow.refresh();
    leaf$wordmarkShadow.refresh();
    leaf$resizeFriends();
  }

  @Unique
  private void leaf$resizeFriends() {
    // Same 720x405 target as leafRender, so the friends widget is sized in the same virtual units
    // before the first frame.
    leaf$ui.updateViewport(this.width, this.height, 720, 405);
    if (leaf$friends != null) leaf$friends.resize(leaf$ui.getVirtualWidth(), leaf$ui.getVirtualHeight());
  }

  @Inject(method = "realmsNotificationsEnabled", at = @At("HEAD"), cancellable = true)
  private void leaf$noRealmsNotifications(CallbackInfoReturnable<Boolean> cir) {
    // Forcing false at HEAD skips the vanilla body entirely, so no Realms notification check or
    // popup runs from this screen.
    cir.setReturnValue(false);
  }

  @Inject(method = "init", at = @At("TAIL"))
  private void leaf$dropRealmsNotifications(CallbackInfo ci) {
    realmsNotificationsScreen = null;
  }

  @Unique private void leaf$collectModWidgets() {
    leaf$modWidgetsDirty = false;
    // The copy is needed because removeWidget changes children() while it is being iterated.
    // Widgets TitleModWidgets.isVanilla recognises are removed, since this screen draws its own
    // replacements.
    for (GuiEventListener child : List.copyOf(this.children())) {
      if (TitleModWidgets.isVanilla(child)) this.removeWidget(child);
    }
    // After this call, TILES, PILLS and OTHERS hold the remaining widgets that the layout below
    // reads.
    TitleModWidgets.collect(this.children());
    leaf$layoutModWidgets();
  }

  /**
   * Runs in order: tiles go into sidebar slots after the nav buttons; the pill row is laid out;
   * unmeasured pills are measured once and any that overflow become floating, triggering a second
   * row pass; OTHERS record a home position; reserved zones are rebuilt; and floating pills and
   * OTHERS are placed around them.
   */
  @Unique private void leaf$layoutModWidgets() {
    List<TitleModWidgets.Entry> tiles = TitleModWidgets.TILES;
    List<TitleModWidgets.Entry> pills = TitleModWidgets.PILLS;
    float s = leaf$ui.getScale();
    int topY = leaf$sidebarTop();
    for (int i = 0; i < tiles.size(); i++) {
      // Tiles continue the sidebar index after the five nav buttons. With 12 rows, the first tile
      // (index 5) sits in column 0, row 5, and index 12 wraps to column 1.
      leaf$placeModTile(tiles.get(i), leaf$sidebarX(NAV_LABELS.length + i),
          leaf$sidebarY(NAV_LABELS.length + i, topY), s);
    }
    leaf$layoutPillRow(s);
    boolean relayout = false;
    for (int i = 0; i < pills.size(); i++) {
      TitleModWidgets.Entry e = pills.get(i);
      if (e.measured) continue;
      TitleWidgetMeasure.measure(e);
      if (e.overflows()) {
        e.floating = true;
        // The current row slot becomes the pill's home, so leaf$placeMovable starts its free-spot
        // search where the pill would have been.
        e.homeX = e.x;
        e.homeY = e.y;
        relayout = true;
      }
    }
    // Laid out again so the floating pills no longer take row space and the remaining pills close
    // the gap.
    if (relayout) leaf$layoutPillRow(s);
    List<TitleModWidgets.Entry> others = TitleModWidgets.OTHERS;
    for (int i = 0; i < others.size(); i++) {
      TitleModWidgets.Entry e = others.get(i);
      if (!e.measured) {
        TitleWidgetMeasure.measure(e);
        // Home is the widget's own screen position converted to virtual units. At scale 2, a
        // widget at screen x 300 gets homeX 150.
        e.homeX = Math.round(e.screenX / s);
        e.homeY = Math.round(e.screenY / s);
      }
    }
    // Zones must be rebuilt before placing movables, because placeAt and placeFree test against
    // the blocked list.
    leaf$computeReserved();
    for (int i = 0; i < pills.size(); i++)
      if (pills.get(i).floating) leaf$placeMovable(pills.get(i), s);
    for (int i = 0; i < others.size(); i++) leaf$placeMovable(others.get(i), s);
  }

  @Unique private void leaf$placeMovable(TitleModWidgets.Entry e, float s) {
    // Starts from the home position. A saved layout overrides both position and scale.
    int x = e.homeX, y = e.homeY;
    float[] saved = ConfigStore.getLayout(e.key);
    if (saved != null) {
      e.userScale = Math.max(LAYOUT_SCALE_MIN, Math.min(LAYOUT_SCALE_MAX, saved[2]));
      x = Math.round(saved[0]);
      y = Math.round(saved[1]);
      // If the saved spot is accepted, the widget stays there. Otherwise placeFree searches
      // starting from the saved coordinates, not the home position.
      if (TitleModWidgets.placeAt(e, s, leaf$width, leaf$height, x, y)) return;
    }
    TitleModWidgets.placeFree(e, s, leaf$width, leaf$height, x, y);
  }

  @Unique private void leaf$layoutPillRow(float s) {
    List<TitleModWidgets.Entry> pills = TitleModWidgets.PILLS;
    List<TitleModWidgets.Entry> visible = new ArrayList<>(pills.size());
    for (int i = 0; i < pills.size(); i++) if (!pills.get(i).floating) visible.add(pills.get(i));
    // Example: with six visible pills and the row not expanded, collapse is true, shown is 3, the
    // label is "+3", and total is 4 slots including the more pill.
    boolean collapse = !leaf$modPillsExpanded && visible.size() > 4;
    int shown = collapse ? 3 : visible.size();
    leaf$moreLabel = collapse ? "+" + (visible.size() - shown) : "";
    leaf$moreW = collapse ? TextUtil.width(leaf$moreLabel) + PILL_PAD * 2 : 0;
    int total = shown + (collapse ? 1 : 0);

    // 87 + 14 + 14 is three 29-pixel buttons, two 7-pixel gaps and 14 padding, which is the bottom
    // of the button glass group. Pills start 10 below that.
    int y = leaf$mainButtonsTop() + 87 + 14 + 14 + PILL_TOP_GAP;
    // With no pills, the bottom stays at the group's edge, and leaf$computeReserved ends the
    // centre zone there.
    leaf$pillsBottom = y - PILL_TOP_GAP;
    leaf$pillsWidth = 0;
    int i = 0;
    // Greedy wrap: each outer pass fills one row from i up to e, centres it on leaf$width, and
    // advances y by PILL_H + PILL_GAP.
    while (i < total) {
      int e = i, w = 0;
      while (e < total) {
        int next = w == 0 ? leaf$pillWidth(visible, e, shown) : w + PILL_GAP + leaf$pillWidth(visible, e, shown);
        if (w > 0 && next > PILL_ROW_MAX_W) break;
        w = next;
        e++;
      }
      leaf$pillsWidth = Math.max(leaf$pillsWidth, w);
      leaf$pillsBottom = y + PILL_H;
      int x = (leaf$width - w) / 2;
      for (int j = i; j < e; j++) {
        int pw = leaf$pillWidth(visible, j, shown);
        if (j < shown) leaf$placeModWidget(visible.get(j), x, y, pw, PILL_H, s);
        else {
          leaf$moreX = x;
          leaf$moreY = y;
        }
        x += pw + PILL_GAP;
      }
      i = e;
      y += PILL_H + PILL_GAP;
    }
    // Pills hidden behind "+N" are made invisible so they neither draw nor receive vanilla clicks.
    for (int j = shown; j < visible.size(); j++) visible.get(j).widget.visible = false;
  }

  /**
   * Reserves five zones in this order: the centre column (at least 180 wide) from the logo to the
   * pills, the sidebar columns, the top-right bar plus account pill, the banner column to full
   * height, and the disclaimer strip. The sizes mirror the drawing code. 30 is a 25-pixel button
   * plus a 5-pixel gap, and the last gap is dropped. 112 is barW (4 * 22 + 3 * 8). The 29 and 18
   * are 6 + 17 + 6 and 6 + 6 + 6 around the name in the account pill. BANNER_MAX_W + 14 matches the banner.
   */
  @Unique private void leaf$computeReserved() {
    // Starts from an empty list each time, so zones never pile up across relayouts or editor
    // checks.
    TitleModWidgets.clearBlocked();
    int lineH = TextUtil.lineHeight();
    int top = groupStartY();
    int cw = Math.max(180, leaf$pillsWidth);
    TitleModWidgets.block((leaf$width - cw) / 2, top, cw,
        Math.max(leaf$pillsBottom, leaf$mainButtonsTop() + 87 + 14 + 14) - top);
    int rows = leaf$sidebarRows();
    int total = NAV_LABELS.length + TitleModWidgets.TILES.size();
    // Ceiling division. For example, 7 sidebar items with 12 rows give 1 column and a 42-wide
    // zone, while 13 items give 2 columns.
    int cols = (total + rows - 1) / rows;
    TitleModWidgets.block(0, leaf$sidebarTop(), 12 + cols * 30, Math.min(total, rows) * 30 - 5);
    int topRightX = leaf$width - 112 - 16, pillW = 29 + TextUtil.width(minecraft.getUser().getName()) + 6 + 6 + 6;
    TitleModWidgets.block(topRightX - 10 - pillW, 0, leaf$width - (topRightX - 10 - pillW), 47);
    int bannerX = leaf$width - BANNER_MAX_W - 14;
    TitleModWidgets.block(bannerX, 0, leaf$width - bannerX, leaf$height);
    TitleModWidgets.block(0, leaf$height - lineH - 14, 18 + TextUtil.width(DISCLAIMER), lineH + 14);
  }

  @Unique
  private int leaf$pillWidth(List<TitleModWidgets.Entry> visible, int i, int shown) {
    // Normal pills are their label width plus 10 padding on each side. Any index at or past shown
    // is the more pill, whose width was computed from its label.
    return i < shown ? TextUtil.width(visible.get(i).label) + PILL_PAD * 2 : leaf$moreW;
  }

  @Unique
  private static void leaf$placeModTile(TitleModWidgets.Entry e, int x, int y, float s) {
    // x, y, w and h stay in virtual units for drawing and layout. place receives real pixels.
    e.x = x;
    e.y = y;
    e.w = BOT_BTN_SZ;
    e.h = BOT_BTN_SZ;
    int fx = Math.round(x * s), fy = Math.round(y * s);
    // The size comes from the difference of rounded edges, not from round(25 * s), so neighbouring
    // tiles share edges without pixel gaps. At scale 1.5 and x 12, the left edge is 18 and the
    // size is 38.
    int fs = Math.round((x + e.w) * s) - fx;
    // A widget is never enlarged past its native size. A smaller widget is centred in the tile by
    // halving the leftover space.
    int iw = Math.min(e.nativeW, fs), ih = Math.min(e.nativeH, fs);
    e.widget.visible = true;
    e.place(fx + (fs - iw) / 2, fy + (fs - ih) / 2, iw, ih);
  }

  @Unique
  private static void leaf$placeModWidget(TitleModWidgets.Entry e, int x, int y, int w, int h, float s) {
    e.x = x;
    e.y = y;
    e.w = w;
    e.h = h;
    e.widget.visible = true;
    int fx = Math.round(x * s), fy = Math.round(y * s);
    // Width and height also come from rounded edges, matching leaf$placeModTile, so the widget's
    // real rectangle lines up with the virtual pill drawn behind it.
    e.place(fx, fy, Math.round((x + w) * s) - fx, Math.round((y + h) * s) - fy);
  }

  @Unique
  private void leaf$renderModPills(GuiGraphicsExtractor g, int mx, int my, float dt, float entrance) {
    List<TitleModWidgets.Entry> pills = TitleModWidgets.PILLS;
    if (entrance <= 0f) return;
    int a = Math.round(entrance * 255f);
    g.pose().pushMatrix();
    g.pose().translate(0f, (1f - entrance) * PILL_SLIDE);
    float s = leaf$ui.getScale();
    for (int i = 0; i < pills.size(); i++) {
      TitleModWidgets.Entry e = pills.get(i);
      if (!e.widget.visible) continue;
      e.hover = animHover(e.hover, !leaf$blocked && e.widget.active && e.widget.isHovered(), dt * 12f);
      // The widget's footprint origin is converted back to virtual units. Scaling about that point
      // makes the background grow from the same top-left corner as the scaled widget.
      float ox = (e.screenX + e.footL) / s, oy = (e.screenY + e.footT) / s;
      g.pose().pushMatrix();
      g.pose().translate(ox, oy);
      g.pose().scale(e.userScale, e.userScale);
      g.pose().translate(-ox, -oy);
      leaf$drawModPill(g, e.x, e.y, e.w, e.label, e.hover, e.widget.active, a);
      g.pose().popMatrix();
    }
    if (!leaf$moreLabel.isEmpty()) {
      // The more pill has no widget to ask for hover, so hover comes from the cursor against its
      // cached rectangle.
      leaf$moreHover = animHover(
          leaf$moreHover, !leaf$blocked && inside(mx, my, leaf$moreX, leaf$moreY, leaf$moreW, PILL_H), dt * 12f);
      leaf$drawModPill(g, leaf$moreX, leaf$moreY, leaf$moreW, leaf$moreLabel, leaf$moreHover, true, a);
    }
    g.pose().popMatrix();
  }

  @Unique
  private void leaf$drawModPill(GuiGraphicsExtractor g, int x, int y, int w, String label, float h, boolean active, int a) {
    // Fill and border blend from rest to hover colours by h. Every colour's alpha is then scaled
    // by the entrance alpha a.
    leaf$glass(g, x, y, w, PILL_H, PILL_R, scaleAlpha(lerpColor(0xBC141A18, 0xDC29352E, h), a));
    leaf$border(g, x, y, w, PILL_H, PILL_R, scaleAlpha(lerpColor(0xAA949E98, 0xE0CDDAD0, h), a));
    TextUtil.drawCentered(g, label, x + w / 2, TextUtil.lineCenterY(y, (float) PILL_H), scaleAlpha(active ? 0xFFF5F7F6 : 0xFF8B948F, a));
  }

  /**
   * Called after leafRender pops the virtual scale, so every coordinate here is in real pixels,
   * and the raw mouse position is passed to widgets.
   */
  @Unique
  private void leaf$renderModButtons(GuiGraphicsExtractor g, int rawMx, int rawMy, float tickDelta) {
    float s = leaf$ui.getScale();
    List<TitleModWidgets.Entry> tiles = TitleModWidgets.TILES;
    float tileEntrance = leaf$entrance(11);
    if (tileEntrance > 0f) {
      // The slide is pre-multiplied by the scale because this runs in real pixels. At entrance 0.5
      // and scale 2, tiles sit 10 pixels left of their slot.
      int slide = Math.round((1f - tileEntrance) * TILE_SLIDE * s);
      for (int i = 0; i < tiles.size(); i++) {
        TitleModWidgets.Entry e = tiles.get(i);
        int fx0 = Math.round(e.x * s), fy0 = Math.round(e.y * s);
        // Fits the widget's larger native side into 12.5 virtual pixels, at most 1.5x. At scale 2,
        // a 20x20 widget gets a fit of 25 / 20 = 1.25.
        float fit = Math.min(1.5f, TILE_ICON_BOX * s / Math.max(e.nativeW, e.nativeH));
        e.widget.setAlpha(tileEntrance);
        g.enableScissor(
            fx0 + slide, fy0,
            Math.round((e.x + e.w) * s) + slide, Math.round((e.y + e.h) * s));
        g.pose().pushMatrix();
        g.pose().translate((e.x + e.w * 0.5f) * s + slide, (e.y + e.h * 0.5f) * s);
        g.pose().scale(fit, fit);
        // The two translations put the widget's own screen centre on the tile centre, so the
        // widget renders where it stands but appears inside the tile.
        g.pose().translate(-(e.screenX + e.screenW * 0.5f), -(e.screenY + e.screenH * 0.5f));
        e.widget.extractRenderState(g, rawMx, rawMy, tickDelta);
        g.pose().popMatrix();
        g.disableScissor();
      }
    }
    leaf$renderModEntries(g, TitleModWidgets.PILLS, leaf$entrance(6), PILL_SLIDE, rawMx, rawMy, tickDelta);
    leaf$renderModEntries(g, TitleModWidgets.OTHERS, leaf$entrance(11), PILL_SLIDE, rawMx, rawMy, tickDelta);
  }

  @Unique
  private void leaf$renderModEntries(
      GuiGraphicsExtractor g,
      List<TitleModWidgets.Entry> entries,
      float entrance,
      float slidePx,
      int rawMx,
      int rawMy,
      float tickDelta) {
    if (entrance <= 0f) return;
    float s = leaf$ui.getScale();
    // One shared slide offset for the list. Entrance 0 shifts entries a full PILL_SLIDE times
    // scale down, and entrance 1 shifts them by 0.
    int slide = Math.round((1f - entrance) * slidePx * s);
    for (int i = 0; i < entries.size(); i++) {
      TitleModWidgets.Entry e = entries.get(i);
      if (e.hidden || !e.widget.visible) continue;
      float f = e.userScale;
      int ox = e.screenX + e.footL, oy = e.screenY + e.footT;
      e.widget.setAlpha(entrance);
      // The scissor covers the footprint grown by the user scale, so anything the widget draws
      // outside it is cut off.
      g.enableScissor(ox, oy + slide, ox + Math.round((e.footR - e.footL) * f), oy + slide + Math.round((e.footB - e.footT) * f));
      g.pose().pushMatrix();
      g.pose().translate(ox, oy + slide);
      g.pose().scale(f, f);
      g.pose().translate(-ox, -oy);
      TitlePipPose.begin(g.pose());
      // The mouse is mapped into the widget's unscaled space so hover matches the drawn scale.
      // With origin 100, scale 2 and mouse x 140, the widget sees 120.
      e.widget.extractRenderState(g, Math.round(ox + (rawMx - ox) / f), Math.round(oy + (rawMy - slide - oy) / f), tickDelta);
      TitlePipPose.end();
      g.pose().popMatrix();
      g.disableScissor();
    }
  }

  @Unique
  private TitleModWidgets.Entry leaf$hitMovable(double rx, double ry) {
    float s = leaf$ui.getScale();
    int[] fp = leaf$layoutRect;
    TitleModWidgets.Entry hit = null;
    for (int i = 0; i < TitleModWidgets.PILLS.size() + TitleModWidgets.OTHERS.size(); i++) {
      TitleModWidgets.Entry e =
          i < TitleModWidgets.PILLS.size()
              ? TitleModWidgets.PILLS.get(i)
              : TitleModWidgets.OTHERS.get(i - TitleModWidgets.PILLS.size());
      if (!e.movable()) continue;
      e.footprint(s, fp);
      if (inside(rx, ry, fp[0] - 3, fp[1] - 3, fp[2] + 6, fp[3] + 6)) hit = e;
    }
    return hit;
  }

  @Unique
  private boolean leaf$layoutSpotValid(TitleModWidgets.Entry drag) {
    float s = leaf$ui.getScale();
    int[] fp = leaf$layoutRect;
    // Rebuilds the reserved zones, then adds every other movable's footprint, so the dragged
    // widget must avoid both. These extra blocks stay in the list until the next
    // leaf$computeReserved.
    leaf$computeReserved();
    for (int i = 0; i < TitleModWidgets.PILLS.size() + TitleModWidgets.OTHERS.size(); i++) {
      TitleModWidgets.Entry e =
          i < TitleModWidgets.PILLS.size()
              ? TitleModWidgets.PILLS.get(i)
              : TitleModWidgets.OTHERS.get(i - TitleModWidgets.PILLS.size());
      if (e == drag || !e.movable()) continue;
      e.footprint(s, fp);
      TitleModWidgets.block(fp[0], fp[1], fp[2], fp[3]);
    }
    drag.footprint(s, fp);
    return TitleModWidgets.isFree(fp[0], fp[1], fp[2], fp[3], leaf$width, leaf$height);
  }

  @Unique
  private boolean leaf$layoutClick(MouseButtonEvent event, boolean doubleClick) {
    double rx = leaf$ui.unscaleValue(event.x());
    double ry = leaf$ui.unscaleValue(event.y());
    float s = leaf$ui.getScale();
    if (leaf$layoutEdit) {
      // In edit mode every click is consumed. Non-primary buttons do nothing, so the menu behind
      // cannot be clicked.
      if (event.button() != InputState.BUTTON_PRIMARY) return true;
      if (inside(rx, ry, leaf$layoutDoneX, leaf$layoutButtonsY, leaf$layoutDoneW, PILL_H)) {
        playClick();
        leaf$layoutEdit = false;
        return true;
      }
      if (inside(rx, ry, leaf$layoutResetX, leaf$layoutButtonsY, leaf$layoutResetW, PILL_H)) {
        playClick();
        // Clears all saved layouts and sets every user scale back to 1, then relayouts so widgets
        // return to their homes.
        ConfigStore.resetLayout();
        for (int i = 0; i < TitleModWidgets.PILLS.size(); i++) TitleModWidgets.PILLS.get(i).userScale = 1f;
        for (int i = 0; i < TitleModWidgets.OTHERS.size(); i++) TitleModWidgets.OTHERS.get(i).userScale = 1f;
        leaf$layoutModWidgets();
        return true;
      }
      TitleModWidgets.Entry hit = leaf$hitMovable(rx, ry);
      if (hit != null) {
        int[] fp = leaf$layoutRect;
        hit.footprint(s, fp);
        // Resize when the press lands in the 12x12 square starting 7 pixels inside the
        // bottom-right corner, the same place the editor draws its handle.
        leaf$dragResize = inside(rx, ry, fp[0] + fp[2] - 7, fp[1] + fp[3] - 7, 12, 12);
        leaf$dragEntry = hit;
        leaf$dragStartX = hit.x;
        leaf$dragStartY = hit.y;
        leaf$dragStartScale = hit.userScale;
        leaf$dragOffX = rx - hit.x;
        leaf$dragOffY = ry - hit.y;
        leaf$dragValid = true;
        // Marks the screen as dragging so mouseDragged keeps receiving moves while the button is
        // held.
        setDragging(true);
      }
      return true;
    }
    // Right-clicking a movable widget enters edit mode, unless something is blocking.
    if (event.button() == InputState.BUTTON_SECONDARY && !leaf$blocked && leaf$hitMovable(rx, ry) != null) {
      playClick();
      leaf$layoutEdit = true;
      return true;
    }
    if (event.button() != InputState.BUTTON_PRIMARY) return false;
    for (int i = 0; i < TitleModWidgets.PILLS.size() + TitleModWidgets.OTHERS.size(); i++) {
      TitleModWidgets.Entry e =
          i < TitleModWidgets.PILLS.size()
              ? TitleModWidgets.PILLS.get(i)
              : TitleModWidgets.OTHERS.get(i - TitleModWidgets.PILLS.size());
      // Scale-1 widgets are skipped here and reach vanilla's own click handling when leafClick
      // leaves the return value unset.
      if (!e.movable() || e.userScale == 1f) continue;
      float f = e.userScale;
      float ox = e.screenX + e.footL, oy = e.screenY + e.footT;
      double x = event.x(), y = event.y();
      if (x >= ox && y >= oy && x < ox + (e.footR - e.footL) * f && y < oy + (e.footB - e.footT) * f) {
        // The click is re-created in the widget's unscaled space, because the widget's real bounds
        // do not match the scaled area drawn for it.
        e.widget.mouseClicked(new MouseButtonEvent(ox + (x - ox) / f, oy + (y - oy) / f, event.buttonInfo()), doubleClick);
        return true;
      }
      // A click inside the widget's real unscaled bounds but outside its scaled drawing is
      // swallowed, so the vanilla handler cannot send the widget a mismatched click.
      if (x >= e.screenX && y >= e.screenY && x < e.screenX + e.screenW && y < e.screenY + e.screenH) return true;
    }
    return false;
  }

  @Unique
  private void leaf$layoutDrag(double rx, double ry) {
    TitleModWidgets.Entry e = leaf$dragEntry;
    float s = leaf$ui.getScale();
    // For a resize, the scale is set to 1 briefly to measure the unscaled footprint, then restored
    // before the new scale is computed.
    if (leaf$dragResize) {
      float old = e.userScale;
      e.userScale = 1f;
      int[] fp = leaf$layoutRect;
      e.footprint(s, fp);
      e.userScale = old;
      // Scale is the cursor's distance from the left edge divided by the unscaled width. A left
      // edge of 100, width 40 and cursor at 160 gives 1.5. Math.max(1, ...) guards against a zero
      // width.
      e.userScale = Math.max(LAYOUT_SCALE_MIN, Math.min(LAYOUT_SCALE_MAX, (float) ((rx - fp[0]) / Math.max(1, fp[2]))));
    } else {
      // The grab offset is subtracted so the point under the cursor stays fixed while the widget
      // moves.
      e.moveTo((int) Math.round(rx - leaf$dragOffX), (int) Math.round(ry - leaf$dragOffY), s);
    }
    // Re-checked on every move, so the editor's red or green outline follows the cursor.
    leaf$dragValid = leaf$layoutSpotValid(e);
  }

  @Unique
  private void leaf$layoutDrop() {
    TitleModWidgets.Entry e = leaf$dragEntry;
    leaf$dragEntry = null;
    if (leaf$dragValid) {
      // Only a valid drop is saved. An invalid drop restores the start scale and position, and
      // neither case writes a half-finished state.
      ConfigStore.saveLayout(e.key, e.x, e.y, e.userScale);
    } else {
      e.userScale = leaf$dragStartScale;
      e.moveTo(leaf$dragStartX, leaf$dragStartY, leaf$ui.getScale());
    }
    // A relayout runs after either outcome, so stored placements and reserved zones match the
    // final state.
    leaf$layoutModWidgets();
  }

  @Unique
  private void leaf$renderLayoutEditor(GuiGraphicsExtractor g, int rx, int ry, float dt) {
    float s = leaf$ui.getScale();
    int[] fp = leaf$layoutRect;
    g.fill(0, 0, leaf$width, leaf$height, 0x66000000);
    // Only the fixed zones are shown. leaf$layoutSpotValid may have appended widget footprints
    // after them.
    int blocked = Math.min(LEAF_ZONES, TitleModWidgets.blockedCount());
    int[] dragFp = leaf$layoutDragRect;
    boolean dragging = leaf$dragEntry != null;
    if (dragging) leaf$dragEntry.footprint(s, dragFp);
    for (int i = 0; i < blocked; i++) {
      TitleModWidgets.blockedRect(i, fp);
      // Each zone outline is grown by 4 pixels on every side, then clamped to stay 4 pixels inside
      // the screen edges.
      int ox = Math.max(4, fp[0] - 4), oy = Math.max(4, fp[1] - 4);
      int ow = Math.min(leaf$width - 4, fp[0] + fp[2] + 4) - ox;
      int oh = Math.min(leaf$height - 4, fp[1] + fp[3] + 4) - oy;
      // Rectangle intersection test against the dragged footprint. An overlapped zone is drawn at
      // higher opacity to show why the drop would be rejected.
      boolean overlap = dragging
          && dragFp[0] < ox + ow && dragFp[0] + dragFp[2] > ox
          && dragFp[1] < oy + oh && dragFp[1] + dragFp[3] > oy;
      LeafRenderUtil.drawRectScaled(g, ox, oy, ow, oh, 10,
          overlap ? 0x33FF5A5A : dragging ? 0x1AFF5A5A : 0x0FFF5A5A,
          overlap ? 0xCCFF7A7A : dragging ? 0x66FF8A8A : 0x33FF8A8A, 1);
    }
    for (int i = 0; i < TitleModWidgets.PILLS.size() + TitleModWidgets.OTHERS.size(); i++) {
      TitleModWidgets.Entry e =
          i < TitleModWidgets.PILLS.size()
              ? TitleModWidgets.PILLS.get(i)
              : TitleModWidgets.OTHERS.get(i - TitleModWidgets.PILLS.size());
      if (!e.movable()) continue;
      e.footprint(s, fp);
      // A red outline marks only the dragged widget while its spot is invalid. Every other movable
      // is outlined green.
      int c = e == leaf$dragEntry && !leaf$dragValid ? 0xFFFF6B6B : 0xFFA4F1B6;
      LeafRenderUtil.drawRectWithScale(g, fp[0] - 3, fp[1] - 3, fp[2] + 6, fp[3] + 6, 4, 1, c);
      LeafRenderUtil.drawRect(g, fp[0] + fp[2] - 2, fp[1] + fp[3] - 2, 7, 7, 2, c);
    }
    TextUtil.drawCentered(g, "Drag to move. Drag the corner to resize.", leaf$width / 2, 10f, 0xFFF1F6F3);
    leaf$layoutResetW = TextUtil.width("Reset") + PILL_PAD * 2;
    leaf$layoutDoneW = TextUtil.width("Done") + PILL_PAD * 2;
    // The Reset and Done rectangles are computed here and read by leaf$layoutClick on the next
    // click, so they follow the current window size.
    leaf$layoutButtonsY = leaf$height - PILL_H - 30;
    leaf$layoutResetX = leaf$width / 2 - leaf$layoutResetW - 3;
    leaf$layoutDoneX = leaf$width / 2 + 3;
    leaf$layoutResetHover = animHover(leaf$layoutResetHover,
        inside(rx, ry, leaf$layoutResetX, leaf$layoutButtonsY, leaf$layoutResetW, PILL_H), dt * 12f);
    leaf$layoutDoneHover = animHover(leaf$layoutDoneHover,
        inside(rx, ry, leaf$layoutDoneX, leaf$layoutButtonsY, leaf$layoutDoneW, PILL_H), dt * 12f);
    leaf$drawModPill(g, leaf$layoutResetX, leaf$layoutButtonsY, leaf$layoutResetW, "Reset",
        leaf$layoutResetHover, true, 255);
    leaf$drawModPill(g, leaf$layoutDoneX, leaf$layoutButtonsY, leaf$layoutDoneW, "Done",
        leaf$layoutDoneHover, true, 255);
  }

  @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
  private void leafRender(GuiGraphicsExtractor g, int mx, int my, float dt, CallbackInfo ci) {
    // Vanilla rendering is cancelled entirely. Everything below replaces it.
    ci.cancel();
    // dt2 comes from the entrance state's advance call and feeds the hover and overlay animations.
    // The raw dt is passed to vanilla widget rendering and the background.
    float dt2 = leaf$entranceState.advance(System.currentTimeMillis());
    // The background is drawn in real pixels, before the virtual scale is pushed, so it can cover
    // the full window.
    renderBackground(g, dt);
    leaf$ui.updateViewport(this.width, this.height, 720, 405);
    leaf$width = leaf$ui.getVirtualWidth();
    leaf$height = leaf$ui.getVirtualHeight();
    // rx and ry keep the raw pointer for widgets rendered in real pixels. mx and my become virtual
    // coordinates for all custom drawing and hit tests.
    int rx = mx, ry = my;
    mx = (int) Math.round(leaf$ui.unscaleValue(rx));
    my = (int) Math.round(leaf$ui.unscaleValue(ry));
    leaf$blocked = leaf$entrance(11) < 0.98f || manageOpen || manageAnim > 0.01f
        || comingSoonOpen || comingSoonAnim > 0.01f || accountMenuOpen || accountMenuAnim > 0.01f
        || leaf$layoutEdit;
    String statusOverlay = StatusText.statusFor(
        leaf$blocked, GuiAccess.getOverlay(Minecraft.getInstance()) != null);
    if (statusOverlay != null) ErrorReporter.report(statusOverlay);
    // Collection is deferred to the first render after init, once mod widgets have been added to
    // children.
    if (leaf$modWidgetsDirty) leaf$collectModWidgets();
    TitleModWidgets.applyPlacements();
    TitlePipPose.clear();
    ScaledViewport.setActiveScale(leaf$ui.getScale());
    g.pose().pushMatrix();
    g.pose().scale(leaf$ui.getScale(), leaf$ui.getScale());
    try {
      renderLogo(g, leaf$entrance(1));
      updateMainBtnHover(mx, my, dt2);
      renderMainButtons(g, leaf$entrance(3), mx, my, dt2);
      renderTopRightBar(g, mx, my, dt2, leaf$entrance(7));
      leaf$renderAccountPill(g, mx, my, dt2, leaf$entrance(7));
      renderSidebar(g, mx, my, dt2, leaf$entrance(7));
      leaf$renderModPills(g, mx, my, dt2, leaf$entrance(6));
      if (TitleModWidgets.active) {
        // Mod widgets must render in real pixels, so the virtual scale is popped here and then
        // pushed back for everything that follows.
        g.pose().popMatrix(); // native coords for interactive widgets
        leaf$renderModButtons(g, rx, ry, dt);
        g.pose().pushMatrix();
        g.pose().scale(leaf$ui.getScale(), leaf$ui.getScale());
      }
      if (leaf$friends != null) leaf$friends.render(g, mx, my, dt2, leaf$entrance(10), leaf$blocked);
      renderBanner(g, mx, my, dt2, leaf$entrance(11));
      renderDisclaimer(g, leaf$entrance(11));
      leaf$renderTooltips(g);
      leaf$flushGuiBatch(g);
      // Overlays are drawn after all base elements so they sit on top, with the manage panel above
      // the dropdown and the toast above both.
      leaf$renderAccountMenu(g, mx, my, dt2);
      leaf$renderComingSoon(g, mx, my, dt2);
      leaf$renderManageAccounts(g, mx, my, dt2);
      leaf$renderAccountIpcToast(g);
      if (leaf$layoutEdit) leaf$renderLayoutEditor(g, mx, my, dt2);
    } finally {
      ScaledViewport.resetActiveScale();
      g.pose().popMatrix();
    }
    // The hand cursor shows only when the banner is hovered and nothing blocks it.
    CursorManager.setHandCursor(!leaf$blocked && bannerHover > 0.1f);
  }

  @Unique private void leaf$flushGuiBatch(GuiGraphicsExtractor g) {}

  // -------------------------------------------------------------------------
  // Background
  // -------------------------------------------------------------------------

  private void renderBackground(GuiGraphicsExtractor g, float dt) {
    // Cover-fit of a 1920x1080 image. A 1000x800 window gives a cover of max(0.52, 0.74) = 0.74,
    // drawn 1422x800 with 211 pixels cropped off each side.
    float cover = Math.max(this.width / 1920f, this.height / 1080f);
    int cw = (int) Math.ceil(1920f * cover);
    int ch = (int) Math.ceil(1080f * cover);
    GuiDrawUtil.drawTexture(
        g,
        MenuAnimation.resolveTexture(BACKGROUND),
        (this.width - cw) / 2,
        (this.height - ch) / 2,
        cw,
        ch,
        0xFFFFFFFF);
    float bg = leaf$entranceState.backgroundAlpha();
    if (bg > 0f) {
      // Black overlay whose alpha comes from the entrance state, drawn over the image.
      g.fill(0, 0, this.width, this.height, Math.round(bg * 255f) << 24);
    }
  }

  private void renderLogo(GuiGraphicsExtractor g, float entrance) {
    int groupY = groupStartY();
    // The whole logo group starts 12 pixels low and rises into place as the entrance reaches 1.
    float lys = (1f - entrance) * 12f;
    int a = (int) (entrance * 255) << 24;
    int icolor = a | 0x00FFFFFF;
    g.pose().pushMatrix();
    g.pose().translate(0f, lys);
    {
      leaf$logoShadow.render(g, Math.round((leaf$width - 30) * 0.5f), groupY + 2, scaleAlpha(0x99000000, Math.round(entrance * 255f)));
      leaf$wordmarkShadow.render(g, Math.round((leaf$width - WMARK_W) * 0.5f), groupY + ICON_SZ + LOGO_GAP + 2, scaleAlpha(0xB0000000, Math.round(entrance * 255f)));
    }

    g.pose().pushMatrix();
    // The icon's 883-pixel-tall source region is scaled to ICON_SZ (42). The translation centres
    // it using half of its scaled width, 625 * 42 / 883, about 29.7.
    float is = ICON_SZ / 883f;
    g.pose().translate(leaf$width * 0.5f - 625f * is * 0.5f, groupY);
    g.pose().scale(is, is);
    GuiDrawUtil.drawTexture(g, ICON, 0, 0, 719f, 614f, 625, 883, 2000, 2000, icolor);
    g.pose().popMatrix();

    g.pose().pushMatrix();
    // The 1020-pixel-wide wordmark region is scaled to WMARK_W 130, about 0.127, which makes its
    // 123-pixel height roughly 16, matching WMARK_H.
    float ws = WMARK_W / 1020f;
    g.pose().translate((leaf$width - WMARK_W) * 0.5f, groupY + ICON_SZ + LOGO_GAP);
    g.pose().scale(ws, ws);
    GuiDrawUtil.drawTexture(g, WORDMARK, 0, 0, 176f, 28f, 1020, 123, 1356, 192, icolor);
    g.pose().popMatrix();
    g.pose().popMatrix();
  }

  private void updateMainBtnHover(int mx, int my, float dt) {
    int cx = leaf$width / 2 - BTN_W / 2;
    int startY = leaf$mainButtonsTop();
    // The hover step is linear, dt * 7 per frame, clamped to 0..1, unlike animHover's exponential
    // approach.
    float k = dt * 7f;
    for (int i = 0; i < 3; i++) {
      btnX[i] = cx;
      // Buttons are spaced 36 apart (29 tall plus a 7 gap). At height 405 they start at y 203,
      // then 239 and 275.
      btnY[i] = startY + i * (BTN_GAP + BTN_H);
      boolean over = !leaf$blocked && inside(mx, my, btnX[i], btnY[i], BTN_W, BTN_H);
      btnHover[i] = over ? Math.min(1f, btnHover[i] + k) : Math.max(0f, btnHover[i] - k);
    }
  }

  private void renderMainButtons(GuiGraphicsExtractor g, float entrance, int mx, int my, float dt) {
    // The backing panel is 13 pixels wider on each side and 14 taller above and below. Its height
    // is 87 + 14 + 28 = 129.
    int groupX = leaf$width / 2 - BTN_W / 2 - 13;
    int groupY = btnY[0] - 14;
    int groupH = 3 * BTN_H + 2 * BTN_GAP + 2 * 14;
    int a = Math.round(entrance * 255f);
    g.pose().pushMatrix();
    g.pose().translate(0f, (1f - entrance) * 14f);
    leaf$glass(g, groupX, groupY, BTN_W + 26, groupH, 12, scaleAlpha(0xA818201D, a));
    leaf$border(g, groupX, groupY, BTN_W + 26, groupH, 12, scaleAlpha(0x486B8272, a));
    g.pose().popMatrix();
    for (int i = 0; i < 3; i++) {
      // Buttons use entrance indices 4, 5 and 6, so each one arrives after the one above it.
      float ent = leaf$entrance(4 + i);
      if (ent <= 0f) continue;
      int ea = Math.round(ent * 255f);
      g.pose().pushMatrix();
      g.pose().translate(0f, (1f - ent) * 16f);
      float h = btnHover[i];
      int x = btnX[i], y = btnY[i];
      // Index 2 (Store) is the highlighted button. It gets green colours and a glow whose strength
      // rises from 0.30 to 0.45 with hover.
      boolean primary = i == 2;
      int fill = primary ? lerpColor(0xD0102B1B, 0xE0183D25, h) : lerpColor(0xBC141A18, 0xDC29352E, h);
      int border = primary ? lerpColor(0xFF91F7A0, 0xFFD0FFD8, h) : lerpColor(0xAA949E98, 0xE0CDDAD0, h);
      int textCol = scaleAlpha(0xFFF5F7F6, ea);
      int iconCol = scaleAlpha(primary ? 0xFF91F7A0 : 0xFFDDE1E6, ea);
      if (primary) {
        ShadowTextures.drawSilhouette(g, x, y, BTN_W, BTN_H, BTN_R, 12, 0x0064FF85, ent * (0.30f + 0.15f * h));
      }
      {
        leaf$glass(g, x, y, BTN_W, BTN_H, BTN_R, scaleAlpha(fill, ea));
        leaf$border(g, x, y, BTN_W, BTN_H, BTN_R, scaleAlpha(border, ea));
      }
      Identifier icon =
          i == 0
              ? I_PLAY
              : i == 1
                  ? I_MULTI
                  : I_STORE;
      // Per-icon sizes, each centred in a 12-pixel slot starting 16 pixels in from the button's
      // left edge.
      int iw = i == 0 ? 9 : 12, ih = i == 0 ? 12 : i == 1 ? 10 : 11;
      GuiDrawUtil.drawTexture(g, icon, x + 16 + (12 - iw) / 2, y + (BTN_H - ih) / 2, iw, ih, iconCol);

      LeafRenderUtil.pushScaledTranslation(g, x + 16 + 12 + 16, y + BTN_H / 2f, TITLE_TEXT_SCALE);
      TextUtil.drawText(g, BTN_LABELS[i], x + 16 + 12 + 16, TextUtil.lineCenterY(y, (float) BTN_H), textCol);
      LeafRenderUtil.popMatrix(g);

      // Scale -1 around the arrow's centre mirrors the left-pointing arrow texture to point the
      // other way.
      LeafRenderUtil.pushScaledTranslation(g, x + BTN_W - 18, y + BTN_H / 2, -1f);
      GuiDrawUtil.drawTexture(g, I_ARROW, x + BTN_W - 18 - 4, y + BTN_H / 2 - 4, 8, 8, iconCol);
      LeafRenderUtil.popMatrix(g);

      g.pose().popMatrix();
    }
  }

  private void renderTopRightBar(GuiGraphicsExtractor g, int mx, int my, float dt, float entrance) {
    // 4 * 22 + 3 * 8 = 112 wide, placed 16 pixels from the right edge at y 18.
    barW = ICON_BTN_SZ * 4 + BTN_INNER_GAP * 3;
    barX = leaf$width - barW - 16;
    barY = BAR_H - 8;

    modsX = barX;
    friendsX = barX + ICON_BTN_SZ + BTN_INNER_GAP;
    settingsX = barX + (ICON_BTN_SZ + BTN_INNER_GAP) * 2;
    closeX = barX + (ICON_BTN_SZ + BTN_INNER_GAP) * 3;
    iconBtnY = barY;

    for (int i = 0; i < 4; i++) {
      int bx = barX + i * (ICON_BTN_SZ + BTN_INNER_GAP);
      // Hover is updated for all four buttons before drawing, even for ones whose entrance has not
      // started, so the values never lag behind the cursor.
      barHover[i] = animHover(barHover[i], !leaf$blocked && inside(mx, my, bx, iconBtnY, ICON_BTN_SZ, ICON_BTN_SZ), dt * 12f);
    }
    for (int i = 0; i < 4; i++) {
      float itemEntrance = leaf$entrance(7 + i);
      if (itemEntrance <= 0f) continue;
      g.pose().pushMatrix();
      g.pose().translate(0f, (1f - itemEntrance) * -10f);
      int bx = barX + i * (ICON_BTN_SZ + BTN_INNER_GAP);
      int a = Math.round(itemEntrance * 255f);
      if (i == 3) renderCloseBtn(g, bx, iconBtnY, ICON_BTN_SZ, ICON_BTN_R, barHover[i], a);
      else renderIconBtn(g, bx, iconBtnY, ICON_BTN_SZ, ICON_BTN_R, barHover[i],
          i == 0
              ? I_GRID
              : i == 1
                  ? I_FRIENDS
                  : I_SETTINGS, a);
      g.pose().popMatrix();
    }
  }

  @Unique
  private void leaf$glass(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int rgb) {
    // Draws a rounded, tinted region of the menu background to give a glass look. If that draw
    // reports failure, a plain rounded rect with the same colour is drawn.
    if (!GuiDrawUtil.drawTexture(g, MenuAnimation.resolveTexture(BACKGROUND), x, y, w, h, radius, rgb)) {
      LeafRenderUtil.drawRect(g, x, y, w, h, radius, rgb);
    }
  }

  @Unique
  private void leaf$border(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int color) {
    BorderDraw.drawBorder(g, x, y, w, h, radius, 0, color, 0.60f);
  }

  private void renderIconBtn(
      GuiGraphicsExtractor g, int x, int y, int sz, int r, float h, Identifier icon, int a) {
    int bg = lerpColor(0xC0101413, 0xE027342C, h);
    int border = lerpColor(0x80939B95, 0xC0CDDAD0, h);
    leaf$glass(g, x, y, sz, sz, r, scaleAlpha(bg, a));
    leaf$border(g, x, y, sz, sz, r, scaleAlpha(border, a));

    int iz = 10;
    // Two of the nav icons are drawn 8 pixels tall instead of 10, and centred vertically by their
    // own height.
    int drawH = (icon == I_COSMETICS || icon == I_DISCORD) ? 8 : iz;
    int col = lerpColor(0xFFF0F2F1, 0xFFFFFFFF, h);
    g.pose().pushMatrix();
    g.pose().translate(x + (sz - iz) / 2f, y + (sz - drawH) / 2f);
    GuiDrawUtil.drawTexture(g, icon, 0, 0, iz, drawH, scaleAlpha(col, a));
    g.pose().popMatrix();
  }

  private void renderCloseBtn(GuiGraphicsExtractor g, int x, int y, int sz, int r, float h, int a) {
    int bg = lerpColor(0xC0101413, 0xD0802428, h);
    int border = lerpColor(0x80939B95, 0xD0FF7777, h);
    int xc = lerpColor(0xFFF0F2F1, 0xFFFFFFFF, h);
    leaf$glass(g, x, y, sz, sz, r, scaleAlpha(bg, a));
    leaf$border(g, x, y, sz, sz, r, scaleAlpha(border, a));
    int innerSz = 10, px = x + (sz - innerSz) / 2, py = y + (sz - innerSz) / 2;
    IconDraw.draw(g, 10, px, py, innerSz, scaleAlpha(xc, a));
  }

  // -------------------------------------------------------------------------
  // Sidebar: nav buttons, then mod tiles, wrapping into columns
  // -------------------------------------------------------------------------

  @Unique
  private int leaf$sidebarRows() {
    // Rows that fit between top and bottom margins of a line height plus 16 each, on a 30-pixel
    // pitch, never fewer than 4. At height 405 with a line height of 9: (405 - 50 + 5) / 30 = 12.
    return Math.max(4, (leaf$height - 2 * (TextUtil.lineHeight() + 16) + 5) / 30);
  }

  @Unique
  private int leaf$sidebarTop() {
    int shown = Math.min(NAV_LABELS.length + TitleModWidgets.TILES.size(), leaf$sidebarRows());
    // Centres the first column vertically. The +5 drops the gap after the last button. With 7
    // items at height 405: (405 - 210 + 5) / 2 = 100.
    return (leaf$height - shown * 30 + 5) / 2;
  }

  @Unique
  private int leaf$sidebarX(int index) {
    // Column-major layout: index / rows picks the column and index % rows picks the row, on a
    // 30-pixel pitch.
    return 12 + (index / leaf$sidebarRows()) * 30;
  }

  @Unique
  private int leaf$sidebarY(int index, int top) {
    return top + (index % leaf$sidebarRows()) * 30;
  }

  private void renderSidebar(GuiGraphicsExtractor g, int mx, int my, float dt, float entrance) {
    int topY = leaf$sidebarTop();

    List<TitleModWidgets.Entry> tiles = TitleModWidgets.TILES;
    float tileEntrance = leaf$entrance(11);
    for (int i = 0; i < tiles.size(); i++) {
      TitleModWidgets.Entry e = tiles.get(i);
      // Tile hover follows the widget's own hover state. Only the background is drawn here; the
      // widget is drawn later in real pixels by leaf$renderModButtons.
      e.hover = animHover(e.hover, !leaf$blocked && e.widget.active && e.widget.isHovered(), dt * 12f);
      if (tileEntrance <= 0f) continue;
      int ea = Math.round(tileEntrance * 255f);
      g.pose().pushMatrix();
      g.pose().translate((1f - tileEntrance) * TILE_SLIDE, 0f);
      leaf$glass(g, e.x, e.y, e.w, e.h, 5, scaleAlpha(lerpColor(0xC0101413, 0xE027342C, e.hover), ea));
      leaf$border(g, e.x, e.y, e.w, e.h, 5, scaleAlpha(lerpColor(0x80939B95, 0xC0CDDAD0, e.hover), ea));
      g.pose().popMatrix();
    }

    for (int i = 0; i < NAV_LABELS.length; i++) {
      int bx = leaf$sidebarX(i);
      int by = leaf$sidebarY(i, topY);
      navBtnX[i] = bx;
      navBtnY[i] = by;
      navHover[i] = animHover(navHover[i], !leaf$blocked && inside(mx, my, bx, by, BOT_BTN_SZ, BOT_BTN_SZ), dt * 12f);
      // Nav buttons use entrance indices 8 to 11, capped at 11, so the fourth and fifth appear
      // together.
      float itemEntrance = leaf$entrance(Math.min(8 + i, 11));
      if (itemEntrance <= 0f) continue;
      int a = Math.round(itemEntrance * 255f);
      g.pose().pushMatrix();
      g.pose().translate((1f - itemEntrance) * -10f, 0f);
      renderIconBtn(g, bx, by, BOT_BTN_SZ, BOT_BTN_R, navHover[i], leaf$navIcon(i), a);
      g.pose().popMatrix();
    }
  }

  @Unique
  private void leaf$renderTooltips(GuiGraphicsExtractor g) {
    if (leaf$blocked) return;
    for (int i = 0; i < 4; i++)
      LeafTooltip.drawTitle(g, barX + i * (ICON_BTN_SZ + BTN_INNER_GAP), iconBtnY, ICON_BTN_SZ, BAR_LABELS[i], false, barHover[i], leaf$width, leaf$height);
    for (int i = 0; i < NAV_LABELS.length; i++)
      LeafTooltip.drawTitle(g, navBtnX[i], navBtnY[i], BOT_BTN_SZ, NAV_LABELS[i], true, navHover[i], leaf$width, leaf$height);
    List<TitleModWidgets.Entry> tiles = TitleModWidgets.TILES;
    for (int i = 0; i < tiles.size(); i++) {
      TitleModWidgets.Entry e = tiles.get(i);
      // A tile's label tooltip is drawn only when the widget has no tooltip of its own, read
      // through the accessor, so two tooltips never stack.
      if (!e.label.isEmpty() && ((TitleWidgetTooltipAccessor) e.widget).leaf$tooltipHolder().get() == null)
        LeafTooltip.drawTitle(g, e.x, e.y, e.w, e.label, true, e.hover, leaf$width, leaf$height);
    }
  }

  @Unique
  private Identifier leaf$navIcon(int index) {
    return switch (index) {
      case 0 -> I_DISCOVERY;
      case 1 -> I_COSMETICS;
      case 2 -> I_REALMS;
      case 3 -> I_DISCORD;
      default -> I_REPLAYS;
    };
  }

  @Unique
  private void leaf$renderAccountPill(GuiGraphicsExtractor g, int mx, int my, float dt, float entrance) {
    String name = Minecraft.getInstance().getUser().getName();
    int nameW = TextUtil.width(name);
    int head = 17, chevW = 6, pad = 6, gap = 6, gap2 = 6, h = 26;
    // Width is 47 plus the name width. The name is measured each frame, so the pill follows
    // account switches.
    int w = pad + head + gap + nameW + gap2 + chevW + pad;
    // Placed 10 pixels left of barX, which renderTopRightBar set earlier in the same frame. That
    // is why the bar is drawn before the pill in leafRender.
    int x = accountPillX = barX - w - 10, y = accountPillY = 17;
    accountPillW = w;
    accountPillH = h;
    float k = dt * 7f;
    boolean hov = !leaf$blocked && inside(mx, my, x, y, w, h);
    // The highlight stays on while the dropdown is open, even without hover.
    accountPillHover = animHover(accountPillHover, hov || accountMenuOpen, k);
    int a = (int) (entrance * 255f);
    float rise = (1f - entrance) * -10f;
    g.pose().pushMatrix();
    g.pose().translate(0f, rise);
    {
      int fill = scaleAlpha(lerpColor(0xD0141716, 0xE027342C, accountPillHover), a);
      int brd = scaleAlpha(lerpColor(0x80939B95, 0xC0CDDAD0, accountPillHover), a);
      leaf$glass(g, x, y, w, h, 5, fill);
      leaf$border(g, x, y, w, h, 5, brd);
    }
    int headX = x + pad, headY = y + (h - head) / 2;
    leaf$drawHead(g, leaf$sessionHead(), headX, headY, head, scaleAlpha(0xFFFFFFFF, a));
    int textX = headX + head + gap;
    TextUtil.drawText(g, name, textX, TextUtil.lineCenterY(y, h), scaleAlpha(0xFFF5F7F6, a));
    int chevX = textX + nameW + gap2, chevY = y + (h - chevW) / 2;
    Identifier arrowTex = Icons.accountChevron();
    if (arrowTex != null) {
      // True whenever the dropdown is open. The chevron is then mirrored vertically about its
      // centre.
      if (Math.abs(accountMenuOpen ? -0.5f : 0f) > 0.001f) {
        g.pose().pushMatrix();
        float cxp = chevX + chevW * 0.5f, cyp = chevY + chevW * 0.5f;
        g.pose().translate(cxp, cyp);
        g.pose().scale(1f, -1f);
        g.pose().translate(-cxp, -cyp);
        GuiDrawUtil.drawTexture(g, arrowTex, chevX, chevY, chevW, chevW, scaleAlpha(lerpColor(0xCCCCCCCC, 0xFFFFFFFF, accountPillHover), a));
        g.pose().popMatrix();
      } else {
        GuiDrawUtil.drawTexture(g, arrowTex, chevX, chevY, chevW, chevW, scaleAlpha(lerpColor(0xCCCCCCCC, 0xFFFFFFFF, accountPillHover), a));
      }
    }
    g.pose().popMatrix();
  }

  @Unique
  private void leaf$renderAccountMenu(GuiGraphicsExtractor g, int mx, int my, float dt) {
    float target = accountMenuOpen ? 1f : 0f;
    // An exponential approach at rate dt * 11. Drawing stops, and the scrollbar is reset, once the
    // menu is nearly closed.
    accountMenuAnim += (target - accountMenuAnim) * Math.min(1f, dt * 11f);
    if (accountMenuAnim < 0.01f && !accountMenuOpen) {
      accountMenuScrollBar.reset();
      return;
    }
    int rowH = 34, w = 184;
    // The 184-wide menu's right edge is aligned to the pill's right edge, then clamped to keep at
    // least 8 pixels from both screen edges.
    int x = Math.max(8, Math.min(accountPillX + accountPillW - w, leaf$width - w - 8));
    int y = accountPillY + accountPillH + 7;
    int rowsH = Math.max(1, manageRows.size()) * rowH;
    // At most six 34-pixel rows are shown. With eight accounts, rowsH is 272, listH is 204, and
    // the scroll limit is 68.
    int listH = Math.min(rowsH, Math.min(6 * rowH, leaf$height - y - 50));
    accountMenuListY = y + 8;
    accountMenuListH = listH;
    accountMenuScrollMax = Math.max(0, rowsH - listH);
    // The scroll target and position are clamped every frame, because the row count or window
    // height may have shrunk the limit.
    accountMenuScrollTarget = Math.max(0f, Math.min(accountMenuScrollTarget, accountMenuScrollMax));
    accountMenuScroll = Math.max(0f, Math.min(accountMenuScroll, accountMenuScrollMax));
    accountMenuScroll = Motion.approach(accountMenuScroll, accountMenuScrollTarget, dt, 18f);
    int h = listH + 44;
    accountMenuX = x;
    accountMenuY = y;
    accountMenuW = w;
    accountMenuH = h;
    // Cubic ease-out of the open progress, used for both fade and rise, so the menu settles
    // gently.
    float ease = 1f - (1f - accountMenuAnim) * (1f - accountMenuAnim) * (1f - accountMenuAnim);
    int a = (int) (ease * 255f);
    int rise = (int) ((1f - ease) * -8f);
    g.pose().pushMatrix();
    g.pose().translate(0f, rise);
    {
      LeafPanel.shadow(g, x, y, w, h, 8, a);
      leaf$glass(g, x, y, w, h, 8, scaleAlpha(0xF0181E1B, a));
      leaf$border(g, x, y, w, h, 8, scaleAlpha(0x607C8B82, a));
    }
    float k = dt * 7f;
    boolean listHov = accountMenuOpen && inside(mx, my, x + 6, accountMenuListY, w - 12, listH);
    ScaledViewport.enableScaledScissor(g, x + 6, accountMenuListY, x + w - 6, accountMenuListY + listH);
    try {
      if (manageRows.isEmpty()) {
        String msg = !leaf$accountsLoaded
            ? "Loading accounts..."
            : "No saved accounts";
        TextUtil.drawCentered(g, msg, x + w / 2, accountMenuListY + 12, scaleAlpha(0xFFB6C4BB, a));
      }
      for (int i = 0; i < manageRows.size(); i++) {
        AccountManager.AccountEntry e = manageRows.get(i);
        int ry = accountMenuListY + i * rowH - Math.round(accountMenuScroll);
        // Rows wholly outside the visible list are skipped, and the scissor clips rows that are
        // partly visible.
        if (ry + rowH <= accountMenuListY || ry >= accountMenuListY + listH) continue;
        boolean hov = listHov && inside(mx, my, x + 6, ry, w - 16, rowH);
        accountMenuRowHover[i] = animHover(accountMenuRowHover[i], hov, k);
        float rh = accountMenuRowHover[i];
        int bg = e.active() ? 0x80354E3D : 0x00000000;
        int hoverBg = 0x9053655A;
        LeafRenderUtil.drawRect(g, x + 6, ry, w - 16, rowH - 2, 5, scaleAlpha(lerpColor(bg, hoverBg, rh), a));
        leaf$drawHead(g, leaf$accountHead(e.uuid(), e.username(), e.type()), x + 13, ry + 6, 20, scaleAlpha(0xFFFFFFFF, a));
        int badgeW = TextUtil.boldWidth("Active") + 12;
        int badgeX = x + w - 16 - badgeW;
        // Only the active row's name is fitted with Marquee before the badge, since only that row
        // draws a badge.
        TextUtil.drawText(g, e.active() ? Marquee.fit(e.username(), x + 41, badgeX, TextUtil::width) : e.username(), x + 41, ry + 5, scaleAlpha(0xFFF1F6F3, a));
        TextUtil.drawText(g, !e.active() && !e.switchable() ? "Sign in to use" : leaf$providerLabel(e.type()),
            x + 41, ry + 18, scaleAlpha(0xFFB6C4BB, a));
        if (e.active()) {
          int badgeH = 13, badgeY = ry + (rowH - 2 - badgeH) / 2;
          LeafRenderUtil.drawRect(g, badgeX, badgeY, badgeW, badgeH, 6, scaleAlpha(0x3322C55E, a));
          TextUtil.drawSmall(g, "Active", badgeX + 6, TextUtil.smallCenterY(badgeY, (float) badgeH),
              scaleAlpha(0xFFA4F1B6, a));
        }
      }
    } finally {
      g.disableScissor();
    }
    if (accountMenuScrollMax > 0) {
      // The thumb is proportional to the visible fraction, at least 18 pixels. For 204 of 272: 204
      // * 204 / 272 = 153.
      int thumbH = Math.max(18, listH * listH / rowsH);
      int thumbY = accountMenuListY + Math.round(accountMenuScroll * (listH - thumbH) / accountMenuScrollMax);
      accountMenuScrollBar.update(x + w - 8, 3, accountMenuListY, listH, thumbY, thumbH, accountMenuScrollMax);
      LeafRenderUtil.drawRect(g, x + w - 8, thumbY, 3, thumbH, 1, scaleAlpha(0xAA9CBDA8, a));
    } else accountMenuScrollBar.hide();
    int dividerY = accountMenuListY + listH + 4;
    g.fill(x + 12, dividerY, x + w - 12, dividerY + 1, scaleAlpha(0x227C8B82, a));
    accountMenuManageX = x + 6;
    accountMenuManageY = dividerY + 3;
    accountMenuManageW = w - 12;
    accountMenuManageH = 27;
    boolean manageHov = accountMenuOpen && inside(mx, my, accountMenuManageX, accountMenuManageY, accountMenuManageW, accountMenuManageH);
    accountMenuManageHover = animHover(accountMenuManageHover, manageHov, k);
    leaf$drawMenuRow(g, accountMenuManageX, accountMenuManageY, accountMenuManageW, accountMenuManageH,
        "Manage accounts", Icons.manageIcon(), 0xFFD6DFD9, accountMenuManageHover, a);
    g.pose().popMatrix();
  }

  @Unique
  private void leaf$drawMenuRow(GuiGraphicsExtractor g, int x, int y, int w, int h,
      String label, Identifier icon, int color, float hover, int a) {
    // The row background is drawn only once hover passes 0.01, so an idle row stays transparent.
    int bg = scaleAlpha(lerpColor(0x00000000, 0x70445349, hover), a);
    if (hover > 0.01f) LeafRenderUtil.drawRect(g, x, y, w, h, 5, bg);
    int iz = 10, ix = x + 8, iy = y + (h - iz) / 2;
    if (icon != null) {
      // At rest the icon is drawn at 80% of the colour's alpha (204 / 255) and blends to full
      // alpha on hover.
      GuiDrawUtil.drawTexture(g, icon, ix, iy, iz, iz, scaleAlpha(lerpColor(scaleAlpha(color, 204), color, hover), a));
    }
    TextUtil.drawText(g, label, icon == null ? x + 12 : ix + iz + 8, TextUtil.lineCenterY(y, h), scaleAlpha(lerpColor(0xFFE2E8E4, 0xFFFFFFFF, hover), a));
    int arSz = 8, arX = x + w - arSz - 8, arY = y + (h - arSz) / 2;
    Identifier arrow = Icons.chevronRight();
    if (arrow != null) GuiDrawUtil.drawTexture(g, arrow, arX, arY, arSz, arSz, scaleAlpha(0xFFB4C0B9, a));
  }

  @Unique
  private static String leaf$providerLabel(String type) {
    if ("microsoft".equalsIgnoreCase(type)) return "Microsoft";
    return "leaf".equalsIgnoreCase(type) ? "Leaf" : "Offline";
  }

  @Unique
  private void leaf$renderComingSoon(GuiGraphicsExtractor g, int mx, int my, float dt) {
    // Uses animHover as an open/close tween: 1 when open, easing to exactly 0, at which point
    // drawing stops.
    comingSoonAnim = animHover(comingSoonAnim, comingSoonOpen, dt * 10f);
    if (comingSoonAnim <= 0f) return;
    int a = Math.round(comingSoonAnim * 255f);
    int w = 228, h = 116;
    // The dialog sits 8 pixels low when hidden and rises to the centre as it opens.
    int x = (leaf$width - w) / 2, y = (leaf$height - h) / 2 + Math.round((1f - comingSoonAnim) * 8f);
    comingSoonX = x;
    comingSoonY = y;
    comingSoonW = w;
    comingSoonH = h;
    g.fill(0, 0, leaf$width, leaf$height, scaleAlpha(0x90000000, a));
    LeafRenderUtil.drawRect(g, x, y + 3, w, h, 10, scaleAlpha(0x40000000, a));
    leaf$glass(g, x, y, w, h, 10, scaleAlpha(0xF51A201D, a));
    LeafRenderUtil.drawRectWithScale(g, x, y, w, h, 10, 1, scaleAlpha(0x405F7B66, a));
    TextUtil.drawCenteredTitle(g, comingSoonTitle, x + w / 2, y + 24, scaleAlpha(0xFFF2F5F3, a));
    TextUtil.drawCentered(g, "Coming soon", x + w / 2, y + 42, scaleAlpha(0xFFA6B8AC, a));
    int bw = w - 32, bh = BTN_H - 4;
    comingSoonOkX = x + 16;
    comingSoonOkY = y + h - 40;
    comingSoonOkW = bw;
    comingSoonOkH = bh;
    comingSoonOkHover = animHover(comingSoonOkHover, comingSoonOpen && inside(mx, my, comingSoonOkX, comingSoonOkY, comingSoonOkW, comingSoonOkH), dt * 12f);
    {
      LeafRenderUtil.drawRectScaled(g, comingSoonOkX, comingSoonOkY, comingSoonOkW, comingSoonOkH, 6,
          scaleAlpha(lerpColor(0xAA25332A, 0xEE344D3D, comingSoonOkHover), a),
          scaleAlpha(0x405F856A, a), 1);
    }
    TextUtil.drawCentered(g, "Got it", x + w / 2, comingSoonOkY + 7, scaleAlpha(0xFFDCEADF, a));
    comingSoonCloseX = x + w - 25;
    comingSoonCloseY = y + 8;
    comingSoonCloseHover = animHover(comingSoonCloseHover, comingSoonOpen && inside(mx, my, comingSoonCloseX, comingSoonCloseY, 16, 16), dt * 12f);
    IconDraw.draw(
        g,
        10,
        comingSoonCloseX + 3,
        comingSoonCloseY + 3,
        10,
        scaleAlpha(lerpColor(0xFF8B9C91, 0xFFFFFFFF, comingSoonCloseHover), a));
  }

  @Unique
  private void leaf$renderAccountIpcToast(GuiGraphicsExtractor g) {
    long now = System.currentTimeMillis();
    if (now >= accountIpcToastUntilMs) return;
    long remaining = accountIpcToastUntilMs - now;
    // The toast lasts 2400 ms, is fully opaque for the first 600, then fades over the last 1800.
    // With 900 ms left, the fade is 0.5 and the alpha 127.
    float fade = remaining > 1800L ? 1f : remaining / 1800f;
    int a = (int) (Math.max(0f, Math.min(1f, fade)) * 255f);
    // Toasts at alpha 4 or below are not drawn at all.
    if (a <= 4) return;
    int w = TextUtil.width(accountIpcToastText) + 18, h = 18;
    int x = (leaf$width - w) / 2, y = leaf$height - 60;
    LeafRenderUtil.drawRectScaled(g, x, y, w, h, 5,
        scaleAlpha(0xDD0D0D12, a), scaleAlpha(0x4422C55E, a), 1);
    TextUtil.drawText(g, accountIpcToastText, x + 9, TextUtil.lineCenterY(y, h), scaleAlpha(0xFFE3E8F0, a));
  }

  @Unique
  private void leaf$showAccountIpcToast(String text) {
    accountIpcToastText = text;
    accountIpcToastUntilMs = System.currentTimeMillis() + 2400L;
  }

  @Unique
  private void leaf$setAccountRows(List<AccountManager.AccountEntry> rows) {
    manageRows = rows;
    leaf$accountsLoaded = true;
    accountMenuRowHover = new float[rows.size()];
    // Clears any armed removal, because the armed row may no longer exist or may have moved.
    manageRemoveArmedId = null;
    manageRowX = new int[manageRows.size()];
    manageRowY = new int[manageRows.size()];
    manageRowW = new int[manageRows.size()];
    manageRowH = new int[manageRows.size()];
    manageRowRemoveX = new int[manageRows.size()];
    manageRowRemoveY = new int[manageRows.size()];
    manageRowRemoveW = new int[manageRows.size()];
    manageRowRemoveH = new int[manageRows.size()];
    manageRowHover = new float[manageRows.size()];
    manageRowRemoveHover = new float[manageRows.size()];
    // Zeroed until the next manage render lays the rows out again, so clicks never use rectangles
    // from the old list.
    manageRowCount = 0;
    manageScrollBar.reset();
    accountMenuScrollBar.reset();
  }

  @Unique
  private void leaf$onManageClosed() {
    leaf$cancelPendingAdd();
    // In Leaf mode, if closing the panel leaves no stored token, the session is deleted and the
    // user sent to login. In other modes nothing more happens.
    if (!LeafSession.isLeafMode() || SessionStore.hasJwt()) return;
    if (!SessionStore.delete()) {
      // If deleting the session fails, the user stays on this screen with a toast instead of being
      // sent to login.
      leaf$showAccountIpcToast("Could not save account. Try again.");
      return;
    }
    try {
      // Any failure while writing the empty session is ignored. The screen switch below still
      // happens.
      SessionSaver.save("");
    } catch (Throwable ignored) {
    }
    GuiAccess.setScreen(Minecraft.getInstance(), new LeafLoginScreen());
  }

  @Unique
  private void leaf$renderManageAccounts(GuiGraphicsExtractor g, int mx, int my, float dt) {
    float target = manageOpen ? 1f : 0f;
    manageAnim += (target - manageAnim) * Math.min(1f, dt * 14f);
    if (manageAnim < 0.01f && !manageOpen) return;
    List<AccountManager.AccountEntry> rows = manageRows;
    boolean signedIn = LeafSession.isLeafMode();
    int rowCount = rows.size();
    int rowH = 44, rowGap = 7, pad = 18;
    // The add page needs four 32-pixel slots. An empty list needs a 60-pixel card. Otherwise rows
    // are 44 tall with 7 gaps, so three rows need 132 + 14 = 146.
    int neededList = manageAdding
        ? 4 * 32
        : (rowCount == 0 ? 60 : rowCount * rowH + (rowCount - 1) * rowGap);
    int w = Math.min(leaf$width - 60, 320);
    // The panel grows to fit its content but keeps a 20-pixel margin top and bottom. The list then
    // gets the height minus 110 for header and footer.
    int h = Math.min(leaf$height - 40, 110 + neededList);
    int x = (leaf$width - w) / 2;
    float ease = 1f - (1f - manageAnim) * (1f - manageAnim) * (1f - manageAnim);
    int y = (leaf$height - h) / 2 + Math.round((1f - ease) * 8f);
    manageX = x;
    manageY = y;
    manageW = w;
    manageH = h;
    int headerY = y + 13;
    g.fill(0, 0, leaf$width, leaf$height, (int) (ease * 0xB0) << 24);
    // The panel scales from 0.94 to 1 about its centre as it opens. The matching pop happens on
    // both return paths below.
    LeafRenderUtil.pushScaledTranslation(g, x + w / 2f, y + h / 2f, 0.94f + 0.06f * ease);
    int a = (int) (ease * 255f);
    LeafPanel.shadow(g, x, y, w, h, 12, a);
    leaf$glass(g, x, y, w, h, 12, scaleAlpha(0xF51A211D, a));
    leaf$border(g, x, y, w, h, 12, scaleAlpha(0x707E9286, a));
    TextUtil.drawTitle(g, manageAdding ? "Add account" : "Accounts", x + pad, headerY, scaleAlpha(0xFFF3F6F4, a));
    TextUtil.drawText(g, manageAdding ? "Choose how you want to sign in." : "Choose an account to play with.", x + pad, headerY + 18, scaleAlpha(0xFFAFBEB5, a));
    g.fill(x + pad, headerY + 33, x + w - pad, headerY + 34, scaleAlpha(0x22FFFFFF, a));
    manageCloseX = x + w - 26;
    manageCloseY = headerY;
    manageCloseHover = animHover(manageCloseHover, manageOpen && inside(mx, my, manageCloseX, manageCloseY, 16, 16), dt * 7f);
    IconDraw.draw(g, 10, manageCloseX + 3, manageCloseY + 3, 10, scaleAlpha(lerpColor(0xCCCCCCCC, 0xFFFFFFFF, manageCloseHover), a));
    if (manageAdding) {
      // The provider page draws its own rows and writes the manageAdd rectangle as "Back to
      // accounts", so the same click test toggles back.
      leaf$renderAccountProviders(g, mx, my, dt, a);
      LeafRenderUtil.popMatrix(g);
      return;
    }
    int listX = x + pad, listY = y + 58, listH = h - 110;
    manageScrollMax = Math.max(0, neededList - listH);
    manageScrollTarget = Math.max(0f, Math.min(manageScrollTarget, manageScrollMax));
    manageScroll = Math.max(0f, Math.min(manageScroll, manageScrollMax));
    manageScroll = Motion.approach(manageScroll, manageScrollTarget, dt, 18f);
    // When a scrollbar is needed, 10 pixels are taken from the row width to make room for it.
    int innerW = w - pad * 2 - (manageScrollMax > 0 ? 10 : 0);
    manageListX = listX;
    manageListY = listY;
    manageListW = innerW;
    manageListH = listH;
    boolean listHovered = manageOpen && inside(mx, my, listX, listY, innerW, listH);
    manageRowCount = rowCount;
    float k = dt * 7f;
    ScaledViewport.enableScaledScissor(g, listX, listY, listX + innerW, listY + listH);
    try {
      if (rowCount == 0) {
        LeafRenderUtil.drawRect(g, listX, listY, innerW, 60, 8, scaleAlpha(0x661A1A22, a));
        // Outside Leaf mode, an empty list shows up to two launcher account names from
        // SavedAccounts in place of the generic text.
        List<String> saved = signedIn ? List.of() : SavedAccounts.names();
        String line1 = !leaf$accountsLoaded
            ? "Loading accounts..."
            : signedIn
                ? "You're not signed in to any account."
                : saved.isEmpty()
                    ? "No accounts saved in the launcher yet."
                    : saved.get(0);
        TextUtil.drawText(g, line1, listX + (innerW - TextUtil.width(line1)) / 2, listY + 14, scaleAlpha(0xFFEAEEF3, a));
        String line2 = !leaf$accountsLoaded ? "Your saved accounts will appear here."
            : saved.isEmpty() ? "Use Add account below to sign in."
            : saved.size() > 1 ? saved.get(1)
            : "";
        TextUtil.drawText(g, line2, listX + (innerW - TextUtil.width(line2)) / 2, listY + 32, scaleAlpha(0xFFA0A6B8, a));
      } else {
        for (int i = 0; i < rowCount; i++) {
          AccountManager.AccountEntry e = rows.get(i);
          int ry = listY + i * (rowH + rowGap) - Math.round(manageScroll);
          // Row rectangles are stored even for rows scrolled out of view, so the click handler
          // also checks that the cursor is inside the list area.
          manageRowX[i] = listX;
          manageRowY[i] = ry;
          manageRowW[i] = innerW;
          manageRowH[i] = rowH;
          if (ry + rowH <= listY || ry >= listY + listH) continue;
          boolean active = e.active();
          // Hover waits until the panel is more than half open, matching the click handler's 0.5
          // threshold.
          boolean hover = listHovered && inside(mx, my, listX, ry, innerW, rowH) && manageAnim > 0.5f;
          manageRowHover[i] = animHover(manageRowHover[i], hover, k);
          float hk = manageRowHover[i];
          int rowFillBase = active ? 0xD02A3A2E : 0x80242D28;
          int rowFillHover = active ? 0xF0344A3A : 0xE0324037;
          int borderBase = active ? 0xCC83D798 : 0x407C8B82;
          int borderHover = active ? 0xFFABF5BB : 0xA0ADBCB3;
          int fill = scaleAlpha(lerpColor(rowFillBase, rowFillHover, hk), a);
          int brd = scaleAlpha(lerpColor(borderBase, borderHover, hk), a);
          LeafRenderUtil.drawRect(g, listX, ry, innerW, rowH, 8, fill);
          leaf$border(g, listX + 1, ry + 1, innerW - 2, rowH - 2, 7, brd);
          int headSz = 24, headX = listX + 10, headY = ry + (rowH - headSz) / 2;
          Identifier head = leaf$accountHead(e.uuid(), e.username(), e.type());
          if (head != null) leaf$drawHead(g, head, headX, headY, headSz, scaleAlpha(0xFFFFFFFF, a));
          int nameX = headX + headSz + 12;
          TextUtil.drawText(g, e.username(), nameX, ry + 8, scaleAlpha(0xFFEAEEF3, a));
          TextUtil.drawText(g, leaf$providerLabel(e.type()), nameX, ry + 24, scaleAlpha(0xFFAEBFB4, a));
          // The armed state expires on its own: once the current time passes the deadline, the row
          // shows its normal remove icon again without any reset.
          boolean armed = manageRemoveArmedId != null
              && manageRemoveArmedId.equals(e.id())
              && System.currentTimeMillis() < manageRemoveArmedUntilMs;
          if (!armed) {
            if (active) {
              String tag = "Selected";
              TextUtil.drawText(g, tag, listX + innerW - TextUtil.width(tag) - 36, TextUtil.lineCenterY(ry, rowH), scaleAlpha(0xFFABF5BB, a));
            } else if (hk > 0.05f) {
              String tag = (signedIn && !e.switchable()) ? "Sign in" : "Switch";
              TextUtil.drawText(g, tag, listX + innerW - TextUtil.width(tag) - 36, TextUtil.lineCenterY(ry, rowH), scaleAlpha(lerpColor(0x00FFFFFF, 0xFFFFFFFF, hk), a));
            }
          }
          if (armed) {
            String confirmText = "Confirm?";
            int confirmW = TextUtil.width(confirmText), confirmH = TextUtil.lineHeight();
            int confirmX = listX + innerW - confirmW - 12, confirmY = ry + (rowH - confirmH) / 2;
            // An armed row's remove rectangle becomes the Confirm box, so the second click must
            // land on that text box to remove the account.
            manageRowRemoveX[i] = confirmX - 6;
            manageRowRemoveY[i] = confirmY - 4;
            manageRowRemoveW[i] = confirmW + 12;
            manageRowRemoveH[i] = confirmH + 8;
            LeafRenderUtil.drawRect(g,
                manageRowRemoveX[i], manageRowRemoveY[i], manageRowRemoveW[i], manageRowRemoveH[i],
                6, scaleAlpha(0xCC3A1518, a));
            LeafRenderUtil.drawRectWithScale(g,
                manageRowRemoveX[i], manageRowRemoveY[i], manageRowRemoveW[i], manageRowRemoveH[i],
                6, 1, scaleAlpha(0x99F87171, a));
            TextUtil.drawText(g, confirmText, confirmX, confirmY, scaleAlpha(0xFFF87171, a));
          } else {
            int off = 16, xSz = 16;
            int xX = listX + innerW - xSz - 8, xY = ry + (rowH - off) / 2;
            manageRowRemoveX[i] = xX;
            manageRowRemoveY[i] = xY;
            manageRowRemoveW[i] = xSz;
            manageRowRemoveH[i] = off;
            boolean hoverX = listHovered && inside(mx, my, xX, xY, xSz, off)
                && manageAnim > 0.5f;
            manageRowRemoveHover[i] = animHover(manageRowRemoveHover[i], hoverX, k);
            IconDraw.draw(g, 10, xX + 3, xY + 3, 10, scaleAlpha(lerpColor(0x55F87171, 0xFFF87171, manageRowRemoveHover[i]), a));
          }
        }
      }
    } finally {
      g.disableScissor();
    }
    if (manageScrollMax > 0) {
      int thumbH = Math.max(18, listH * listH / neededList);
      int thumbY = listY + Math.round(manageScroll * (listH - thumbH) / manageScrollMax);
      int barX = x + w - pad - 3;
      manageScrollBar.update(barX, 3, listY, listH, thumbY, thumbH, manageScrollMax);
      LeafRenderUtil.drawRect(g, barX, listY, 3, listH, 1, scaleAlpha(0x20FFFFFF, a));
      int thumbCol = manageScrollBar.isHovered(mx, my) ? 0xFFE0EEE5 : 0xAA8FAD99;
      LeafRenderUtil.drawRect(g, barX, thumbY, 3, thumbH, 1, scaleAlpha(thumbCol, a));
    } else manageScrollBar.hide();
    int addH = 28, addY = y + h - addH - 14;
    int addX = x + pad, addW = w - pad * 2;
    manageAddX = addX;
    manageAddY = addY;
    manageAddW = addW;
    manageAddH = addH;
    boolean addHov = inside(mx, my, addX, addY, addW, addH) && manageAnim > 0.5f;
    manageAddHover = animHover(manageAddHover, addHov, k);
    float ah = manageAddHover;
    int addFill = scaleAlpha(lerpColor(0xCC223C2B, 0xEE31543B, ah), a);
    int addBorder = scaleAlpha(lerpColor(0x7083D798, 0xCCA9F1B8, ah), a);
    leaf$glass(g, addX, addY, addW, addH, 8, addFill);
    leaf$border(g, addX, addY, addW, addH, 8, addBorder);
    Identifier plus = Icons.plusIcon();
    int glyph = 12, gx = addX + 14, gy = addY + (addH - glyph) / 2;
    if (plus != null) GuiDrawUtil.drawTexture(g, plus, gx, gy, glyph, glyph, scaleAlpha(0xFFABF5BB, a));
    String addLabel = "Add account";
    TextUtil.drawText(g, addLabel, addX + (addW - TextUtil.width(addLabel)) / 2 + 8, TextUtil.lineCenterY(addY, addH), scaleAlpha(0xFFE2F6E7, a));
    LeafRenderUtil.popMatrix(g);
  }

  @Unique
  private void leaf$renderAccountProviders(GuiGraphicsExtractor g, int mx, int my, float dt, int a) {
    float k = dt * 9f;
    for (int i = 0; i < 2; i++) {
      // Two provider cards 49 tall on a 59-pixel pitch starting 59 below the panel top. leafClick
      // uses the same numbers to hit-test them.
      int px = manageX + 18, py = manageY + 59 + i * 59;
      int pw = manageW - 36, ph = 49;
      manageProviderHover[i] = animHover(manageProviderHover[i], manageOpen && inside(mx, my, px, py, pw, ph), k);
      float hover = manageProviderHover[i];
      leaf$glass(g, px, py, pw, ph, 8, scaleAlpha(lerpColor(0xA8243029, 0xD034493B, hover), a));
      leaf$border(g, px, py, pw, ph, 8, scaleAlpha(lerpColor(0x60859B8D, 0xD0A3DBB4, hover), a));
      int ix = px + 15, iy = py + 15;
      if (i == 0) GuiDrawUtil.drawTexture(g, I_MICROSOFT, ix, iy, 19, 19, scaleAlpha(0xFFFFFFFF, a));
      else {
        g.pose().pushMatrix();
        // Draws the same 625x883 logo region as renderLogo, scaled so its height becomes 21
        // pixels.
        float logoS = 21f / 883f;
        g.pose().translate(px + 18f, py + 14f);
        g.pose().scale(logoS, logoS);
        GuiDrawUtil.drawTexture(g, ICON, 0, 0, 719f, 614f, 625, 883, 2000, 2000, scaleAlpha(0xFFFFFFFF, a));
        g.pose().popMatrix();
      }
      boolean leafMode = LeafSession.isLeafMode();
      // The second card's wording depends on mode: a Leaf sign-in in Leaf mode, an offline
      // username otherwise.
      TextUtil.drawText(g, i == 0 ? "Microsoft account" : leafMode ? "Leaf account" : "Offline account", px + 48, py + 10, scaleAlpha(0xFFF5F8F6, a));
      TextUtil.drawText(g, i == 0 ? "Sign in with Microsoft" : leafMode ? "Sign in with your Leaf username" : "Play with an offline username", px + 48, py + 27, scaleAlpha(0xFFBACBC1, a));
    }
    // Moves the footer rectangle to a 28-tall row 42 above the panel bottom, which leafClick
    // treats as the toggle back to the list.
    manageAddX = manageX + 18;
    manageAddY = manageY + manageH - 42;
    manageAddW = manageW - 36;
    manageAddH = 28;
    manageAddHover = animHover(manageAddHover, manageOpen && inside(mx, my, manageAddX, manageAddY, manageAddW, manageAddH), k);
    leaf$drawMenuRow(g, manageAddX, manageAddY, manageAddW, manageAddH,
        "Back to accounts", null, 0xFFE0EEE5, manageAddHover, a);
  }

  @Unique
  private void leaf$addAccount(boolean microsoft) {
    if (!leaf$accountsLoaded) {
      leaf$showAccountIpcToast("Saved accounts are still loading.");
      return;
    }

    if (LeafSession.isLeafMode()) {
      // In Leaf mode, sign-in happens in a separate screen with this one as parent: device code
      // for Microsoft, a login form otherwise.
      GuiAccess.setScreen(minecraft, microsoft ? new LeafDeviceCodeScreen(this) : new LeafLoginScreen(this));
      return;
    }

    // Only one ChatBridge add request is kept at a time. Any earlier request is cancelled before
    // the new nonce is stored.
    leaf$cancelPendingAdd();
    leaf$pendingAddNonce = ChatBridge.requestAddAccount(microsoft, msg -> {
      // Replies are shown only while this screen is still the current one, so a late reply after
      // navigating away is dropped.
      if (GuiAccess.getScreen(minecraft) == this) leaf$showAccountIpcToast(msg);
    });
  }

  @Unique
  private void leaf$cancelPendingAdd() {
    if (leaf$pendingAddNonce.isEmpty()) return;
    ChatBridge.cancelAddRequest(leaf$pendingAddNonce);
    leaf$pendingAddNonce = "";
  }

  @Unique
  private void leaf$switchAccount(AccountManager.AccountEntry e) {
    // Switching to the already active account does nothing, not even closing the menus.
    if (e.active()) return;
    leaf$cancelPendingAdd();
    accountMenuOpen = false;
    if (LeafSession.isLeafMode()) {
      AccountStore.SwitchResult result = AccountStore.switchTo(e);
      // On FAILED, the manage panel keeps its current state so the user can retry.
      if (result == AccountStore.SwitchResult.FAILED) {
        leaf$showAccountIpcToast("Could not save account. Try again.");
        return;
      }
      // The entry needs fresh credentials, so the panel opens on the list page and a sign-in
      // starts with the provider matching the entry's type.
      if (result == AccountStore.SwitchResult.NEEDS_SIGN_IN) {
        manageOpen = true;
        manageAdding = false;
        leaf$addAccount("microsoft".equalsIgnoreCase(e.type()));
        return;
      }
      leaf$showAccountIpcToast("Switching to " + e.username() + "...");
    } else {
      // Outside Leaf mode, the switch is requested through ChatBridge, and its replies show as
      // toasts.
      ChatBridge.requestSwitchAccount(e.id(), e.username(), this::leaf$showAccountIpcToast);
    }
    // Both successful paths close the manage panel. The early returns above keep it open.
    manageOpen = false;
  }

  @Unique
  private void leaf$drawHead(GuiGraphicsExtractor g, Identifier tex, int x, int y, int size, int a) {

    if (tex == null) return;
    // If HeadMap has a mapped image, all 64x64 of it is drawn scaled to size. Otherwise tex is
    // treated as a standard 64x64 skin, and the 8x8 face at (8,8) is drawn with the hat layer at
    // (40,8) on top.
    Identifier skin = HeadMap.map(tex);
    g.pose().pushMatrix();
    g.pose().translate(x, y);
    if (skin != null) {
      float s = size / 64f;
      g.pose().scale(s, s);
      int tw = 64, th = 64;
      GuiDrawUtil.drawTexture(g, skin, 0, 0, 0f, 0f, 64, 64, tw, th, a);
    } else {
      float s = size / 8f;
      g.pose().scale(s, s);
      GuiDrawUtil.drawTexture(g, tex, 0, 0, 8f, 8f, 8, 8, 64, 64, a);
      GuiDrawUtil.drawTexture(g, tex, 0, 0, 40f, 8f, 8, 8, 64, 64, a);
    }
    g.pose().popMatrix();
  }

  @Unique
  private Identifier leaf$accountHead(String uuid, String username, String type) {
    try {
      // The session's profile id is compared without dashes and ignoring case, so the same UUID
      // written either way matches.
      String selfUuid =
          minecraft.getUser().getProfileId() == null
              ? ""
              : minecraft.getUser().getProfileId().toString().replace("-", "");
      if (!selfUuid.isEmpty() && selfUuid.equalsIgnoreCase(uuid.replace("-", ""))) {
        Identifier skin = ModelSupplier.getSkin();
        // Your own account uses the skin already loaded locally, unless ModelSupplier reports it
        // missing.
        if (!ModelSupplier.isMissing(skin)) return skin;
      }
    } catch (Throwable ignored) {
    }
    return AvatarTextures.avatarFor(uuid, username, "microsoft".equalsIgnoreCase(type));
  }

  @Unique
  private Identifier leaf$sessionHead() {
    UUID id = minecraft.getUser().getProfileId();
    // The current session counts as Microsoft unless ModelSupplier reports offline. That choice
    // decides which avatar source the fallback uses.
    String type = ModelSupplier.isOffline() ? "offline" : "microsoft";
    return leaf$accountHead(id == null ? "" : id.toString(), minecraft.getUser().getName(), type);
  }

  @Unique private int leaf$bannerW, leaf$bannerH, leaf$bannerX, leaf$bannerY;

  private void leaf$computeBannerLayout() {
    leaf$bannerW = BANNER_MAX_W;
    leaf$bannerH = BANNER_MAX_H;
    // Bottom-right, 14 pixels from the right edge and 24 from the bottom. This is recomputed in
    // both render and click so the two always agree with the current size.
    leaf$bannerX = leaf$width - leaf$bannerW - 14;
    leaf$bannerY = leaf$height - leaf$bannerH - 24;
  }

  private void renderBanner(
      GuiGraphicsExtractor g, int mx, int my, float dt, float bannerEntrance) {
    leaf$computeBannerLayout();
    if (bannerEntrance <= 0f) return;
    g.pose().pushMatrix();
    g.pose().translate((1f - bannerEntrance) * 16f, 0f);
    int bx = leaf$bannerX;
    int by = leaf$bannerY;
    int bw = leaf$bannerW;
    int bh = leaf$bannerH;

    boolean hov = !leaf$blocked && inside(mx, my, bx, by, bw, bh);
    bannerHover = animHover(bannerHover, hov, dt * 12f);

    List<SlideshowLoader.Slide> slides = SlideshowLoader.getSlides();
    long now = System.currentTimeMillis();
    // Called every frame, with the zoom below, so timing comes from the wall clock rather than
    // frame counts.
    leaf$advanceSlides(slides.size(), now);

    float zoom = leaf$bannerZoom(hov, now);

    int a = Math.round(bannerEntrance * 255f);

    float fade = 1f;
    // While a previous slide exists, the current one fades in over SLIDE_FADE_MS. Once it reaches
    // full alpha, the previous slide is dropped.
    if (leaf$slidePrevIdx >= 0) {
      float f = (now - leaf$slideFadeMs) / (float) SLIDE_FADE_MS;
      fade = Math.min(1f, f);
      if (fade >= 1f) leaf$slidePrevIdx = -1;
    }

    {
      LeafRenderUtil.drawRect(g, bx, by, bw, bh, BANNER_MAX_R, scaleAlpha(0xE0101613, a));
    }

    if (leaf$slidePrevIdx >= 0)
      leaf$drawBannerLayer(g, leaf$slideTex(slides, leaf$slidePrevIdx), bx, by, bw, bh, zoom, a << 24 | 0xFFFFFF);
    leaf$drawBannerLayer(g, leaf$slideTex(slides, leaf$slideIdx), bx, by, bw, bh, zoom, Math.round(a * fade) << 24 | 0xFFFFFF);

    g.pose().popMatrix();
  }

  @Unique
  private float leaf$bannerZoom(boolean hov, long now) {
    // t runs from 1 to 0 over 700 ms, and cubing it gives an ease-out. Halfway through, t³ is
    // 0.125, so the zoom is 87.5% of the way to its target.
    float t = 1f - Math.min(1f, (now - leaf$bannerZoomStartMs) / (float) BANNER_ZOOM_MS);
    float z = leaf$bannerZoomTo + (leaf$bannerZoomFrom - leaf$bannerZoomTo) * (t * t * t);
    float target = hov ? BANNER_ZOOM : 1f;
    // When the target changes mid-tween, the tween restarts from the current value, so reversing
    // hover never jumps.
    if (target != leaf$bannerZoomTo) {
      leaf$bannerZoomFrom = z;
      leaf$bannerZoomTo = target;
      leaf$bannerZoomStartMs = now;
    }
    return z;
  }

  @Unique
  private void leaf$advanceSlides(int count, long now) {
    // Advances only when there are several slides, a start time is set, and the index is still
    // within range. A first call, a single slide, or a list that shrank all reset to slide 0.
    if (count > 1 && leaf$slideStartMs != 0L && leaf$slideIdx < count) {
      if (now - leaf$slideStartMs < SLIDE_DWELL_MS) return;
      leaf$slidePrevIdx = leaf$slideIdx;
      // Wraps around. With 3 slides, index 2 goes back to 0.
      leaf$slideIdx = (leaf$slideIdx + 1) % count;
      leaf$slideStartMs = now;
      leaf$slideFadeMs = now;
    } else {
      leaf$slideIdx = 0;
      leaf$slidePrevIdx = -1;
      leaf$slideStartMs = now;
    }
  }

  @Unique
  private static SlideshowLoader.Slide leaf$slideAt(List<SlideshowLoader.Slide> slides, int idx) {
    // Out-of-range or negative indices give null. Callers then use the fallback texture or the
    // default link.
    return idx >= 0 && idx < slides.size() ? slides.get(idx) : null;
  }

  @Unique
  private static Identifier leaf$slideTex(List<SlideshowLoader.Slide> slides, int idx) {
    SlideshowLoader.Slide s = leaf$slideAt(slides, idx);
    return s == null ? null : s.texture;
  }

  @Unique
  private void leaf$drawBannerLayer(
      GuiGraphicsExtractor g, Identifier tex, int bx, int by, int bw, int bh, float zoom, int argb) {
    if (tex == null) tex = SlideshowLoader.getFallbackTexture();
    if (tex == null) return;
    // Slides are drawn as 736x256 textures.
    final int TW = 736, TH = 256;
    // The texture is scaled so its width covers the banner times the zoom. At zoom 1 that is 184 /
    // 736 = 0.25, and at zoom 1.06 it is about 0.265.
    float s = (bw * zoom) / TW;
    int sCX = bx + bw / 2, sCY = by + bh / 2;
    // Source margins cropped on each side to fill the banner exactly. At zoom 1 both are 0. At
    // 1.06, MT = round((736 - 694.3) / 2) = 21 and MB = round((256 - 241.5) / 2) = 7.
    int MT = Math.round((TW - bw / s) / 2f), MB = Math.round((TH - bh / s) / 2f);
    int PW = TW - 2 * MT, PH = TH - 2 * MB;
    // Source rows covered by the corner radius, rounded up to whole 2-row strips. 8 / 0.25 / 2 =
    // 16 strips, which gives 32 rows.
    int rows = (int) Math.ceil(BANNER_MAX_R / s / BANNER_ROW_STEP) * BANNER_ROW_STEP;
    int px0 = sCX - TW / 2, py0 = sCY - TH / 2;
    LeafRenderUtil.pushScaledTranslation(g, sCX, sCY, s);
    for (int r = 0; r < rows; r += BANNER_ROW_STEP) {
      // Each top strip and its mirrored bottom strip is narrowed by an inset from Easing2, which
      // rounds the corners without a stencil. The middle is drawn below as one piece.
      int inset = Easing2.ease(r + 1, PH, rows);
      int x = MT + inset, w = PW - 2 * inset;
      GuiDrawUtil.drawTexture(g, tex, px0 + x, py0 + MB + r, x, MB + r, w, BANNER_ROW_STEP, TW, TH, argb);
      int yy = MB + PH - r - BANNER_ROW_STEP;
      GuiDrawUtil.drawTexture(g, tex, px0 + x, py0 + yy, x, yy, w, BANNER_ROW_STEP, TW, TH, argb);
    }
    // The middle block spans the full cropped width and everything between the top and bottom
    // strips.
    GuiDrawUtil.drawTexture(g, tex, px0 + MT, py0 + MB + rows, MT, MB + rows, PW, PH - 2 * rows, TW, TH, argb);

    LeafRenderUtil.popMatrix(g);
  }

  private void renderDisclaimer(GuiGraphicsExtractor g, float entrance) {
    TextUtil.drawText(
        g, DISCLAIMER, 14f, (float) (leaf$height - TextUtil.lineHeight() - 10), scaleAlpha(0xFFFFFFFF, Math.round(entrance * 255f)));
  }

  private int groupStartY() {
    // Centres a 220-pixel logo and button group, then moves it up 8. At height 405 this gives 202
    // - 110 - 8 = 84.
    return leaf$height / 2 - 220 / 2 - 8;
  }

  @Unique
  private int leaf$mainButtonsTop() {
    // Adds 42 + 7 + 16 + 54 = 119 below the group start, so at height 405 the first button is at y
    // 203.
    return groupStartY() + ICON_SZ + LOGO_GAP + WMARK_H + 54;
  }

  @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
  private void leafClick(
      MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
    // The friends widget gets the first chance at every click, in virtual coordinates, before any
    // overlay checks.
    if (leaf$friends != null && leaf$friends.mouseClicked(leaf$ui.unscaleValue(event.x()), leaf$ui.unscaleValue(event.y()), event.button())) {
      playClick();
      cir.setReturnValue(true);
      return;
    }
    if (leaf$layoutClick(event, doubleClick)) {
      cir.setReturnValue(true);
      return;
    }
    // Any non-primary click not taken above is consumed, so it never reaches vanilla widgets.
    if (event.button() != InputState.BUTTON_PRIMARY) {
      cir.setReturnValue(true);
      return;
    }
    // Placements are applied again before hit-testing, so widget bounds match the current layout.
    TitleModWidgets.applyPlacements();
    if (leaf$entrance(11) < 0.98f) {
      cir.setReturnValue(true);
      return;
    }
    double mx = leaf$ui.unscaleValue(event.x());
    double my = leaf$ui.unscaleValue(event.y());
    // While an overlay is still under half of its opening animation, clicks are swallowed so a
    // double click cannot hit something inside it too early.
    if (manageOpen && manageAnim < 0.5f || comingSoonOpen && comingSoonAnim < 0.5f
        || accountMenuOpen && accountMenuAnim < 0.5f) {
      cir.setReturnValue(true);
      return;
    }
    if (manageOpen && manageAnim > 0.5f) {
      int cxSz = 16;
      if (inside(mx, my, manageCloseX, manageCloseY, cxSz, cxSz)) {
        playClick();
        manageOpen = false;
        manageAdding = false;
        leaf$onManageClosed();
        cir.setReturnValue(true);
        return;
      }
      if (inside(mx, my, manageAddX, manageAddY, manageAddW, manageAddH)) {
        playClick();
        // The same rectangle reads "Add account" on the list page and "Back" on the add page, so
        // one test toggles between them. manageRowCount is zeroed so old row rectangles are
        // ignored.
        manageAdding = !manageAdding;
        manageRowCount = 0;
        manageScrollBar.reset();
        setDragging(false);
        cir.setReturnValue(true);
        return;
      }
      if (manageAdding) {
        for (int i = 0; i < 2; i++) {
          if (inside(mx, my, manageX + 18, manageY + 59 + i * 59, manageW - 36, 49)) {
            playClick();
            manageAdding = false;
            leaf$addAccount(i == 0);
            cir.setReturnValue(true);
            return;
          }
        }
        // On the add page, a click outside the panel returns to the list instead of closing the
        // panel.
        if (!inside(mx, my, manageX, manageY, manageW, manageH)) manageAdding = false;
        cir.setReturnValue(true);
        return;
      }
      if (manageScrollBar.hitsThumb(mx, my)) {
        // Jumps straight to the position under the cursor. mouseDragged keeps updating it while
        // the thumb is held.
        manageScroll = manageScrollTarget = (float) manageScrollBar.scrollAt(my);
        setDragging(true);
        cir.setReturnValue(true);
        return;
      }
      boolean inList = inside(mx, my, manageListX, manageListY, manageListW, manageListH);
      for (int i = 0; i < manageRowCount; i++) {
        if (!inList || !inside(mx, my, manageRowX[i], manageRowY[i], manageRowW[i], manageRowH[i])) continue;
        if (inside(mx, my, manageRowRemoveX[i], manageRowRemoveY[i], manageRowRemoveW[i], manageRowRemoveH[i])) {
          AccountManager.AccountEntry entry = i < manageRows.size() ? manageRows.get(i) : null;
          if (entry == null) {
            cir.setReturnValue(true);
            return;
          }
          String id = entry.id();
          long nowMs = System.currentTimeMillis();
          // A second click on the same row before the 3500 ms deadline removes the account.
          // Otherwise the click arms the row or moves the arming to it.
          if (id.equals(manageRemoveArmedId) && nowMs < manageRemoveArmedUntilMs) {
            playClick();
            manageRemoveArmedId = null;
            AccountStore.removeAccount(entry, msg -> {
              if (GuiAccess.getScreen(minecraft) == this) leaf$showAccountIpcToast(msg);
            });
            // Fresh rows come back through the subscription, and leaf$setAccountRows then clears
            // the armed id and resizes the arrays.
            AccountManager.refresh();
          } else {
            playClick();
            manageRemoveArmedId = id;
            manageRemoveArmedUntilMs = nowMs + 3500L;
          }
          cir.setReturnValue(true);
          return;
        }
      }
      // Only reached when the click missed every remove box. Any row click is consumed, but only
      // an inactive row switches.
      for (int i = 0; i < manageRowCount; i++) {
        if (!inList || !inside(mx, my, manageRowX[i], manageRowY[i], manageRowW[i], manageRowH[i])) continue;
        AccountManager.AccountEntry entry = i < manageRows.size() ? manageRows.get(i) : null;
        if (entry != null && !entry.active()) {
          playClick();
          leaf$switchAccount(entry);
        }
        cir.setReturnValue(true);
        return;
      }
      // A click outside the panel closes it and runs the same close logic as the X button.
      if (!inside(mx, my, manageX, manageY, manageW, manageH)) {
        playClick();
        manageOpen = false;
        leaf$onManageClosed();
        cir.setReturnValue(true);
        return;
      }
      // Clicks inside the panel that hit nothing are still consumed, so the screen behind stays
      // inert.
      cir.setReturnValue(true);
      return;
    }
    if (comingSoonOpen && comingSoonAnim > 0.5f) {
      int cxSz = 16;
      if (inside(mx, my, comingSoonCloseX, comingSoonCloseY, cxSz, cxSz)
          || inside(mx, my, comingSoonOkX, comingSoonOkY, comingSoonOkW, comingSoonOkH)) {
        playClick();
        comingSoonOpen = false;
        cir.setReturnValue(true);
        return;
      }
      if (!inside(mx, my, comingSoonX, comingSoonY, comingSoonW, comingSoonH)) {
        playClick();
        comingSoonOpen = false;
        cir.setReturnValue(true);
        return;
      }
      cir.setReturnValue(true);
      return;
    }
    if (accountMenuOpen && accountMenuAnim >= 0.5f) {
      if (accountMenuScrollBar.hitsThumb(mx, my)) {
        accountMenuScroll = accountMenuScrollTarget = (float) accountMenuScrollBar.scrollAt(my);
        setDragging(true);
        cir.setReturnValue(true);
        return;
      }
      if (inside(mx, my, accountMenuX + 6, accountMenuListY, accountMenuW - 16, accountMenuListH)) {
        // The row is found from the scrolled offset using the menu's 34-pixel row height. At listY
        // + 50 with a scroll of 20: 70 / 34 = row 2.
        int idx = (int) ((my - accountMenuListY + Math.round(accountMenuScroll)) / 34.0);
        if (idx >= 0 && idx < manageRows.size() && !manageRows.get(idx).active()) {
          playClick();
          leaf$switchAccount(manageRows.get(idx));
        }
        cir.setReturnValue(true);
        return;
      }
      if (inside(mx, my, accountMenuManageX, accountMenuManageY, accountMenuManageW, accountMenuManageH)) {
        playClick();
        manageAdding = false;
        manageOpen = true;
        accountMenuOpen = false;
        cir.setReturnValue(true);
        return;
      }
      // Closes only when the click is outside both the menu and the pill. A click on the pill
      // falls through to the toggle below, so it does not reopen at once.
      if (!inside(mx, my, accountMenuX, accountMenuY, accountMenuW, accountMenuH)
          && !inside(mx, my, accountPillX, accountPillY, accountPillW, accountPillH)) {
        accountMenuOpen = false;
        cir.setReturnValue(true);
        return;
      }
    }
    // While an overlay is fading out, clicks are swallowed so they cannot reach buttons still
    // covered by the fading panel.
    if (!comingSoonOpen && comingSoonAnim > 0.01f || !manageOpen && manageAnim > 0.01f) {
      cir.setReturnValue(true);
      return;
    }
    // Checked before leaf$blocked on purpose: blocked is true while the dropdown is open, and the
    // pill must still be clickable to close it.
    if (accountPillW > 0 && inside(mx, my, accountPillX, accountPillY, accountPillW, accountPillH)) {
      playClick();
      accountMenuOpen = !accountMenuOpen;
      cir.setReturnValue(true);
      return;
    }
    if (leaf$blocked) {
      cir.setReturnValue(true);
      return;
    }
    if (leaf$friends != null && leaf$friends.handleClick(mx, my)) {
      playClick();
      cir.setReturnValue(true);
      return;
    }
    for (int i = 0; i < 3; i++) {
      if (inside(mx, my, btnX[i], btnY[i], BTN_W, BTN_H)) {
        playClick();
        switch (i) {
          case 0 ->
              GuiAccess.setScreen(minecraft, new SelectWorldScreen(this));
          case 1 -> {
            String reason = AccountGate.blockReason();
            // When AccountGate returns a reason, it is shown as a toast, and break leaves the
            // switch without opening the multiplayer screen.
            if (reason != null) {
              leaf$showAccountIpcToast(reason);
              break;
            }
            GuiAccess.setScreen(
                minecraft,
                minecraft.options.skipMultiplayerWarning
                    ? new JoinMultiplayerScreen(this)
                    : new SafetyScreen(this));
          }
          case 2 -> openStore();
        }
        cir.setReturnValue(true);
        return;
      }
    }
    if (inside(mx, my, modsX, iconBtnY, ICON_BTN_SZ, ICON_BTN_SZ)) {
      playClick();
      GuiAccess.setScreen(minecraft, new LeafShellScreen());
      cir.setReturnValue(true);
      return;
    }
    if (inside(mx, my, friendsX, iconBtnY, ICON_BTN_SZ, ICON_BTN_SZ)) {
      playClick();
      LeafShellScreen shell = new LeafShellScreen("FRIENDS");
      // Opens the messages view on the friends page before the shell screen is shown, when that
      // page is the current one.
      if (shell.currentPage()
          instanceof
          FriendsPage fp) fp.openMessages();
      GuiAccess.setScreen(minecraft, shell);
      cir.setReturnValue(true);
      return;
    }
    if (inside(mx, my, settingsX, iconBtnY, ICON_BTN_SZ, ICON_BTN_SZ)) {
      playClick();
      GuiAccess.setScreen(minecraft, new OptionsScreen(this, minecraft.options));
      cir.setReturnValue(true);
      return;
    }
    if (inside(mx, my, closeX, iconBtnY, ICON_BTN_SZ, ICON_BTN_SZ)) {
      playClick();
      minecraft.stop();
      cir.setReturnValue(true);
      return;
    }
    for (int i = 0; i < NAV_LABELS.length; i++) {
      if (inside(mx, my, navBtnX[i], navBtnY[i], BOT_BTN_SZ, BOT_BTN_SZ)) {
        playClick();
        switch (i) {
          case 0 -> GuiAccess.setScreen(minecraft, new DiscoveryScreen(this));
          case 1 ->
              GuiAccess.setScreen(minecraft, new LeafShellScreen("COSMETICS"));
          // The same account gate as Multiplayer applies to Realms.
          case 2 -> {
            String reason = AccountGate.blockReason();
            if (reason != null) {
              leaf$showAccountIpcToast(reason);
              break;
            }
            GuiAccess.setScreen(
                minecraft,
                new RealmsMainScreen(this));
          }
          // Opens a fixed external link without leaving this screen.
          case 3 ->
              Clipboard.openUrl("https://discord.example/invite");
          case 4 ->
              GuiAccess.setScreen(minecraft, new LeafShellScreen("REPLAYS"));
        }
        cir.setReturnValue(true);
        return;
      }
    }
    if (!leaf$moreLabel.isEmpty() && inside(mx, my, leaf$moreX, leaf$moreY, leaf$moreW, PILL_H)) {
      playClick();
      leaf$modPillsExpanded = true;
      // Expanding shows every pill. It lasts until the screen is removed, and the relayout also
      // moves the reserved zones.
      leaf$layoutModWidgets();
      cir.setReturnValue(true);
      return;
    }
    // Recomputed here so the hit rectangle matches the current size even if no frame has been
    // drawn since a resize. A click that misses everything leaves the return value unset, and
    // vanilla handling runs.
    leaf$computeBannerLayout();
    if (inside(mx, my, leaf$bannerX, leaf$bannerY, leaf$bannerW, leaf$bannerH)) {
      playClick();
      Clipboard.openUrl(leaf$currentSlideLink());
      cir.setReturnValue(true);
    }
  }

  @Override
  public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
    // A layout drag takes priority over everything else. It runs even though leaf$blocked is true
    // in edit mode.
    if (event.button() == InputState.BUTTON_PRIMARY && leaf$dragEntry != null) {
      leaf$layoutDrag(leaf$ui.unscaleValue(event.x()), leaf$ui.unscaleValue(event.y()));
      return true;
    }
    // The friends widget only receives drags while nothing is blocking.
    if (event.button() == InputState.BUTTON_PRIMARY
        && !leaf$blocked
        && leaf$friends != null
        && leaf$friends.mouseDragged(leaf$ui.unscaleValue(event.x()), leaf$ui.unscaleValue(event.y()))) {
      return true;
    }
    if (event.button() == InputState.BUTTON_PRIMARY && accountMenuOpen && accountMenuScrollBar.isDragging()) {
      // Scrollbar drags convert the pointer's virtual y into a scroll offset through the bar's
      // last update, and set both the target and the position so there is no easing lag.
      accountMenuScroll = accountMenuScrollTarget = (float) accountMenuScrollBar.scrollAt(leaf$ui.unscaleValue(event.y()));
      return true;
    }
    if (event.button() == InputState.BUTTON_PRIMARY && manageOpen && !manageAdding && manageScrollBar.isDragging()) {
      manageScroll = manageScrollTarget = (float) manageScrollBar.scrollAt(leaf$ui.unscaleValue(event.y()));
      return true;
    }
    return super.mouseDragged(event, dx, dy);
  }

  @Override
  public boolean mouseReleased(MouseButtonEvent event) {
    // Ending a layout drag either saves or reverts, and also clears the screen's dragging flag set
    // on mouse down.
    if (event.button() == InputState.BUTTON_PRIMARY && leaf$dragEntry != null) {
      leaf$layoutDrop();
      setDragging(false);
      return true;
    }
    if (event.button() == InputState.BUTTON_PRIMARY) {
      if (leaf$friends != null) leaf$friends.mouseReleased();
      // Any primary release ends scrollbar thumb drags on both panels.
      manageScrollBar.reset();
      accountMenuScrollBar.reset();
    }
    return super.mouseReleased(event);
  }

  @Override
  public boolean mouseScrolled(double mx, double my, double sx, double sy) {
    if (!leaf$blocked && leaf$friends != null && leaf$friends.mouseScrolled(leaf$ui.unscaleValue(mx), leaf$ui.unscaleValue(my), sy)) return true;
    // While the dropdown is open, every scroll is consumed, but the list only moves when the
    // pointer is over it. Each notch moves one 34-pixel row, so sy = 1 lowers the target by 34.
    if (accountMenuOpen) {
      if (inside(leaf$ui.unscaleValue(mx), leaf$ui.unscaleValue(my), accountMenuX, accountMenuListY, accountMenuW, accountMenuListH))
        accountMenuScrollTarget = Math.max(0f, Math.min(accountMenuScrollMax, accountMenuScrollTarget - (float) sy * 34f));
      return true;
    }
    if (!manageOpen) return false;
    // The add page has nothing to scroll, but the scroll is still consumed.
    if (manageAdding) return true;
    if (inside(leaf$ui.unscaleValue(mx), leaf$ui.unscaleValue(my), manageX, manageY, manageW, manageH))
      manageScrollTarget = Math.max(0f, Math.min(manageScrollMax, manageScrollTarget - (float) sy * 42f));
    return true;
  }

  @Override
  public boolean keyPressed(KeyEvent event) {
    // In edit mode every key is consumed. Key code 41 leaves edit mode only when no drag is in
    // progress.
    if (leaf$layoutEdit) {
      if (event.key() == 41 && leaf$dragEntry == null) leaf$layoutEdit = false;
      return true;
    }
    if (!leaf$blocked && leaf$friends != null && leaf$friends.keyPressed(event.key(), event.modifiers())) return true;
    // Key code 41 closes only the innermost layer: add page, then manage panel, then coming-soon
    // dialog, then dropdown. It is consumed even when none is open.
    if (event.key() == 41) {
      if (manageAdding) manageAdding = false;
      else if (manageOpen) {
        manageOpen = false;
        leaf$onManageClosed();
      } else if (comingSoonOpen) comingSoonOpen = false;
      else if (accountMenuOpen) accountMenuOpen = false;
      return true;
    }
    return super.keyPressed(event);
  }

  @Override
  public boolean charTyped(CharacterEvent event) {
    // Only code points that fit in one char are offered to the friends widget. Any other code
    // point goes to super.
    if (!leaf$blocked && leaf$friends != null && event.codepoint() <= 0xFFFF && leaf$friends.charTyped((char) event.codepoint())) return true;
    return super.charTyped(event);
  }

  @Unique
  private String leaf$currentSlideLink() {
    SlideshowLoader.Slide s = leaf$slideAt(SlideshowLoader.getSlides(), leaf$slideIdx);
    // Falls back to a default link when there is no slide at the current index or the slide has no
    // link.
    return s != null && s.linkUrl != null && !s.linkUrl.isEmpty() ? s.linkUrl : "https://client.example";
  }

  private void openStore() { Clipboard.openUrl("https://client.example/store"); }

  private void playClick() {
    minecraft
        .getSoundManager()
        .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
  }

  /**
   * Frame-rate-based exponential approach: each call covers t = 1 - e^(-1.6 * speed) of the
   * remaining gap. A speed of 0.2 gives t ≈ 0.27. Negative speeds count as 0.
   */
  private static float animHover(float value, boolean hovered, float speed) {
    float targetValue = hovered ? 1f : 0f;
    float t = 1f - (float) Math.exp(-Math.max(0f, speed) * 1.6f);
    float next = value + (targetValue - value) * t;
    // Snaps to the end value within 0.01 or 0.001, so tweens finish exactly and the "> 0" and "<=
    // 0" checks elsewhere become true.
    if (!hovered && next < 0.01f) next = 0f;
    if (hovered && next > 0.999f) next = 1f;
    return next;
  }

  private static boolean inside(double cx, double cy, int x, int y, int w, int h) {
    // The rectangle is half-open: the left and top edges count as inside, the right and bottom
    // edges do not, so neighbouring rectangles never both match.
    return cx >= x && cx < x + w && cy >= y && cy < y + h;
  }

  private static int lerpInt(int a, int b, float t) {
    return (int) (a + (b - a) * t);
  }

  private static int scaleAlpha(int argb, int a) {
    // Multiplies the colour's own alpha by a / 255 with integer division. 0x99 (153) at a = 128
    // gives 76, and a = 255 leaves it unchanged.
    int ca = ((argb >>> 24) & 0xFF) * a / 255;
    return (ca << 24) | (argb & 0x00FFFFFF);
  }

  private static int lerpColor(int c1, int c2, float t) {
    // Blends each 8-bit channel separately, alpha included, truncating toward zero. At t = 0.5,
    // channel values 0x10 and 0x30 give 0x20.
    return (lerpInt((c1 >>> 24) & 0xFF, (c2 >>> 24) & 0xFF, t) << 24)
        | (lerpInt((c1 >>> 16) & 0xFF, (c2 >>> 16) & 0xFF, t) << 16)
        | (lerpInt((c1 >>> 8) & 0xFF, (c2 >>> 8) & 0xFF, t) << 8)
        | lerpInt(c1 & 0xFF, c2 & 0xFF, t);
  }

}
