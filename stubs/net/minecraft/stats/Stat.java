// Stand-in for Minecraft's Stat: one counted statistic about a value.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
