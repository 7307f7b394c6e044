// Stand-in for the host's AttachmentType (skeleton; members follow the mod's calls).
package net.fabricmc.fabric.api.attachment.v1;

public class AttachmentType<T> {
}
