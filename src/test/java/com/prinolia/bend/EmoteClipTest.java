package com.prinolia.bend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.cosmetics2.sync.CosmeticSync;
import com.prinolia.model.CosmeticRenderer;
import com.prinolia.pose.Animator;
import com.prinolia.pose.Pose;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.cosmetics.CosmeticsServer;

class EmoteClipTest {
    private static final String WAVE = "{\"length\":1,\"loop\":true,\"parts\":{\"3\":["
            + "{\"t\":0,\"rot\":[0,0,0],\"pivot\":[0,-1,0]},{\"t\":1,\"rot\":[0,0,90],\"pivot\":[0,-1,0]}]}}";

    @AfterEach
    void leave() {
        ClipLoader.unload();
        Animator.setSource(null);
        System.clearProperty(CosmeticSync.SERVER_PROPERTY);
    }

    private static ModelPart part(Map<String, ModelPart> children) {
        return new ModelPart(List.of(), children);
    }

    private static PlayerModel playerModel() {
        ModelPart leaf = part(Map.of());
        return new PlayerModel(part(Map.of("head", leaf, "body", part(Map.of("jacket", leaf)),
                "right_arm", part(Map.of("right_sleeve", leaf)), "left_arm", part(Map.of("left_sleeve", leaf)),
                "right_leg", part(Map.of("right_pants", leaf)), "left_leg", part(Map.of("left_pants", leaf)))), false);
    }

    @Test
    void anEmoteFetchedOnJoinPosesThePlayersModel() throws Exception {
        try (CosmeticsServer server = new CosmeticsServer()) {
            server.putEmotes("{\"wave\":" + WAVE + ",\"broken\":{\"parts\":{\"9\":[]}}}");
            System.setProperty(CosmeticSync.SERVER_PROPERTY, server.url());
            Minecraft mc = new Minecraft(new User("Me", UUID.randomUUID(), "token"), new Window(854, 480, 2));
            ClipLoader.load(mc).get();
            assertNull(ClipLoader.load("wave"));
            ClipLoader.tick(mc);
            assertNotNull(ClipLoader.load("wave"));
            assertNull(ClipLoader.load("broken"));

            UUID player = UUID.randomUUID();
            Pose sampled = new Pose();
            Animator.setSource(new Animator.PoseSource() {
                public boolean hasData() { return true; }
                public Pose poseFor(UUID id) {
                    return id.equals(player) && Animator.sample(ClipLoader.load("wave"), 0.5, sampled) ? sampled : null;
                }
            });
            AvatarRenderState state = new AvatarRenderState();
            CosmeticRenderer.statePlayerUuids.put(state, player);
            Pose pose = PoseReader.readPose(state);
            PlayerModel model = playerModel();
            model.rightArm.y = 2f;
            EmoteState.applyPose(model, pose);
            EmoteState.applyPoseOffsets(model, pose);
            assertEquals(Math.toRadians(45), model.rightArm.zRot, 1e-5);
            assertEquals(1f, model.rightArm.y, 1e-5);
            assertEquals(0f, model.leftArm.zRot);
            assertNull(PoseReader.readPose(new AvatarRenderState()));

            ClipLoader.unload();
            assertNull(ClipLoader.load("wave"));
        }
    }
}
