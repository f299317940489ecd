/*
 * Draws Blockbench cosmetic models on a player by building a PoseStack transform from head yaw,
 * body yaw, head tilt, walk pitch and sneak state, then passing the model to BBModelRenderer.
 * Every public overload, local or remote, ends in the same private tryRender and fills in defaults
 * for what it does not take: body yaw equals head yaw, zero tilt and pitch, not sneaking, no
 * custom variant, scale 1 and zero offsets. The local path reads six slots from
 * PrinoLia.cosmeticsManager. tryRender looks up the catalog entry, sends spec1 entries to
 * BBModelCosmeticBoneRenderer, and otherwise resolves a BBModelInstance and composes anchor,
 * offsets, rotations and scale. Head attachments are drawn twice, the second copy mirrored on X,
 * and attachment names and the error prefix come from a string table decoded lazily by
 * decodeString.
 */
package com.prinolia.bbmodel;

import com.prinolia.model.CosmeticManager;
import com.prinolia.util.render.LeafBuffers;
import com.prinolia.util.render.RenderUtil;
import com.prinolia.PrinoLia;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;

/**
 * Rendu 3D des cosmétiques Blockbench équipés, partagé entre le joueur local
 * et les joueurs distants.
 */
public final class BBModelEquippedRenderer {

    /**
     * Only static helpers are exposed, so the private constructor keeps the class from being
     * instantiated.
     */
    private BBModelEquippedRenderer() {}

    /** Local : rend tout ce que le joueur a équipé. */
    public static void tryRenderLocal(PoseStack pose, LeafBuffers leaf, int packedLight, float yRotDeg) {
        // Passing the same angle as head and body yaw makes the head-minus-body delta zero, so the
        // arm branch adds no extra head turn.
        tryRenderLocal(pose, leaf, packedLight, yRotDeg, yRotDeg, 0f);
    }

    /** Local avec séparation corps/tête + inclinaison. */
    public static void tryRenderLocal(PoseStack pose, LeafBuffers leaf, int packedLight,
                                      float yaw, float bodyYaw, float bobDeg) {
        // Walk pitch 0 and sneaking false select the branches in tryRender that apply neither the
        // pitch transform nor the sneak lowering and tilt.
        tryRenderLocal(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, 0f, false);
    }

    /** Local : tout ce que le joueur a équipé, avec split yaw/tilt/pitch/sneak. */
    public static void tryRenderLocal(PoseStack pose, LeafBuffers leaf, int packedLight,
                                      float yaw, float bodyYaw, float bobDeg,
                                      float walkPitchDeg, boolean sneaking) {
        // Without a cosmetic manager there are no slots to read, so nothing is drawn for the local
        // player.
        CosmeticManager cm = PrinoLia.cosmeticsManager;
        if (cm == null) return;
        // Slots are drawn in this order (wings, hat, cape, face, aura, pet), each with its own
        // push/pop, and a slot whose id is null or empty returns at once inside tryRender; custom
        // overrides are always off for the local player.
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, cm.getWingsId(), false);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, cm.getHatId(), false);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, cm.getCapeId(), false);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, cm.getFaceId(), false);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, cm.getAuraId(), false);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, cm.getPetId(), false);
    }

    /** Remote : rend un cosmétique bbmodel sur le joueur cible. */
    public static void tryRenderRemote(PoseStack pose, LeafBuffers leaf, int packedLight,
                                       float yaw, String cosmeticName) {
        // The single-cosmetic remote form uses yaw for both head and body, with no tilt, pitch,
        // sneak or custom overrides.
        tryRender(pose, leaf, packedLight, yaw, yaw, 0f, 0f, false, cosmeticName, false);
    }

    /** Remote : rend a + b + cape. */
    public static void tryRenderRemote(PoseStack pose, LeafBuffers leaf, int packedLight,
                                       float yaw, String a, String b, String capeId) {
        // Defaults customOverrides to false, which in tryRender disables the extra vertical lift
        // for the matching attachment.
        tryRenderRemote(pose, leaf, packedLight, yaw, a, b, capeId, false);
    }

    /** Remote : + gate des overrides custom. */
    public static void tryRenderRemote(PoseStack pose, LeafBuffers leaf, int packedLight,
                                       float yaw, String a, String b, String capeId, boolean customOverrides) {
        // Reuses yaw as body yaw with zero tilt before delegating to the fuller overload.
        tryRenderRemote(pose, leaf, packedLight, yaw, yaw, 0f, a, b, capeId, customOverrides);
    }

    /** Remote avec séparation corps/tête + inclinaison + gate des overrides custom. */
    public static void tryRenderRemote(PoseStack pose, LeafBuffers leaf, int packedLight,
                                       float yaw, float bodyYaw, float bobDeg,
                                       String a, String b, String capeId, boolean customOverrides) {
        // Adds walk pitch 0 and sneaking false, the neutral pose.
        tryRenderRemote(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, 0f, false, a, b, capeId, customOverrides);
    }

    /** Remote avec split yaw/tilt/pitch/sneak complet + gate des overrides custom. */
    public static void tryRenderRemote(PoseStack pose, LeafBuffers leaf, int packedLight,
                                       float yaw, float bodyYaw, float bobDeg,
                                       float walkPitchDeg, boolean sneaking,
                                       String a, String b, String capeId, boolean customOverrides) {
        // Adds a null face id, which tryRender skips through its null/empty check, so only a, b
        // and cape are drawn.
        tryRenderRemoteWithFace(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking,
                a, b, capeId, null, customOverrides);
    }

    /** Remote, split complet + visage dédié. */
    public static void tryRenderRemoteWithFace(PoseStack pose, LeafBuffers leaf, int packedLight,
                                               float yaw, float bodyYaw, float bobDeg,
                                               float walkPitchDeg, boolean sneaking,
                                               String a, String b, String capeId, String faceId,
                                               boolean customOverrides) {
        // Each of the four slots is rendered independently; an exception in one is caught and
        // logged inside tryRender, so the remaining slots still draw.
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, a, customOverrides);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, b, customOverrides);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, capeId, customOverrides);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, faceId, customOverrides);
    }

    /**
     * Remote, split complet + overrides custom par slot : identifiant custom,
     * échelle, puis décalages X/Y/Z.
     */
    public static void tryRenderRemoteWithFaceCustom(PoseStack pose, LeafBuffers leaf, int packedLight,
                                                     float yaw, float bodyYaw, float bobDeg,
                                                     float walkPitchDeg, boolean sneaking,
                                                     String a, String b, String capeId, String faceId,
                                                     String customA, float scaleA, float offsetXA, float offsetYA, float offsetZA,
                                                     String customB, float scaleB, float offsetXB, float offsetYB, float offsetZB,
                                                     String customCape, float scaleC, float offsetXC, float offsetYC, float offsetZC,
                                                     String customFace, float scaleF, float offsetXF, float offsetYF, float offsetZF,
                                                     boolean customOverrides) {
        // Each slot carries its own variant, scale and X/Y/Z offsets; a scale of 0 or less becomes
        // 1 inside tryRender, and offsets are in 1/16 units, so offsetYA 8 moves that slot up by
        // 0.5.
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, a, customOverrides, customA, scaleA, offsetXA, offsetYA, offsetZA);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, b, customOverrides, customB, scaleB, offsetXB, offsetYB, offsetZB);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, capeId, customOverrides, customCape, scaleC, offsetXC, offsetYC, offsetZC);
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, faceId, customOverrides, customFace, scaleF, offsetXF, offsetYF, offsetZF);
    }

    /** true si {@code itemId} est un cosmétique Blockbench. */
    public static boolean isBBModelCosmetic(String itemId) {
        // Null or empty ids are rejected before the catalog is consulted.
        if (itemId == null || itemId.isEmpty()) return false;
        try {
            // Any exception thrown by the catalog lookup is swallowed and reported as false rather
            // than propagated to the caller.
            return CosmeticsCatalog.isBBModel(itemId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Convenience form without per-slot customisation: null variant, scale 1 and zero offsets.
     */
    private static void tryRender(PoseStack pose, LeafBuffers leaf, int packedLight,
                                  float yaw, float bodyYaw, float bobDeg,
                                  float walkPitchDeg, boolean sneaking,
                                  String cosmeticId, boolean customOverrides) {
        // Scale 1f here is the identity factor in totalScale, and null variant lets the entry
        // resolve its default key, URL and hash.
        tryRender(pose, leaf, packedLight, yaw, bodyYaw, bobDeg, walkPitchDeg, sneaking, cosmeticId, customOverrides, null, 1f, 0f, 0f, 0f);
    }

    /**
     * Rend un cosmétique bbmodel équipé. Les erreurs de rendu sont écrites sur
     * la sortie d'erreur.
     *
     * @param yaw       angle de la tête
     * @param bodyYaw   angle du corps
     * @param bobDeg    inclinaison de la tête (bras sans pitch)
     * @param walkPitchDeg pitch du corps
     * @param customOverrides gate des overrides custom
     * @param variant   identifiant custom du slot (peut être {@code null})
     * @param scale     échelle custom (valeur ≤ 0 = 1)
     * @param offsetX   décalage custom X (grille /16)
     * @param offsetY   décalage custom Y (grille /16)
     * @param offsetZ   décalage custom Z (grille /16)
     */
    private static void tryRender(PoseStack pose, LeafBuffers leaf, int packedLight,
                                  float yaw, float bodyYaw, float bobDeg,
                                  float walkPitchDeg, boolean sneaking,
                                  String cosmeticId, boolean customOverrides,
                                  String variant, float scale, float offsetX, float offsetY, float offsetZ) {
        // Empty slots are common and return before any catalog or registry work.
        if (cosmeticId == null || cosmeticId.isEmpty()) return;
        try {
            // Non-Blockbench ids are left to other renderers; only catalog entries flagged as
            // bbmodel continue.
            if (!CosmeticsCatalog.isBBModel(cosmeticId)) return;
            CosmeticsCatalog.Entry entry = CosmeticsCatalog.get(cosmeticId);
            if (entry == null) return;
            // spec1 entries are handed off completely to the bone renderer with the raw scale and
            // offsets, so none of the head scale, lift, pivot rotation or mirror copy below
            // applies to them.
            if (entry.spec1()) {
                BBModelCosmeticBoneRenderer.renderSpec1(pose, leaf, packedLight, null, entry, variant, scale, offsetX, offsetY, offsetZ, true);
                return;
            }
            // The variant picks which key, URL and SHA-256 the entry resolves, so a custom variant
            // can load a different model from the base one.
            BBModelInstance instance = BBModelRegistry.getOrFetch(
                    entry.resolvedBbmodelKey(variant), entry.resolvedBbmodelUrl(variant), entry.resolvedBbmodelSha256(variant));
            // When the variant lookup yields nothing, the base model of the entry is tried under
            // the cosmetic id itself before giving up for this frame.
            if (instance == null) instance = BBModelRegistry.getOrFetch(cosmeticId, entry.bbmodelUrl, entry.bbmodelSha256); // fallback bbmodel de base
            if (instance == null) return;

            // Guards against zero or negative scales that would collapse or invert the model:
            // scale 0 gives 1, scale 1.5 stays 1.5.
            float customScale = scale > 0f ? scale : 1f;

            // Rendering needs a live client and game renderer; without them the method returns
            // before touching the pose stack.
            var mc = Minecraft.getInstance();
            if (mc == null) return;
            if (mc.gameRenderer == null) return;

            // The anchor is a three-element X/Y/Z offset for the attachment point; it is used by
            // the non-pitched arm branch, the non-arm branch and the mirror copy, but not by the
            // pitched arm branch.
            float[] anchor = BBModelRenderer.attachmentOffset(entry.attachment);

            // The attachment name compared against is fetched through decodeString, which caches
            // it after the first call.
            boolean isHead = decodeString(25226, 14057).equals(entry.attachment);
            // An attachment counts as an arm if it matches any of three decoded names; arm
            // attachments follow head yaw, body yaw and tilt instead of the plain body transform.
            boolean isArm = decodeString(25227, -15808).equals(entry.attachment)
                    || decodeString(25230, -27949).equals(entry.attachment)
                    || decodeString(25231, -23819).equals(entry.attachment);
            // Head attachments are enlarged by 1.3 and given an extra 15 degree yaw about the
            // pivot below; other attachments use 1.0 and 0.
            float headScale = isHead ? 1.3f : 1.0f;
            float headYawOffsetY = isHead ? 15.0f : 0.0f;
            // Pivot de la rotation supplémentaire appliquée sous l'échelle.
            float px = 0.4625f, py = 0.3125f, pz = -0.19125f;
            // The lift is only applied when the caller enables custom overrides and the attachment
            // matches this one decoded name, so local rendering never gets it.
            boolean firstFix = customOverrides
                    && decodeString(25224, -14832).equals(entry.attachment);
            // Rehausse verticale pour cet attachement avec overrides custom.
            float lift = firstFix ? 0.2f : 0f;

            // All three factors multiply: a head entry with entry.scale 0.8 and custom scale 2
            // gives 1.3 × 0.8 × 2 = 2.08.
            float totalScale = headScale * entry.scale * customScale;
            // Every transform below is scoped to this push and undone by the popPose after
            // rendering, so each slot starts from the caller's pose.
            pose.pushPose();

            if (isArm) {
                // A non-zero walk pitch takes a separate arm path that places the arm from pitch
                // and yaw directly instead of rotating through the neck pivot.
                if (walkPitchDeg != 0f) {
                    // Bras avec pitch : position calculée dans le repère monde à partir du yaw.
                    float renderBobX = (float)Math.toRadians(walkPitchDeg);
                    float armYawT = (float)Math.toRadians(yaw);
                    float bobDirX = (float)Math.cos(renderBobX);
                    float bobDirZ = (float)Math.sin(renderBobX);
                    // Worked example: walkPitchDeg 90 gives bobDirX 0 and bobDirZ 1, so ers1 =
                    // 0.85 and ers2 = -0.6.
                    float ers1 = bobDirX * 1.95f + bobDirZ * 0.85f;
                    float ers2 = -bobDirZ * 0.6f + bobDirX * 0.3f;
                    float armSin = (float)Math.sin(armYawT);
                    float armCos = (float)Math.cos(armYawT);
                    // The horizontal reach is turned around the yaw: with yaw 0, armSin is 0 and
                    // armCos is 1, so tx1 = 0 and tx2 = 0.6 for ers2 = -0.6.
                    float tx1 = armSin * ers2, tx2 = -armCos * ers2;
                    // Positions are applied before any rotation, so they are in the caller's
                    // frame, and the optional lift is added to the height.
                    pose.translate(tx1, ers1 + lift, tx2);
                    // Catalog and custom offsets are summed and divided by 16: entry.offsetX 2
                    // plus offsetX 6 gives 0.5.
                    pose.translate((entry.offsetX + offsetX) / 16f, (entry.offsetY + offsetY) / 16f, (entry.offsetZ + offsetZ) / 16f);
                    // Rotations come after the translations, so they turn the model in place
                    // around its placed origin.
                    RenderUtil.rotate(pose, Axis.YP.rotationDegrees(180f - yaw));
                    RenderUtil.rotate(pose, Axis.XP.rotationDegrees(-walkPitchDeg));
                    if (entry.rotationY != 0f) RenderUtil.rotate(pose, Axis.YP.rotationDegrees(entry.rotationY));
                } else {
                    // Without walk pitch, the arm is first turned by the head yaw, then by the
                    // head-minus-body delta after moving to the neck.
                    RenderUtil.rotate(pose, Axis.YP.rotationDegrees(180f - yaw));
                    // Sneaking first lowers the whole attachment by 0.125, then tilts it 28.6479
                    // degrees about a pivot 0.75 above the current origin, which the
                    // translate-rotate-translate pattern keeps in place.
                    if (sneaking) pose.translate(0f, -0.125f, 0f);
                    if (sneaking) {
                        // Accroupi : inclinaison du corps autour de la taille.
                        pose.translate(0f, 0.75f, 0f);
                        RenderUtil.rotate(pose, Axis.XP.rotationDegrees(28.6479f));
                        pose.translate(0f, -0.75f, 0f);
                    }
                    // Moving up 1.5 puts the origin at the rotation pivot for the head yaw delta
                    // and tilt; the anchor translation below subtracts 1.5 again so the net height
                    // is anchor[1] plus lift and offsets.
                    pose.translate(0f, 1.5f, 0f);
                    // Body yaw is folded into the earlier 180 - yaw rotation, so only the
                    // difference is applied here; equal yaws skip it.
                    float headYawDelta = yaw - bodyYaw;
                    if (headYawDelta != 0f) {
                        RenderUtil.rotate(pose, Axis.YP.rotationDegrees(headYawDelta));
                    }
                    if (bobDeg != 0f) {
                        RenderUtil.rotate(pose, Axis.XP.rotationDegrees(-bobDeg));
                    }
                    // Anchor, summed offsets in 1/16 units and lift form one translation; for
                    // example anchor[1] 1.6 with no offset ends 0.1 above the pivot, 1.6 above the
                    // starting origin.
                    pose.translate(anchor[0] + (entry.offsetX + offsetX) / 16f,
                            anchor[1] - 1.5f + lift + (entry.offsetY + offsetY) / 16f,
                            anchor[2] + (entry.offsetZ + offsetZ) / 16f);
                    if (entry.rotationY != 0f) RenderUtil.rotate(pose, Axis.YP.rotationDegrees(entry.rotationY));
                }
            } else {
                // The two yaw rotations add to 360 - yaw, so the non-arm attachment faces -yaw;
                // the body yaw and tilt arguments are not used on this path.
                RenderUtil.rotate(pose, Axis.YP.rotationDegrees(180f));
                RenderUtil.rotate(pose, Axis.YP.rotationDegrees(180f - yaw));
                if (sneaking) pose.translate(0f, -0.125f, 0f);
                // Walk pitch tilts the attachment about the current origin and then shifts it down
                // 1.0 and forward 0.3 in the tilted frame.
                if (walkPitchDeg != 0f) {
                    RenderUtil.rotate(pose, Axis.XP.rotationDegrees(-walkPitchDeg));
                    pose.translate(0f, -1.0f, 0.3f);
                }
                if (sneaking) {
                    // Accroupi : inclinaison du corps autour de la taille.
                    pose.translate(0f, 0.75f, 0f);
                    RenderUtil.rotate(pose, Axis.XP.rotationDegrees(28.6479f));
                    pose.translate(0f, -0.75f, 0f);
                }
                // Head attachments place the anchor with X negated; the mirror copy below uses the
                // un-negated anchor X, so the two copies sit on opposite sides.
                float anchorX = isHead ? -anchor[0] : anchor[0];
                pose.translate(anchorX, anchor[1] + lift, anchor[2]);
                pose.translate((entry.offsetX + offsetX) / 16f, (entry.offsetY + offsetY) / 16f, (entry.offsetZ + offsetZ) / 16f);
                if (entry.rotationY != 0f) RenderUtil.rotate(pose, Axis.YP.rotationDegrees(entry.rotationY));
            }

            // Scaling happens after all placement, so scale changes model size but not the anchor
            // or offset distances.
            pose.scale(totalScale, totalScale, totalScale);
            // Only head attachments get the extra 15 degree yaw, applied about the fixed pivot
            // (px, py, pz) in the scaled frame so the model turns around that point.
            if (headYawOffsetY != 0f) {
                pose.translate(px, py, pz);
                RenderUtil.rotate(pose, Axis.YP.rotationDegrees(headYawOffsetY));
                pose.translate(-px, -py, -pz);
            }
            // The false flag is passed identically for both head copies.
            BBModelRenderer.renderSpec0(instance, entry, pose, leaf, packedLight, false);
            pose.popPose();

            // Non-head attachments are drawn once; only heads continue to the mirrored second
            // copy.
            if (!isHead) return;

            // Seconde copie, miroir sur X.
            pose.pushPose();
            // The mirror copy repeats the non-arm chain of yaw, sneak lowering, walk pitch and
            // sneak tilt so it moves with the first copy, but it does not add the lift.
            RenderUtil.rotate(pose, Axis.YP.rotationDegrees(180f));
            RenderUtil.rotate(pose, Axis.YP.rotationDegrees(180f - yaw));
            if (sneaking) pose.translate(0f, -0.125f, 0f);
            if (walkPitchDeg != 0f) {
                RenderUtil.rotate(pose, Axis.XP.rotationDegrees(-walkPitchDeg));
                pose.translate(0f, -1.0f, 0.3f);
            }
            if (sneaking) {
                pose.translate(0f, 0.75f, 0f);
                RenderUtil.rotate(pose, Axis.XP.rotationDegrees(28.6479f));
                pose.translate(0f, -0.75f, 0f);
            }
            // Uses the anchor as given, opposite to the negated anchor X of the first head copy.
            pose.translate(anchor[0], anchor[1], anchor[2]);
            // The X offset is negated so custom and catalog offsets mirror across the model's X
            // axis.
            pose.translate(-(entry.offsetX + offsetX) / 16f, (entry.offsetY + offsetY) / 16f, (entry.offsetZ + offsetZ) / 16f);
            // The extra yaw is negated so the mirrored copy turns the opposite way.
            if (entry.rotationY != 0f) RenderUtil.rotate(pose, Axis.YP.rotationDegrees(-entry.rotationY));
            // The negative X scale mirrors the geometry; the 15 degree pivot rotation after it is
            // therefore also mirrored relative to the first copy.
            pose.scale(-1f * totalScale, 1f * totalScale, 1f * totalScale);
            if (headYawOffsetY != 0f) {
                pose.translate(px, py, pz);
                RenderUtil.rotate(pose, Axis.YP.rotationDegrees(headYawOffsetY));
                pose.translate(-px, -py, -pz);
            }
            BBModelRenderer.renderSpec0(instance, entry, pose, leaf, packedLight, false);
            pose.popPose();
        } catch (Exception e) {
            // Any exception from lookup, fetch or rendering is reported on stderr with a decoded
            // prefix, and the method returns without drawing the rest of this slot.
            System.err.println(decodeString(25225, 21593) + e);
        }
    }

    /**
     * Holds the still-encoded strings unpacked by the static initializer, indexed 0 to 5.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings; a null entry means that string has not been decoded
     * yet.
     */
    private static final String[] decodedStrings;

    // Table des chaînes chiffrées, déchiffrées à la demande par decodeString.
    static {
        // The table has room for six strings, one per index that decodeString can compute from the
        // call sites in this class.
        String[] unpacked = new String[6];
        int count = 0;
        // Each packed part is paired with the same position in firstLengths and keys.
        String[] packed = {"", ""};
        int[] firstLengths = {8, 10};
        int[] keys = {36, 41};
        int[] masks = {54, 106, 53, 7, 80, 44, 11};
        // Each part is cut into chunks: the first chunk length comes from firstLengths, and each
        // later length is read from the character right after the previous chunk.
        for (int part = 0; part < packed.length; part++) {
            String data = packed[part];
            int chunkLength = firstLengths[part];
            // Starting at -1 lets the increment at the top of the loop land on 0 for the first
            // chunk and then skip past each length character.
            int position = -1;
            while (true) {
                position++;
                // A chunk runs from the current position for chunkLength characters; the next
                // length character must follow it, or the loop ends.
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    // Every character is XORed with the part key combined with one of seven masks,
                    // cycling by position within the chunk.
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ masks[j % 7]));
                }
                // Chunks from all parts go into one shared array in order, so the count continues
                // across parts.
                unpacked[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= data.length()) break;
                // The character after a chunk is read as a number, giving the length of the next
                // chunk.
                chunkLength = data.charAt(position);
            }
        }
        // The partly decoded strings are kept for decodeString, which finishes decoding each one
        // on first use.
        encodedStrings = unpacked;
        decodedStrings = new String[6];
    }

    /**
     * Call sites pass a scrambled index and a seed; the result is decoded once and then served
     * from decodedStrings on later calls.
     */
    private static String decodeString(int encodedIndex, int seed) {
        // XOR with 0x628b recovers the table index: 25227 gives 0, 25226 gives 1, 25225 gives 2
        // and 25224 gives 3.
        int index = (encodedIndex ^ 0x628b) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            // The first character's low byte is mapped through charKey to a base value subtracted
            // from both seed bytes.
            int baseKey = charKey(chars[0]);
            // The low byte of the seed starts the key for even positions; subtracting the base is
            // wrapped into 0–255, so a seed of 0x1234 starts at 0x34 minus the base, plus 256 if
            // negative.
            int previous = seed & 255;
            if ((previous -= baseKey) < 0) previous += 256;
            // The second byte of the seed starts the key for odd positions; the 65535 mask makes
            // negative seeds usable, for example -1 gives 255.
            int current = (seed & 65535) >>> 8;
            if ((current -= baseKey) < 0) current += 256;

            // Even and odd positions use separate rolling keys, and the first character is decoded
            // too even though it also chose the base key.
            for (int position = 0; position < chars.length; ++position) {
                if (position % 2 == 0) {
                    chars[position] = (char)(chars[position] ^ previous);
                    // After each XOR the key is rotated left by 5 within 8 bits and mixed with the
                    // just-decoded character, so each output character depends on all earlier ones
                    // at the same parity.
                    previous = ((previous << 5 | previous >>> 3) ^ chars[position]) & 255;
                } else {
                    chars[position] = (char)(chars[position] ^ current);
                    current = ((current << 5 | current >>> 3) ^ chars[position]) & 255;
                }
            }

            // Interning lets the attachment comparisons above match the same String instance on
            // every call.
            decodedStrings[index] = new String(chars).intern();
        }

        return decodedStrings[index];
    }

    /**
     * Maps the low 8 bits of a character to a fixed byte value used as the decoding base key.
     */
    private static int charKey(char value) {
        // Only the low byte of the character is used, so characters with equal low bytes give the
        // same key.
        switch (value & 255) {
            case 0:
                return 139;
            case 1:
                return 113;
            case 2:
                return 166;
            case 3:
                return 252;
            case 4:
                return 227;
            case 5:
                return 225;
            case 6:
                return 247;
            case 7:
                return 250;
            case 8:
                return 10;
            case 9:
                return 45;
            case 10:
                return 233;
            case 11:
                return 220;
            case 12:
                return 68;
            case 13:
                return 135;
            case 14:
                return 102;
            case 15:
                return 200;
            case 16:
                return 64;
            case 17:
                return 191;
            case 18:
                return 167;
            case 19:
                return 179;
            case 20:
                return 62;
            case 21:
                return 89;
            case 22:
                return 118;
            case 23:
                return 159;
            case 24:
                return 80;
            case 25:
                return 35;
            case 26:
                return 232;
            case 27:
                return 43;
            case 28:
                return 93;
            case 29:
                return 79;
            case 30:
                return 199;
            case 31:
                return 197;
            case 32:
                return 190;
            case 33:
                return 185;
            case 34:
                return 224;
            case 35:
                return 19;
            case 36:
                return 59;
            case 37:
                return 4;
            case 38:
                return 156;
            case 39:
                return 255;
            case 40:
                return 158;
            case 41:
                return 28;
            case 42:
                return 176;
            case 43:
                return 16;
            case 44:
                return 175;
            case 45:
                return 49;
            case 46:
                return 108;
            case 47:
                return 214;
            case 48:
                return 168;
            case 49:
                return 254;
            case 50:
                return 69;
            case 51:
                return 124;
            case 52:
                return 27;
            case 53:
                return 116;
            case 54:
                return 147;
            case 55:
                return 0;
            case 56:
                return 215;
            case 57:
                return 7;
            case 58:
                return 212;
            case 59:
                return 20;
            case 60:
                return 44;
            case 61:
                return 157;
            case 62:
                return 150;
            case 63:
                return 181;
            case 64:
                return 130;
            case 65:
                return 33;
            case 66:
                return 106;
            case 67:
                return 32;
            case 68:
                return 188;
            case 69:
                return 25;
            case 70:
                return 155;
            case 71:
                return 95;
            case 72:
                return 204;
            case 73:
                return 196;
            case 74:
                return 110;
            case 75:
                return 73;
            case 76:
                return 169;
            case 77:
                return 143;
            case 78:
                return 127;
            case 79:
                return 172;
            case 80:
                return 12;
            case 81:
                return 115;
            case 82:
                return 26;
            case 83:
                return 132;
            case 84:
                return 83;
            case 85:
                return 137;
            case 86:
                return 117;
            case 87:
                return 222;
            case 88:
                return 187;
            case 89:
                return 38;
            case 90:
                return 84;
            case 91:
                return 36;
            case 92:
                return 163;
            case 93:
                return 76;
            case 94:
                return 107;
            case 95:
                return 1;
            case 96:
                return 237;
            case 97:
                return 101;
            case 98:
                return 104;
            case 99:
                return 151;
            case 100:
                return 164;
            case 101:
                return 63;
            case 102:
                return 94;
            case 103:
                return 240;
            case 104:
                return 206;
            case 105:
                return 193;
            case 106:
                return 54;
            case 107:
                return 61;
            case 108:
                return 114;
            case 109:
                return 42;
            case 110:
                return 201;
            case 111:
                return 133;
            case 112:
                return 248;
            case 113:
                return 173;
            case 114:
                return 120;
            case 115:
                return 100;
            case 116:
                return 165;
            case 117:
                return 149;
            case 118:
                return 31;
            case 119:
                return 245;
            case 120:
                return 129;
            case 121:
                return 23;
            case 122:
                return 209;
            case 123:
                return 15;
            case 124:
                return 171;
            case 125:
                return 30;
            case 126:
                return 230;
            case 127:
                return 217;
            case 128:
                return 66;
            case 129:
                return 205;
            case 130:
                return 37;
            case 131:
                return 146;
            case 132:
                return 65;
            case 133:
                return 13;
            case 134:
                return 154;
            case 135:
                return 152;
            case 136:
                return 56;
            case 137:
                return 98;
            case 138:
                return 136;
            case 139:
                return 192;
            case 140:
                return 236;
            case 141:
                return 198;
            case 142:
                return 203;
            case 143:
                return 67;
            case 144:
                return 122;
            case 145:
                return 241;
            case 146:
                return 183;
            case 147:
                return 246;
            case 148:
                return 251;
            case 149:
                return 9;
            case 150:
                return 96;
            case 151:
                return 145;
            case 152:
                return 81;
            case 153:
                return 160;
            case 154:
                return 202;
            case 155:
                return 126;
            case 156:
                return 226;
            case 157:
                return 6;
            case 158:
                return 180;
            case 159:
                return 138;
            case 160:
                return 86;
            case 161:
                return 221;
            case 162:
                return 223;
            case 163:
                return 60;
            case 164:
                return 11;
            case 165:
                return 82;
            case 166:
                return 218;
            case 167:
                return 71;
            case 168:
                return 235;
            case 169:
                return 109;
            case 170:
                return 78;
            case 171:
                return 77;
            case 172:
                return 194;
            case 173:
                return 153;
            case 174:
                return 174;
            case 175:
                return 14;
            case 176:
                return 119;
            case 177:
                return 51;
            case 178:
                return 103;
            case 179:
                return 238;
            case 180:
                return 105;
            case 181:
                return 39;
            case 182:
                return 208;
            case 183:
                return 88;
            case 184:
                return 244;
            case 185:
                return 148;
            case 186:
                return 85;
            case 187:
                return 75;
            case 188:
                return 111;
            case 189:
                return 46;
            case 190:
                return 53;
            case 191:
                return 140;
            case 192:
                return 207;
            case 193:
                return 92;
            case 194:
                return 141;
            case 195:
                return 231;
            case 196:
                return 229;
            case 197:
                return 72;
            case 198:
                return 47;
            case 199:
                return 253;
            case 200:
                return 50;
            case 201:
                return 17;
            case 202:
                return 121;
            case 203:
                return 87;
            case 204:
                return 57;
            case 205:
                return 55;
            case 206:
                return 162;
            case 207:
                return 184;
            case 208:
                return 182;
            case 209:
                return 52;
            case 210:
                return 22;
            case 211:
                return 210;
            case 212:
                return 112;
            case 213:
                return 178;
            case 214:
                return 213;
            case 215:
                return 170;
            case 216:
                return 40;
            case 217:
                return 8;
            case 218:
                return 144;
            case 219:
                return 195;
            case 220:
                return 242;
            case 221:
                return 70;
            case 222:
                return 58;
            case 223:
                return 177;
            case 224:
                return 131;
            case 225:
                return 243;
            case 226:
                return 125;
            case 227:
                return 234;
            case 228:
                return 41;
            case 229:
                return 91;
            case 230:
                return 99;
            case 231:
                return 29;
            case 232:
                return 142;
            case 233:
                return 34;
            case 234:
                return 74;
            case 235:
                return 228;
            case 236:
                return 48;
            case 237:
                return 189;
            case 238:
                return 21;
            case 239:
                return 186;
            case 240:
                return 123;
            case 241:
                return 5;
            case 242:
                return 18;
            case 243:
                return 97;
            case 244:
                return 134;
            case 245:
                return 239;
            case 246:
                return 2;
            case 247:
                return 219;
            case 248:
                return 24;
            case 249:
                return 249;
            case 250:
                return 128;
            case 251:
                return 3;
            case 252:
                return 216;
            case 253:
                return 161;
            case 254:
                return 90;
            // Cases 0 through 254 are listed, so the default branch is reached only for low byte
            // 255.
            default:
                return 211;
        }
    }

}
