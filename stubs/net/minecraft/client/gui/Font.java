// Stand-in for the game's font: every character advances 6 pixels, 7 in bold; lines wrap at spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(FormattedCharSequence text) {
        // Every character gets a fixed advance here, while the game's font uses each glyph's own
        // advance, so narrow characters such as i, l or a period measure less there.
        return text.text().length() * (text.bold() ? 7 : 6);
    }

    public int width(Component text) {
        return width(text.getVisualOrderText());
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        FormattedCharSequence all = text.getVisualOrderText();
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = null;
        for (String word : all.text().split(" ")) {
            if (line != null && width(new FormattedCharSequence(line + " " + word, all.bold())) > maxWidth) {
                lines.add(new FormattedCharSequence(line, all.bold()));
                line = null;
            }
            line = line == null ? word : line + " " + word;
        }
        lines.add(new FormattedCharSequence(line, all.bold()));
        return lines;
    }
}
