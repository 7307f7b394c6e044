/*
 * Runs an end-to-end client game test of the Crucible in a fresh singleplayer world, checking
 * natural placement, bank security, the structure locator and a cave-entrance screenshot.
 * Server-side steps run inside runOnServer lambdas, and client-side waits, commands and input
 * happen between them. The first lambda finds a buried, cave-connected Nether site, builds the
 * pieces there and then builds a flat security fixture near the origin. Later steps depend on that
 * order: they reuse the fixture guard, the lockbox at (2, 75, 0) and the cave position found at
 * the start. Any failed check throws an AssertionError.
 */
package dev.ixravo.crucible;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.fabric.api.client.gametest.v1.FabricClientGameTest;
import net.fabricmc.fabric.api.client.gametest.v1.context.ClientGameTestContext;
import net.fabricmc.fabric.api.client.gametest.v1.context.TestSingleplayerContext;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Real-client check of the Crucible: natural terrain placement, bank security (guards, theft alarm,
 * spell damage, lockbox and security portal), the structure locator and a cave entrance screenshot.
 */
public final class CrucibleGameplayCheck implements FabricClientGameTest {
	/**
	 * Throws an AssertionError carrying the message whenever the condition is false.
	 */
	private static void check(boolean value, String why) { if (!value) throw new AssertionError(why); }

	@Override
	public void runTest(ClientGameTestContext context) {
		// The try-with-resources block closes the singleplayer world after the screenshot or after
		// the first thrown failure.
		try (TestSingleplayerContext session = context.worldBuilder().create()) {
			// Holders let the server lambda hand the found site and cave back out, and the
			// screenshot step later reads the cave position.
			AtomicReference<BlockPos> site = new AtomicReference<>();
			AtomicReference<BlockPos> cave = new AtomicReference<>();
			session.getServer().runOnServer(server -> {
				// Probe natural Nether terrain in growing rings for a buried, cave-connected site.
				ServerLevel world = server.getLevel(Level.NETHER);
				ChunkGenerator gen = world.getChunkSource().getGenerator();
				RandomState random = world.getChunkSource().randomState();
				int buried = 0;
				// The label lets the first site with a cave leave all four loops at once.
				search:
				for (int ring = 0; ring <= 16; ring++) for (int gx = -ring; gx <= ring; gx++)
					for (int gz = -ring; gz <= ring; gz++) {
						// Only the perimeter of each ring is visited. Ring 0 is the single centre
						// cell and ring 1 has 8 cells, so rings 0 to 16 cover a 33 by 33 grid.
						if (ring > 0 && Math.abs(gx) != ring && Math.abs(gz) != ring) continue;
						// Five heights are tried per grid cell: 16, 14, 12, 10 and 8.
						for (int y = 16; y >= 8; y -= 2) {
							// Cells are spaced 96 blocks apart around x and z 2048. For example,
							// gx = 1 and gz = -2 gives x 2144 and z 1856.
							BlockPos p = new BlockPos(2048 + gx * 96, y, 2048 + gz * 96);
							if (!AshenCrucibleStructure.fitsTerrain(gen, random, world, p)) continue;
							// Counts every position the terrain accepts, whether or not a cave
							// entrance is also found there.
							buried++;
							Optional<BlockPos> entrance = AshenCrucibleStructure.findCave(gen, random, world, p);
							if (entrance.isPresent()) { site.set(p); cave.set(entrance.get()); break search; }
						}
					}
				System.out.println("CRUCIBLE TERRAIN BURIED CANDIDATES " + buried);
				// Diagnostic dump of the generator's base column at the search centre, printed
				// every 4 blocks from y 4 to 60.
				NoiseColumn column = gen.getBaseColumn(2048, 2048, world, random);
				for (int y = 4; y <= 60; y += 4)
					System.out.println("COLUMN " + y + " " + column.getBlock(y));
				check(site.get() != null, "No buried, dry cave-connected site found in terrain sample");
				BlockPos p = site.get();
				System.out.println("CRUCIBLE TERRAIN SITE " + p + " cave " + cave.get());
				// An infinite bounding box places the whole piece in one call, and the fixed seed
				// 44 keeps the result reproducible. The chunk position is the site shifted right
				// by 4, so x 2144 gives chunk 134.
				new AshenCruciblePiece(world.getStructureTemplateManager(), p).postProcess(world, world.structureManager(), gen, RandomSource.create(44), BoundingBox.infinite(), new ChunkPos(p.getX()>>4, p.getZ()>>4), BlockPos.ZERO);
				new CrucibleEntrancePiece(p, cave.get()).postProcess(world, world.structureManager(), gen, RandomSource.create(44), BoundingBox.infinite(), new ChunkPos(p.getX()>>4, p.getZ()>>4), BlockPos.ZERO);
				int lockboxes = 0, treasuries = 0, ores = 0;
				// The scanned box spans offsets -28 to 28 in x, -2 to 34 in y and -29 to 29 in z
				// around the site.
				for (BlockPos at : BlockPos.betweenClosed(p.offset(-28, -2, -29), p.offset(28, 34, 29))) {
					BlockEntity be = world.getBlockEntity(at);
					if (be instanceof GoblinLockbox box) { lockboxes++; box.tick(world); }
					// Ticking the treasury here runs its loot fill and patrol spawn, which the
					// guard count below relies on.
					if (be instanceof CrucibleTreasury treasury) { treasuries++; treasury.serverTick(world); }
					if (world.getBlockState(at).is(Blocks.ANCIENT_DEBRIS)) ores++;
				}
				check(lockboxes >= 25 && treasuries == 1 && ores > 0, "Natural template/loot/debris setup incomplete: " + lockboxes + " " + treasuries + " " + ores);
				check(BankSecurity.guards(world, p).size() >= 20, "Natural patrol population incomplete");
				// Each corridor step must have two blocks of air, room for a player to walk
				// through.
				for (BlockPos at : CrucibleEntrancePiece.path(p, cave.get())) check(world.getBlockState(at).isAir() && world.getBlockState(at.above()).isAir(), "Cave corridor obstructed at " + at);
				System.out.println("CRUCIBLE NATURAL PIECE PASSED: lockboxes="+lockboxes+" guards="+BankSecurity.guards(world, p).size()+" debris="+ores);
				// Exercise the bank security loop on isolated ground.
				BlockPos base = new BlockPos(0, 75, 0);
				// Lays a 33 by 33 polished blackstone floor at y 74 with air from y 75 to 80. Flag
				// 2 sends the changes to clients without neighbour updates.
				for (BlockPos at : BlockPos.betweenClosed(-16, 74, -16, 16, 80, 16)) world.setBlock(at, at.getY() == 74 ? Blocks.POLISHED_BLACKSTONE.defaultBlockState() : Blocks.AIR.defaultBlockState(), 2);
				// Uses the same offset from the bank that a natural treasury records.
				GoblinDungeonLocations.get(server).record(world, base.offset(0, 22, -24));
				BankGoblin guard = BankSecurity.spawn(world, base, new BlockPos(0, 75, 0), null);
				// With AI off, the guard stays put until the theft step moves it.
				check(guard != null, "Test guard missing"); guard.setNoAi(true);
				// Flag 3 updates neighbours as well as clients. This lockbox is the theft target
				// observed later.
				world.setBlock(new BlockPos(2, 75, 0), CrucibleContent.LOCKBOX.defaultBlockState(), 3);
				System.out.println("CRUCIBLE SECURITY FIXTURE READY");
			});

			session.getServer().runCommand("difficulty normal");
			// Puts the player on the fixture platform, four blocks east of the guard.
			session.getServer().runCommand("execute in minecraft:the_nether run tp @a 4.5 75 0.5");
			// Blocks until the client has reached the Nether with no screen open, then allows 5
			// more ticks to settle.
			context.waitFor(c -> c.level != null
					&& c.level.dimension().equals(Level.NETHER)
					&& c.gui.screen() == null);
			context.waitTicks(5);

			session.getServer().runOnServer(server -> {
				// Singleplayer has exactly one player here.
				ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
				player.setGameMode(GameType.SURVIVAL);
				ServerLevel world = player.level();
				BlockPos bank = new BlockPos(0, 75, 0);
				// Before any theft only the single fixture guard exists.
				check(BankSecurity.guards(world, bank).size() == 1, "Neutral guard unexpectedly summoned backup");
				// Observing the player at the lockbox is what raises the alarm.
				BankSecurity.observe(player, new BlockPos(2, 75, 0));
				check(BankSecurity.guards(world, bank).size() == 4, "Witnessed theft did not summon three backup guards");
				check(BankSecurity.offender(world, bank) == player, "Alarm target not recorded");
				for (BankGoblin g : BankSecurity.guards(world, bank)) {
					g.setNoAi(true);
					// The first guard stays at the bank centre and every other guard is moved to x
					// 10.5.
					g.setPos(g == BankSecurity.guards(world, bank).getFirst() ? .5D : 10.5D, 75, .5D);
				}
			});
			// Guard spell, lockbox menu and security portal.
			session.getServer().runOnServer(server -> {
				ServerLevel world = server.getLevel(Level.NETHER);
				ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
				BlockPos bank = new BlockPos(0, 75, 0);
				BankGoblin g = BankSecurity.guards(world, bank).getFirst(); g.setPos(.5D, 75, .5D);
				float before = player.getHealth();
				// Drives twelve AI steps by hand because the guard's AI is disabled.
				for (int i = 0; i < 12; i++) g.customServerAiStep(world);
				check(player.getHealth() < before, "Guard spell did not damage observed offender");
				GoblinLockbox box = (GoblinLockbox) world.getBlockEntity(new BlockPos(2, 75, 0));
				player.openMenu(box);
				// Opening the menu must show 27 slots and set the block's OPEN property.
				check(box.getContainerSize() == 27 && box.getBlockState().getValue(GoblinLockboxBlock.OPEN), "Lockbox menu/lid failed");
				player.closeContainer();
				check(!box.getBlockState().getValue(GoblinLockboxBlock.OPEN), "Lockbox did not close");
				BlockPos portal = new BlockPos(0, 75, 5);
				// Three security fire blocks in a row from x -1 to 1 at z 5 form the portal, with
				// its block entity at the centre.
				for (int x = -1; x <= 1; x++) world.setBlock(portal.offset(x, 0, 0), CrucibleContent.SECURITY_FIRE.defaultBlockState(), 3);
				SecurityPortal fire = (SecurityPortal) world.getBlockEntity(portal);
				check(fire.complete(world), "Security portal not active");
				// Leave the portal intact and its guards harmless through several spawn ticks below.
				System.out.println("CRUCIBLE SECURITY CHECK PASSED: neutral guards, observed theft, three reinforcements, spell damage, 27-slot opening lockbox and destructible portal");
			});
			// Gives the still-whole portal 65 ticks to spawn guards.
			context.waitTicks(65);
			// An active portal that is still whole must be allowed to summon reinforcements.
			session.getServer().runOnServer(server -> {
				ServerLevel world = server.getLevel(Level.NETHER); BlockPos bank = new BlockPos(0,75,0);
				int count = BankSecurity.guards(world, bank).size();
				check(count > 4, "Active alarm portal did not produce reinforcements");
				// Freezes the newly spawned guards as well.
				for (BankGoblin guard : BankSecurity.guards(world, bank)) guard.setNoAi(true);
				// Removing one fire block breaks the portal.
				BlockPos portal = new BlockPos(0,75,5);
				SecurityPortal fire = (SecurityPortal) world.getBlockEntity(portal);
				// Removes the fire at x -1, while the centre block entity stays queryable.
				world.removeBlock(portal.west(), false);
				check(!fire.complete(world), "Broken portal still active");
				System.out.println("CRUCIBLE PORTAL SPAWN PASSED count=" + count);
			});

			// The structure must also be found through the regular structure locator.
			session.getServer().runOnServer(server -> {
				ServerLevel world = server.getLevel(Level.NETHER);
				// Searches from the same centre as the terrain probe, with a radius of 8, without
				// skipping structures that were already found.
				BlockPos located = world.findNearestMapStructure(
						AshenCrucibleStructure.LOCATABLE, new BlockPos(2048, 16, 2048), 8, false);
				check(located != null, "Natural structure locator could not find a valid cave-connected dungeon");
				System.out.println("CRUCIBLE ACTUAL WORLDGEN START PASSED " + located);
				// Writes the located position to build/crucible-gameplay/natural-start.txt under
				// the parent of the working directory. Any IO failure is rethrown unchecked.
				try { Files.writeString(Path.of(System.getProperty("user.dir"))
						.getParent().resolve("build/crucible-gameplay/natural-start.txt"), located.toShortString()); }
				catch (Exception e) { throw new RuntimeException(e); }
			});

			// Screenshot the cave entrance from spectator mode with the HUD hidden.
			BlockPos entry = cave.get();
			session.getServer().runCommand("gamemode spectator");
			// Stands the camera 4 blocks north of the entrance and one block up, with yaw 0 facing
			// south toward it and a 5 degree downward pitch.
			session.getServer().runCommand("execute in minecraft:the_nether run tp @a " + (entry.getX()+0.5D)
					+ " " + (entry.getY()+1) + " " + (entry.getZ()-4) + " 0 5");
			context.waitTicks(20);
			// Toggling the GUI key hides the HUD before the screenshot.
			context.getInput().pressKey(o -> o.keyToggleGui);
			context.waitTicks(3);
			context.takeScreenshot("crucible-natural-cave-entrance");
		}
	}
}
