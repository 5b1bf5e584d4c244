// Stand-in for Minecraft 1.20.1's TranslatableContents (the game can't be had here): only what the mod calls.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/**
 * A translation key with arguments. The text is the key's translation from the language files
 * (the key itself when it has none) with %s, %1$s and %% filled in; a Component argument gives
 * its plain text. A format that doesn't fit its arguments shows unfilled, as in the game.
 */
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    /** getKey */
    public String m_237508_() {
        return key;
    }

    @Override
    public String getText() {
        String format = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int pos = 0;
        int nextArg = 0;
        while (m.find()) {
            out.append(format, pos, m.start());
            pos = m.end();
            if (m.group().equals("%%")) {
                out.append('%');
                continue;
            }
            if (!m.group(2).equals("s")) return format;
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : nextArg++;
            if (index < 0 || index >= args.length) return format;
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return out.append(format.substring(pos)).toString();
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
