// Stand-in for Minecraft's Style: colour and text formatting of a component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Lacks Minecraft's click and hover events, insertion and font.
 */
public record Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    public Style withColor(int rgb) { return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated); }

    public Style withColor(ChatFormatting format) { return format != null && format.isColor() ? withColor(format.getColor()) : this; }

    /**
     * Null gives false, while Minecraft keeps null as unset so the parent's format is inherited.
     */
    public Style withBold(Boolean value) { return new Style(color, Boolean.TRUE.equals(value), italic, underlined, strikethrough, obfuscated); }

    public Style withItalic(Boolean value) { return new Style(color, bold, Boolean.TRUE.equals(value), underlined, strikethrough, obfuscated); }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return style;
    }
}
