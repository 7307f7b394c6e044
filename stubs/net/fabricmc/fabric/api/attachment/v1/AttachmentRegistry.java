// Stand-in for the host's AttachmentRegistry (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.attachment.v1;

public class AttachmentRegistry {
}
