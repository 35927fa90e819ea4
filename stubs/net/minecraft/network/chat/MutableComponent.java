// Stand-in for the game's styled text component: a literal or a lang key with %s arguments, maybe bold.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private boolean bold;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Only BOLD is kept and any other format is dropped, while the game's withStyle applies
        // any ChatFormatting, such as colors or italics.
        bold |= format == ChatFormatting.BOLD;
        return this;
    }

    @Override
    public String getString() {
        if (key == null) return text;
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) values[i] = args[i] instanceof Component c ? c.getString() : args[i];
        String pattern = Language.getOrDefault(key);
        try {
            return String.format(Locale.ROOT, pattern, values);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.bold = bold;
        return copy;
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(getString(), bold);
    }
}
