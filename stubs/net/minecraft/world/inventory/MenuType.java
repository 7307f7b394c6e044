// Stand-in for the host's MenuType (skeleton; members follow the mod's calls).
package net.minecraft.world.inventory;

public class MenuType<T> {
    public static class GENERIC_9x1 {}
    public static class GENERIC_9x2 {}
    public static class GENERIC_9x3 {}
    public static class GENERIC_9x4 {}
    public static class GENERIC_9x5 {}
    public static class GENERIC_9x6 {}
}
