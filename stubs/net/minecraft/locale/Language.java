// Stand-in for Minecraft's Language: the translation table (empty unless something fills it).
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * The table starts empty, so has is false and getOrDefault returns the fallback for every key,
 * unlike the game, which loads its language file.
 */
public class Language {
    private static Language instance = new Language(new ConcurrentHashMap<>());

    private final Map<String, String> translations;

    protected Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static Language getInstance() { return instance; }

    public boolean has(String key) { return translations.containsKey(key); }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return translations.getOrDefault(key, fallback); }

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return FormattedCharSequence.forward(text.getString(), Style.EMPTY);
    }
}
