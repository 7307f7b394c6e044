// Stand-in for the host's ByteBufCodecs (skeleton; members follow the mod's calls).
package net.minecraft.network.codec;

public class ByteBufCodecs {
    public static class BOOL {}
    public static class STRING_UTF8 {}
    public static class VAR_INT {}
}
