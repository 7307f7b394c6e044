// Stand-in for Minecraft's ServerChunkCache: the level's generator and its chunk tickets.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();
    /** A ticket is its type, chunk and radius; adding the same ticket again keeps one. */
    private record Ticket(TicketType type, ChunkPos pos, int radius) {}
    private final Set<Ticket> tickets = new HashSet<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        // A new chunk is built on every call, and status and load are ignored, unlike Minecraft,
        // which returns its cached chunk or null.
        return new LevelChunk(level, new ChunkPos(x, z));
    }

    public int getLoadedChunksCount() {
        // Counts distinct ticket centres and ignores the radius.
        return (int) tickets.stream().map(Ticket::pos).distinct().count();
    }

    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        tickets.add(new Ticket(type, pos, radius));
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        tickets.remove(new Ticket(type, pos, radius));
    }

    public boolean hasActiveTickets() {
        return !tickets.isEmpty();
    }
}
