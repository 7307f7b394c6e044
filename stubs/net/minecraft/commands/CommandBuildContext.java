// Stand-in for Minecraft's CommandBuildContext: what command argument types may look up while commands are built.
package net.minecraft.commands;

public interface CommandBuildContext {
}
