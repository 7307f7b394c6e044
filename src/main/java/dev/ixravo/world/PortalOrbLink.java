/*
 * Identifies one end of a portal orb pair: both ends share the pair UUID and differ only in the
 * second flag.
 */
package dev.ixravo.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/** Link between the two orbs of a portal pair. */
public record PortalOrbLink(UUID pair, boolean second) {
	public static final Codec<PortalOrbLink> CODEC = RecordCodecBuilder.create(i -> i.group(
			UUIDUtil.CODEC.fieldOf("pair").forGetter(PortalOrbLink::pair),
			Codec.BOOL.fieldOf("second").forGetter(PortalOrbLink::second)).apply(i, PortalOrbLink::new));
	/**
	 * Gives the matching opposite end by flipping the flag.
	 */
	public PortalOrbLink other() { return new PortalOrbLink(pair, !second); }
}
