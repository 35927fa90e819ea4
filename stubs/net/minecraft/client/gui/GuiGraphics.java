// Stand-in for the game's GUI renderer: the renderer is not rebuilt, so it draws nothing; it keeps the text of the
// frame where it lands on the screen, and looks sprites and textures up among the resources as the game would.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    /** A text drawn in this frame, at its place on the screen. */
    public record Text(String text, int x, int y) {}

    private static final Set<ResourceLocation> lookedUp = new HashSet<>();
    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public List<Text> texts() {
        return texts;
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        float[] at = pose.apply(x, y);
        texts.add(new Text(text.text(), Math.round(at[0]), Math.round(at[1])));
        return Math.round(x) + font.width(text);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        find(ResourceLocation.fromNamespaceAndPath(sprite.getNamespace(), "textures/gui/sprites/" + sprite.getPath() + ".png"));
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        find(texture);
    }

    /** Prints once a texture that no resource holds. */
    private static void find(ResourceLocation texture) {
        if (lookedUp.add(texture)
                && GuiGraphics.class.getResource("/assets/" + texture.getNamespace() + "/" + texture.getPath()) == null) {
            System.out.println("Missing texture: " + texture);
        }
    }

    public void setColor(float red, float green, float blue, float alpha) {}

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}
}
