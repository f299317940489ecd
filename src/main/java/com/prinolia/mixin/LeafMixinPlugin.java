/*
 * Mixin asks shouldApplyMixin once for each mixin listed in the config and passes the fully
 * qualified mixin name. The answer comes from flags fixed when this class initialises (loaded
 * mods, system properties, FeatureToggle switches), plus two properties that are read again on
 * each call. The checks run top to bottom and the first match returns, so the debug group switches
 * override every dependency gate below them. Target-class probes live in the nested Targets holder
 * and look for .class resources instead of loading classes. The remaining plugin callbacks do
 * nothing.
 */
package com.prinolia.mixin;

import com.prinolia.config.FeatureToggle;
import com.prinolia.platform.Platform;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Gates optional mixins on their dependency mods and on the classes those
 * mixins patch actually existing in the running Minecraft. Debug switches can
 * turn off whole groups of Leaf's own mixins. Everything else returns true,
 * so core mixins keep their normal behaviour.
 */
public class LeafMixinPlugin implements IMixinConfigPlugin {

    /**
     * Mod presence is read once, during class initialisation, and reused for every
     * shouldApplyMixin call.
     */
    private static final boolean HAS_LITHIUM = Platform.isModLoaded("lithium");
    private static final boolean HAS_MODERN_FIX = Platform.isModLoaded("modernfix");
    // Entity Texture Features optional: gate the ETF-id cache on its presence.
    private static final boolean HAS_ETF = Platform.isModLoaded("entity_texture_features");
    private static final boolean HAS_IMMEDIATELYFAST = Platform.isModLoaded("immediatelyfast");

    /**
     * Defaults to on: an unset leaf.lod passes propertyOn, so only 0 or false turns the far-field
     * LOD mixins off.
     */
    private static final boolean LOD_ENABLED = propertyOn("leaf.lod");
    // Far-field LOD mixins need Sodium 0.9.x.
    private static final boolean HAS_SODIUM_09 = sodium09();

    /**
     * A missing property returns true, because null matches neither test, so features default to
     * on. Only 0, or false in any letter case such as -Dleaf.x=FALSE, turns a feature off.
     */
    private static boolean propertyOn(String key) {
        try {
            String v = System.getProperty(key);
            return !"0".equals(v) && !"false".equalsIgnoreCase(v);
        } catch (Throwable t) {
            // If reading the property throws, for example with a SecurityException, the feature
            // counts as enabled.
            return true;
        }
    }

    /**
     * Needs a loaded sodium mod and a version string that starts with 0.9. including the dot:
     * 0.9.2 passes, while 0.10.0 and a bare 0.9 fail.
     */
    private static boolean sodium09() {
        try {
            if (!Platform.isModLoaded("sodium")) return false;
            String version = Platform.modVersion("sodium");
            // A missing version is logged here, and the null check on the return still yields
            // false.
            if (version == null)
                System.err.println("[PrinoLia] Far-field LOD disabled: Sodium version unavailable");
            return version != null && version.startsWith("0.9.");
        } catch (Throwable t) {
            // Any failure in the loader query disables LOD instead of stopping plugin startup.
            System.err.println("[PrinoLia] Far-field LOD disabled: Sodium version check failed: " + t);
            return false;
        }
    }

    /**
     * Nothing to set up, because all state lives in static fields.
     */
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }

    /** True if the given class-path resource (slash-separated path) exists. */
    private static boolean isResourcePresent(String resourcePath) {
        try {
            // getResource only locates the .class file and does not define the class, so probing a
            // Minecraft class here does not load it before mixins can transform it. Any exception
            // counts as absent.
            return LeafMixinPlugin.class.getClassLoader().getResource(resourcePath) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Per-class gates, evaluated once at startup (a single cheap resource probe each). */
    private static final class Targets {
        // Each gate probes the intermediary, Yarn and Mojang names of its target class.
        static final boolean HAS_LUNAR_WORLD_VIEW =
            isResourcePresent("net/minecraft/class_5424.class") ||
            isResourcePresent("net/minecraft/world/LunarWorldView.class") ||
            isResourcePresent("net/minecraft/world/level/LevelTimeAccess.class");
        /**
         * Targets is initialised by the JVM the first time any of its fields is read, so these
         * gates are computed together when shouldApplyMixin first reaches a Targets check, not
         * when the plugin loads. For the fog renderer, any one of four names is enough, including
         * two Mojang-style paths.
         */
        static final boolean HAS_BACKGROUND_RENDERER =
            isResourcePresent("net/minecraft/class_758.class") ||
            isResourcePresent("net/minecraft/client/render/BackgroundRenderer.class") ||
            isResourcePresent("net/minecraft/client/renderer/fog/FogRenderer.class") ||
            isResourcePresent("net/minecraft/client/renderer/FogRenderer.class");
        /**
         * True when any of four candidate names exists, including the ExperienceBarRenderer
         * variant.
         */
        static final boolean HAS_EXPERIENCE_BAR_CLASS =
            isResourcePresent("net/minecraft/class_11224.class") ||
            isResourcePresent("net/minecraft/client/gui/hud/bar/ExperienceBar.class") ||
            isResourcePresent("net/minecraft/client/gui/contextualbar/ExperienceBar.class") ||
            isResourcePresent("net/minecraft/client/gui/contextualbar/ExperienceBarRenderer.class");
        /**
         * The same any-of-three probe pattern, applied to the timeline tags class.
         */
        static final boolean HAS_TIMELINE_REGISTRY =
            isResourcePresent("net/minecraft/class_12300.class") ||
            isResourcePresent("net/minecraft/registry/tag/TimelineTags.class") ||
            isResourcePresent("net/minecraft/tags/TimelineTags.class");
    }

    // Debug switches that turn off groups of Leaf's own mixins, evaluated once at startup.
    private static final boolean DEBUG_DISABLE_PERFMIXINS = FeatureToggle.getInstance().isDisabled("mixins/perf", "leaf.debug.disableperfmixins");
    /**
     * For each group, FeatureToggle.isDisabled receives a toggle path and a system property name,
     * and the result is kept in a static final for the whole run.
     */
    private static final boolean DEBUG_DISABLE_WORLDHOOKS = FeatureToggle.getInstance().isDisabled("mixins/world", "leaf.debug.disableworldhooks");
    private static final boolean DEBUG_DISABLE_RENDERHOOKS = FeatureToggle.getInstance().isDisabled("mixins/render", "leaf.debug.disablerenderhooks");
    /**
     * Unlike the groups above, these two read the property directly and react only to the exact
     * value 1, so true or yes leave the mixins on.
     */
    private static final boolean DEBUG_DISABLE_SHADERPREWARM = "1".equals(System.getProperty("leaf.debug.disableshaderprewarm"));
    private static final boolean DEBUG_DISABLE_FONTSELECT = "1".equals(System.getProperty("leaf.debug.disablefontselect"));

    // Mixin class names (package stripped) by debug toggle group.
    private static final Set<String> PERF_MIXINS = Set.of(
        "EntityLabelCullMixin", "EntityShadowCaptureMixin", "EntityShadowCullMixin",
        "EntityShadowCullRenderStateMixin", "GoalSelectorCacheMixin",
        "InGameHudThrottleMixin", "ParticleManagerCapMixin",
        "SodiumNvidiaWorkaroundBypassMixin", "TextBatchSortSkipMixin", "NameTagBatchMixin",
        "NameTagBatchFlushMixin", "FontDrawBatchCacheMixin", "NameTagMemoMixin", "EtfIdCacheMixin",
        "SharedFrameFenceMixin", "SharedFrameFenceFlipMixin",
        "ItemQuadCacheMixin", "ScoreboardExtractCacheMixin", "ShadowExtractCacheMixin",
        "EntityDispatchCacheMixin", "FogBufferSkipMixin", "GuiFrameReuseMixin",
        "GuiExtractSkipMixin", "HudRenderSkipMixin", "ToastRenderSkipMixin",
        "FontWidthCacheMixin", "RedundantClearSkipMixin", "ParallelExtractMixin",
        "EntityPrefetchStateMixin", "GlowingMemoMixin", "SingleFramebufferBindMixin",
        "DsaCapabilityMixin", "GlTextureIdAccessor", "DsaClearMixin",
        "BufferBuilderBulkWriteMixin", "UpsideDownMemoMixin", "NarratorRedundantClearMixin",
        "OutlineSkipMixin", "OutlineWriteTrackMixin",
        "SodiumLodSectionManagerMixin", "SodiumLodTaskMixin",
        "SodiumLodRenderContextMixin", "SodiumLodBlockRendererMixin",
        "ShaderPrewarmManagerMixin", "ShaderPrewarmDeviceMixin", "ShaderPrewarmTickMixin",
        "ShaderPrewarmFontMixin", "FontSelectProvidersMixin");
    /**
     * Set.of rejects duplicates, so a name listed twice within one group throws when this class
     * initialises.
     */
    private static final Set<String> WORLD_MIXINS = Set.of(
        "ClientWorldMixin", "LunarWorldViewMixin", "FogCustomizerMixin",
        "BlockRenderViewMixin", "ClientPlayerEntityDynamicLightMixin",
        "EntityRendererLightMixin", "WorldRendererLightMixin",
        "TimeChangerDimensionMixin", "TimeChangerWorldRendererMixin",
        "TimeChangerBackgroundRendererMixin", "TimeChangerClockMixin",
        "WorldSyncEntityMixin");
    /**
     * Entries are simple class names, compared after isInGroup strips the package, so a mixin
     * moved to another package stays in its group.
     */
    private static final Set<String> RENDER_MIXINS = Set.of(
        "ItemEntityRendererMixin", "ScoreboardMixin", "HurtCamMixin",
        "ChatScreenActionsMixin", "ChatWindowsMixin",
        "ChatListenerSourceMixin",
        "VanillaHudInGameMixin", "VanillaChatPositionMixin", "VanillaBossBarPositionMixin",
        "InGameHudTotemMixin", "OverlayTextureMixin", "HeldItemRendererMixin",
        "CameraMixin", "GameRendererMixin", "PlayerRendererMixin",
        "GuiGraphicsAccessor",
        "TitleModButtonMixin", "TitlePipBlitMixin", "TitlePipRecordMixin",
        "ConnectScreenReconnectMixin", "DisconnectedScreenReconnectMixin",
        "RealmsConnectReconnectMixin", "EmoteModelMixin", "EmoteRendererMixin",
        "EmoteBendPartMixin", "EmoteHandMixin");

    /** Whether the mixin's simple class name (package stripped) is in the group. */
    private static boolean isInGroup(String mixinClassName, Set<String> group) {
        int dot = mixinClassName.lastIndexOf('.');
        // Example: com.prinolia.mixin.HurtCamMixin becomes HurtCamMixin, and a name without a dot
        // is used whole.
        String shortName = dot >= 0 ? mixinClassName.substring(dot + 1) : mixinClassName;
        return group.contains(shortName);
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Group switches come first, so a disabled group wins over every gate below. For instance,
        // EtfIdCacheMixin stays off under the perf switch even when Entity Texture Features is
        // loaded.
        if (DEBUG_DISABLE_PERFMIXINS && isInGroup(mixinClassName, PERF_MIXINS)) return false;
        if (DEBUG_DISABLE_WORLDHOOKS && isInGroup(mixinClassName, WORLD_MIXINS)) return false;
        if (DEBUG_DISABLE_RENDERHOOKS && isInGroup(mixinClassName, RENDER_MIXINS)) return false;
        // This substring match with a leading dot covers every mixin whose simple name begins with
        // ShaderPrewarm, such as ShaderPrewarmTickMixin.
        if (DEBUG_DISABLE_SHADERPREWARM && mixinClassName.contains(".ShaderPrewarm")) return false;
        // The leading dot makes this an exact match on the simple name.
        if (DEBUG_DISABLE_FONTSELECT && mixinClassName.endsWith(".FontSelectProvidersMixin")) return false;

        // This is a suffix match without a dot, and the mixin applies only when Entity Texture
        // Features is loaded.
        if (mixinClassName.endsWith("EtfIdCacheMixin")) return HAS_ETF;
        // Name-tag batching and the text-layout cache can each be switched off by property.
        if (mixinClassName.contains(".NameTagBatch"))
            return !HAS_IMMEDIATELYFAST && propertyOn("leaf.nameTagBatch");
        // propertyOn is called again each time this mixin is evaluated rather than cached, and an
        // unset leaf.textLayoutCache means the mixin applies.
        if (mixinClassName.endsWith("FontDrawBatchCacheMixin"))
            return propertyOn("leaf.textLayoutCache");
        // All four SodiumLod mixins need leaf.lod not set to 0 or false and a Sodium 0.9.x
        // version; if either is missing, every one of them is dropped.
        if (mixinClassName.contains(".SodiumLod"))
            return LOD_ENABLED && HAS_SODIUM_09;
        // These need the level time-access target class to exist.
        if (mixinClassName.endsWith("LunarWorldViewMixin") ||
            mixinClassName.endsWith("TimeChangerDimensionMixin") ||
            mixinClassName.endsWith("TimeChangerWorldRendererMixin")) {
            // Reading Targets here triggers the one-time resource probes if they have not run yet.
            return Targets.HAS_LUNAR_WORLD_VIEW;
        }
        if (mixinClassName.endsWith("ExperienceBarMixin")) {
            // When no experience bar class name resolves, this mixin is skipped.
            return Targets.HAS_EXPERIENCE_BAR_CLASS;
        }
        // Returning here, before any probe, means this mixin always applies.
        if (mixinClassName.endsWith("RegistryLoaderTimelineFixMixin")) return true;

        // Needs both the time-access and the fog renderer targets.
        if (mixinClassName.endsWith("TimeChangerBackgroundRendererMixin"))
            return Targets.HAS_LUNAR_WORLD_VIEW && Targets.HAS_BACKGROUND_RENDERER;
        // Skipped when Lithium or ModernFix is loaded.
        if (mixinClassName.endsWith("GoalSelectorCacheMixin"))
            return !HAS_LITHIUM && !HAS_MODERN_FIX;
        // Any mixin not matched above applies, including names that are in no group.
        return true;
    }

    /**
     * These callbacks leave target sets and class nodes untouched before and after application.
     */
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    /**
     * A null list means the plugin contributes no mixins beyond those named in the config.
     */
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
