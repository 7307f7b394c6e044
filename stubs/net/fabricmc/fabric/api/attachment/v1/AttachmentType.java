// Stand-in for Fabric's AttachmentType: the key of a value attached to a target, with its save codec and whether it survives death.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

public record AttachmentType<A>(Identifier identifier, Codec<A> persistenceCodec, boolean copyOnDeath) {
}
