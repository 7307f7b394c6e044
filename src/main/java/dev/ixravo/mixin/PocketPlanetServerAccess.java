/*
 * Casting a MinecraftServer to this interface exposes three of its fields: the map of loaded
 * levels by dimension key, its executor and its level storage access.
 */
package dev.ixravo.mixin;

import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MinecraftServer.class)
public interface PocketPlanetServerAccess {
	/**
	 * Returns the field itself, not a copy.
	 */
	@Accessor("levels")
	Map<ResourceKey<Level>, ServerLevel> ixravo$levels();

	@Accessor("executor")
	Executor ixravo$levelExecutor();

	@Accessor("storageSource")
	LevelStorageSource.LevelStorageAccess ixravo$levelStorage();
}
