// Stand-in for the host's CriteriaTriggers (skeleton; members follow the mod's calls).
package net.minecraft.advancements.triggers;

public class CriteriaTriggers {
}
