// Stand-in for the host's Language (skeleton; members follow the mod's calls).
package net.minecraft.locale;

public class Language {
}
