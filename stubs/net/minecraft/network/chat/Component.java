// Stand-in for the game's text component: literal or translated text.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** The text, translated, with its arguments. */
    String getString();

    MutableComponent copy();

    FormattedCharSequence getVisualOrderText();
}
