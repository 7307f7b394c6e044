// Stand-in for Minecraft's NbtIo: writes a compound as gzipped text.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(path))) {
            // Gzips the text form, where Minecraft writes binary NBT.
            out.write(tag.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
