// Stand-in for the game's CustomFeatureRenderer: draws queued custom-geometry submissions.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

public class CustomFeatureRenderer {
    public record Submit(PoseStack.Pose pose, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer renderer) {
    }

    public static class Storage {
        public final List<Submit> submits = new ArrayList<>();

        public void submit(Submit submit) {
            submits.add(submit);
        }
    }
}
