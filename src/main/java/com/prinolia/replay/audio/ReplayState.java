package com.prinolia.replay.audio;

import com.prinolia.replay.archive2.CameraLook;
import com.prinolia.replay.archive2.Project;
import com.prinolia.replay.archive2.Timeline;

/** Read access to the live replay state, held in volatile static fields. */
public final class ReplayState {

    private static volatile PlaybackController driver;
    private static volatile Project project;
    // The sampled authoring snapshot.
    private static volatile Timeline frame;
    // Overrides derived from that snapshot.
    private static volatile ReplayEntityFilter overrides = ReplayEntityFilter.NONE;
    private static volatile boolean pathVisible;
    private static volatile boolean editing;
    // Viewer-side look, used while no frame is set.
    private static volatile CameraLook viewerLook = CameraLook.NONE;
    // Export sky choice applied on top of the active look.
    private static volatile CameraLook.SkyMode exportSky = CameraLook.SkyMode.NORMAL;
    private static volatile int exportSkyColor = 0xFF00FF00;
    // Active look with the export sky applied.
    private static volatile CameraLook look = CameraLook.NONE;
    /**
     * This field is not volatile, unlike the rest; resolveHudVisible both reads and writes it.
     */
    private static Boolean viewerHideGui;

    private ReplayState(){}

    /** Binds this state to the driver it proxies. */
    static void attach(PlaybackController driver, Project project){
        ReplayState.driver = driver;
        ReplayState.project = project;
    }

    /** Publishes the latest sampled authoring frame and whether it is being edited. */
    public static void setFrame(Timeline frame, boolean editing){
        ReplayState.frame = frame;
        // Overrides are rebuilt on every publish, so they always match the current frame; a null
        // frame resets them to NONE.
        ReplayState.overrides = frame == null ? ReplayEntityFilter.NONE : ReplayEntityFilter.fromFrame(frame);
        // Path visibility and editing are only true while a frame exists, so clearing the frame
        // also ends edit mode.
        ReplayState.pathVisible = editing && frame != null;
        ReplayState.editing = editing && frame != null;
        refreshLook();
    }

    public static CameraLook getLook(){ return look; }

    public static CameraLook getViewerLook(){ return viewerLook; }

    public static void setViewerLook(CameraLook look){
        // A null look maps to NONE so refreshLook never works from a null viewer look.
        ReplayState.viewerLook = look == null ? CameraLook.NONE : look.normalized().frozen();
        refreshLook();
    }

    /** Sets the export sky mode and color; a null mode selects NORMAL. */
    public static void setExportSky(CameraLook.SkyMode sky, int color){
        ReplayState.exportSky = sky == null ? CameraLook.SkyMode.NORMAL : sky;
        ReplayState.exportSkyColor = color;
        refreshLook();
    }

    // Rebuilds the active look from the current frame's look, or the viewer look, plus the export sky.
    private static void refreshLook(){
        // The volatile field is read once so the null check and the look come from the same frame.
        Timeline tl = frame;
        look = (tl != null ? tl.look : viewerLook).withSky(exportSky, exportSkyColor);
    }

    /** Clears the state if the given driver is the attached one, then drops the frame. */
    static void detach(PlaybackController driver){
        // Only the attached driver clears the binding, so detaching a stale driver leaves a newer
        // one in place; the frame is dropped either way.
        if (ReplayState.driver == driver){
            ReplayState.driver = null;
            project = null;
        }
        setFrame(null, false);
    }

    /** Advances the attached driver to the current time. */
    public static void tick(){
        // A local copy keeps a concurrent detach from nulling the driver between the check and the
        // call.
        PlaybackController currentDriver = driver;
        if (currentDriver == null) return;
        currentDriver.sampleAt(System.nanoTime());
    }

    /** True while a frame is set. */
    public static boolean hasFrame(){ return frame != null; }

    /** The project of the attached driver, null when none is attached. */
    public static Project getProject(){ return project; }

    /** The last sampled authoring frame. */
    public static Timeline getFrame(){ return frame; }

    /** The current frame, or null when there is none or it has no camera position. */
    public static Timeline getActiveFrame(){
        Timeline tl = frame;
        return tl == null || !tl.hasCameraPosition() ? null : tl;
    }

    public static ReplayEntityFilter getOverrides(){ return overrides; }

    /** The FOV of the active frame, or {@code NaN} when there is no active frame. */
    public static double getFov(){
        Timeline tl = getActiveFrame();
        return tl == null ? Double.NaN : tl.fov;
    }

    /** The camera roll of the active frame in radians, {@code 0} when there is no active frame or no roll component. */
    public static float getCameraRoll(){
        Timeline tl = getActiveFrame();
        // Roll is the third rotation entry, in degrees; for example 90 becomes about 1.5708
        // radians.
        return tl == null || tl.cameraRotation == null || tl.cameraRotation.length <= 2 ? 0f : (float) Math.toRadians(tl.cameraRotation[2]);
    }

    /** True while a frame is set in editing mode. */
    public static boolean isEditing(){ return editing; }

    /** Resolves the hide-GUI flag from the frame's HUD setting, remembering the vanilla value while the frame overrides it. */
    public static boolean resolveHudVisible(boolean vanillaHideGui){
        // 1. A HUD setting saved on the frame wins.
        Timeline tl = frame;
        // 2. Otherwise the remembered vanilla value is restored once, else the vanilla value is used.
        Boolean showHud = tl == null ? null : tl.showHud;
        // The remembered vanilla value is handed back once and then cleared, so later calls follow
        // the live vanilla value again.
        if (showHud == null){
            Boolean hideGui = viewerHideGui;
            viewerHideGui = null;
            return hideGui == null ? vanillaHideGui : hideGui;
        }
        // Only the first vanilla value seen while a frame overrides the HUD is kept, so the
        // viewer's own setting is what gets restored.
        if (viewerHideGui == null) viewerHideGui = vanillaHideGui;
        return !showHud;
    }

    /** Whether the recorded path overlay should draw this frame. */
    public static boolean isPathVisible(){
        // The path stays hidden without a project, even in edit mode.
        return pathVisible && project != null;
    }

}
