// Stand-in for the game's TextFeatureRenderer: draws the text submitted in a frame, grouped by layer.
package net.minecraft.client.renderer.feature;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4fc;

public class TextFeatureRenderer extends RenderTypeFeatureRenderer<TextFeatureRenderer.Submit> {

    public record Submit(Matrix4fc pose, Content content, Font.DisplayMode displayMode, int lightCoords) {
    }

    public interface Content {
        record Text(FormattedCharSequence string, float x, float y, int color, boolean dropShadow, int backgroundColor,
                int outlineColor) implements Content {
        }

        record StandaloneBackground(float x0, float y0, float x1, float y1, int color) implements Content {
        }
    }

    protected void buildGroup(FeatureFrameContext frame, List<Submit> submits) {
    }
}
