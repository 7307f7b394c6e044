// Stand-in for Fabric's AttachmentRegistry: creates attachment types (the values live on their targets).
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private AttachmentRegistry() {}

    public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) {
        return AttachmentRegistry.<A>builder().persistent(codec).buildAndRegister(id);
    }

    public static <A> Builder<A> builder() {
        return new Builder<>(null, false);
    }

    public static final class Builder<A> {
        private final Codec<A> codec;
        private final boolean copyOnDeath;

        private Builder(Codec<A> codec, boolean copyOnDeath) {
            this.codec = codec;
            this.copyOnDeath = copyOnDeath;
        }

        /** Sets the value type from the codec the value is saved with. */
        public <B> Builder<B> persistent(Codec<B> codec) {
            return new Builder<>(codec, copyOnDeath);
        }

        public Builder<A> copyOnDeath() {
            return new Builder<>(codec, true);
        }

        /**
         * Only builds the type and records nothing under the id, unlike Fabric, which registers
         * the attachment type.
         */
        public AttachmentType<A> buildAndRegister(Identifier id) {
            return new AttachmentType<>(id, codec, copyOnDeath);
        }
    }
}
