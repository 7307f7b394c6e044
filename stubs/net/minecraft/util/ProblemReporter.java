// Stand-in for Minecraft's ProblemReporter: where load/save problems go (DISCARDING drops them).
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = message -> {};

    void report(String message);
}
