/*
 * Client game test that opens an existing singleplayer world, then on the server thread snapshots
 * every door, stair and iron-bar state and every container's non-empty stacks in a box around (0,
 * 8, 0) in the Nether. It runs CrucibleCompletion.replaceVaults and asserts that each fixture
 * state is unchanged, that each container holds the same stacks and is now a treasury or a 27-slot
 * GoblinLockbox, and that enough boxes and guards exist. The region is then saved as structure NBT
 * along with a summary text file, and the player is switched to spectator. Two screenshots are
 * taken from fixed camera spots, and the client disconnects back to the title screen.
 */
package dev.ixravo.crucible;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.gametest.v1.FabricClientGameTest;
import net.fabricmc.fabric.api.client.gametest.v1.context.ClientGameTestContext;
import net.fabricmc.fabric.impl.client.gametest.threading.ThreadingImpl;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Replaces the crucible vaults, checks that fixtures and loot survive, and saves the result as a structure. */
public final class CrucibleFinalReview implements FabricClientGameTest {
	@Override
	public void runTest(ClientGameTestContext context) {
		context.runOnClient(c -> c.createWorldOpenFlows().openWorld("Crucible Final Review", () -> {}));
		// Waits until a level and player exist and no screen is open, so the world is fully
		// joined.
		context.waitFor(c -> c.level != null && c.player != null && c.gui.screen() == null);
		context.waitTicks(15);
		IntegratedServer server = context.computeOnClient(c -> c.getSingleplayerServer());
		// World access runs inside server.submit on the server thread; the client thread only
		// waits on the returned future.
		CompletableFuture<Void> job = server.submit(() -> {
			ServerLevel world = server.getLevel(Level.NETHER);
			var origin = new BlockPos(0, 8, 0);
			Map<BlockPos, BlockState> fixtures = new HashMap<>();
			Map<BlockPos, List<ItemStack>> containers = new HashMap<>();
			// The box covers x -28..28, y -2..34 and z -29..29 around the origin, the same region
			// later saved as a structure.
			for (BlockPos p : BlockPos.betweenClosed(
					origin.offset(-28, -2, -29), origin.offset(28, 34, 29))) {
				BlockState s = world.getBlockState(p);
				if (s.getBlock() instanceof DoorBlock
						|| s.getBlock() instanceof StairBlock
						|| s.getBlock() instanceof IronBarsBlock) {
					// immutable is needed because betweenClosed reuses one mutable position;
					// stored without it, every key would follow the loop.
					fixtures.put(p.immutable(), s);
				}
				BlockEntity e = world.getBlockEntity(p);
				if (e instanceof Container c) {
					List<ItemStack> list = new ArrayList<>();
					// Copies keep the snapshot apart from any edits replaceVaults makes to the
					// same stacks, and dropping empty slots lets a changed slot layout still pass.
					for (int i = 0; i < c.getContainerSize(); i++) if (!c.getItem(i).isEmpty()) list.add(c.getItem(i).copy());
					containers.put(p.immutable(), list);
				}
			}
			int boxes = CrucibleCompletion.replaceVaults(world, origin);
			for (Map.Entry<BlockPos, BlockState> entry : fixtures.entrySet()) {
				if (!world.getBlockState(entry.getKey()).equals(entry.getValue())) {
					throw new AssertionError("Changed manual fixture at " + entry.getKey());
				}
			}
			for (Map.Entry<BlockPos, List<ItemStack>> entry : containers.entrySet()) {
				BlockEntity e = world.getBlockEntity(entry.getKey());
				if (!(e instanceof Container c)) throw new AssertionError("Missing container");
				List<ItemStack> actual = new ArrayList<>();
				for (int i = 0; i < c.getContainerSize(); i++) if (!c.getItem(i).isEmpty()) actual.add(c.getItem(i).copy());
				List<ItemStack> expected = new ArrayList<>(entry.getValue());
				// Compares as a multiset: each actual stack uses up one matching expected stack.
				// For expected [A, A, B] and actual [A, B], one A is left over and "Lost loot" is
				// thrown.
				for (ItemStack item : actual) {
					int i = 0;
					while (i < expected.size() && !ItemStack.matches(expected.get(i), item)) i++;
					if (i == expected.size()) throw new AssertionError("Loot changed at " + entry.getKey());
					expected.remove(i);
				}
				if (!expected.isEmpty()) throw new AssertionError("Lost loot");
				// Applies to every container position in the snapshot, so any container in the box
				// must now be a treasury or a 27-slot lockbox.
				if (!(c instanceof CrucibleTreasury)
						&& !(c instanceof GoblinLockbox container && container.getContainerSize() == 27)) {
					throw new AssertionError("Non-lockbox vault");
				}
			}
			int guards = BankSecurity.guards(world, origin).size();
			if (boxes < 25 || guards < 20) throw new AssertionError("Incomplete finish: boxes=" + boxes + " guards=" + guards);
			try {
				StructureTemplate t = new StructureTemplate();
				// The size 57x37x59 matches the snapshot box exactly; false leaves entities out,
				// and structure void blocks are skipped.
				t.fillFromWorld(world, origin.offset(-28, -2, -29), new BlockPos(57, 37, 59),
						false, List.of(Blocks.STRUCTURE_VOID));
				// The project root is taken as the parent of the working directory.
				Path project = Path.of(System.getProperty("user.dir")).getParent();
				NbtIo.writeCompressed(t.save(new CompoundTag()),
						project.resolve("src/main/resources/data/experience_works/structure/ashen_crucible_user_build.nbt"));
				// Files.writeString does not create directories, so build/crucible-final must
				// already exist; any failure is rethrown unchecked and fails the job.
				Files.writeString(project.resolve("build/crucible-final/result.txt"),
						"Lockboxes=" + boxes + " guards=" + guards + " containers=" + containers.size()
								+ " preservedFixtures=" + fixtures.size());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// getFirst throws if no player is connected.
			server.getPlayerList().getPlayers().getFirst().setGameMode(GameType.SPECTATOR);
			System.out.println("CRUCIBLE FINAL REVIEW PASSED: " + boxes + " lockboxes, " + guards
					+ " guards; all loot and " + fixtures.size() + " fixtures preserved");
		});
		context.waitFor(c -> job.isDone());
		// join rethrows any assertion raised inside the server job, so the test fails here.
		job.join();
		camera(context, server, -8.5, 24, 7.5, 200, 12);
		context.waitTicks(20);
		// Toggling the GUI hides the HUD for both screenshots.
		context.getInput().pressKey(options -> options.keyToggleGui);
		context.waitTicks(3);
		context.takeScreenshot("crucible-final-patrols");
		camera(context, server, 20.5, 10, 0.5, -90, 10);
		context.waitTicks(12);
		context.takeScreenshot("crucible-goblin-lockbox");
		context.runOnClient(c -> c.disconnectWithSavingScreen());
		// Allows up to 1200 ticks for the integrated server to stop and the level to clear.
		context.waitFor(c -> !ThreadingImpl.isServerRunning && c.level == null, 1200);
		context.waitTicks(2);
		context.setScreen(TitleScreen::new);
	}

	/**
	 * Teleports the first player on the server thread and blocks until that is done, so the waits
	 * that follow start from the new view.
	 */
	private static void camera(ClientGameTestContext context, MinecraftServer server,
			double x, double y, double z, float yaw, float pitch) {
		CompletableFuture<Void> task = server.submit(() -> server.getPlayerList().getPlayers().getFirst()
				.connection.teleport(x, y, z, yaw, pitch));
		context.waitFor(c -> task.isDone());
		task.join();
	}
}
