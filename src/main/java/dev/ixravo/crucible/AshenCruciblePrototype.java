/*
 * Builds the crucible directly into a live server level by writing blocks at offsets from a given
 * origin. It then hands the site to decoration, palette and vault-replacement passes and records
 * it as a dungeon location. Construction is strictly ordered: later writes overwrite earlier ones,
 * so solid masses come before carved rooms, and stairs are carved again once every tier exists.
 * Each chest whose block entity is a container gets loot and is counted, and that count is what
 * build returns. Blocks go in with flag 2, so connecting shapes are recalculated in one sweep at
 * the end.
 */
package dev.ixravo.crucible;

import dev.ixravo.GameplayConfig;
import dev.ixravo.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;

public final class AshenCruciblePrototype {
    private final ServerLevel world;
    private final BlockPos origin;
    /**
     * Incremented only when a placed chest or treasury block yields a Container block entity.
     */
    private int chests;

    private AshenCruciblePrototype(ServerLevel world, BlockPos origin) {
        this.world = world;
        this.origin = origin;
    }

    /**
     * Throws instead of building when the prototype feature is off. The returned count covers 24
     * vault chests (four tiers, two walls, three per wall) plus the treasury: 25 when every one is
     * a container.
     */
    public static int build(ServerLevel world, BlockPos origin) {
        if (!GameplayConfig.feature("ashen_crucible_prototype")) {
            throw new IllegalStateException("Crucible prototype disabled");
        }
        AshenCruciblePrototype build = new AshenCruciblePrototype(world, origin);
        build.construct();
        CrucibleDecoration.apply(world, origin, false);
        CruciblePalettePass.apply(world, origin);
        CrucibleCompletion.replaceVaults(world, origin);
        // Register the site with the dungeon location registry
        GoblinDungeonLocations.get(world.getServer()).record(world, origin.offset(0, 22, -24));
        return build.chests;
    }

    private void put(int x, int y, int z, Block block) { put(x, y, z, block.defaultBlockState()); }
    /**
     * Offsets are relative to origin; flag 2 informs clients but skips neighbour updates, which is
     * why shapes are reconnected at the end of construct.
     */
    private void put(int x, int y, int z, BlockState state) { world.setBlock(origin.offset(x, y, z), state, 2); }

    /**
     * Both corners are inclusive, so equal corners fill a single block; existing blocks are
     * overwritten.
     */
    private void box(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                for (int y = y1; y <= y2; y++) put(x, y, z, block);
    }

    private void construct() {
        // Netherrack mass with a blackstone shell and a hollow hall inside.
        box(-28, -2, -29, 28, 34, 29, Blocks.NETHERRACK);
        box(-20, -1, -19, 20, 32, 19, Blocks.POLISHED_BLACKSTONE_BRICKS);
        box(-18, 1, -17, 18, 30, 17, Blocks.AIR);
        box(-18, 0, -17, 18, 0, 17, Blocks.POLISHED_BLACKSTONE);
        // Chiselled grid lines and cracked diagonal accents in the floor.
        for (int x = -18; x <= 18; x++) for (int z = -17; z <= 17; z++) {
            if (Math.abs(x) == 9 || Math.abs(z) == 10) put(x, 0, z, Blocks.CHISELED_POLISHED_BLACKSTONE);
            else if (Math.floorMod(x + z, 11) == 0) put(x, 0, z, Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS);
        }

        // Lava channels under iron bar grates.
        for (int x : new int[]{-15, 15}) for (int z = -12; z <= 12; z++) {
            put(x, -1, z, Blocks.LAVA);
            put(x, 0, z, Blocks.IRON_BARS);
        }

        // Solid bricks breaking up the grates.
        for (int x : new int[]{-15, 15}) for (int z : new int[]{-11, -3, 3, 11})
            put(x, 0, z, Blocks.POLISHED_BLACKSTONE_BRICKS);

        for (int tier = 0; tier < 4; tier++) {
            // Floors sit at y 0, 7, 14 and 21; tier 0 uses the hall floor.
            int y = tier * 7;
            if (tier > 0) {
                // Perimeter ledge with a slab underside.
                for (int x=-18;x<=18;x++) for (int z=-17;z<=17;z++) if (Math.abs(x)>=14 || Math.abs(z)>=13) { put(x,y,z,Blocks.POLISHED_BLACKSTONE_BRICKS); put(x,y-1,z,Blocks.POLISHED_BLACKSTONE_BRICK_SLAB); }
                railing(y);
            }
            for (int side : new int[]{-1, 1}) for (int z : new int[]{-10, 0, 10}) vault(side, y, z, tier);
            if (tier < 3) {
                // Flights alternate direction per tier and per side; tier 3 gets none because
                // nothing lies above it.
                stairs(y, 1, tier % 2 == 0); stairs(y, -1, tier % 2 != 0);
            }
            // Basalt pillars with hanging lanterns along the side walls.
            for (int side : new int[]{-1, 1}) for (int z : new int[]{-15, -5, 5, 15}) {
                box(side * 17, y + 1, z, side * 17, y + 6, z, Blocks.POLISHED_BASALT);
                put(side * 17, y + 3, z, Blocks.CHISELED_POLISHED_BLACKSTONE);
                put(side * 17, y + 6, z, Blocks.GOLD_BLOCK);
                hanging(side * 16, y + 5, z);
            }
            for (int x : new int[]{-12, -6, 6, 12}) {
                box(x, y + 1, 17, x, y + 6, 17, Blocks.POLISHED_BASALT);
                put(x, y + 5, 16, Blocks.GILDED_BLACKSTONE);
            }
        }

        // Anteroom at the north wall behind a barred double door.
        box(-5, 21, -28, 5, 28, -18, Blocks.POLISHED_BLACKSTONE_BRICKS);
        // The carved air reaches z -17, breaking through the north shell into the hall level with
        // the top tier's floor at y 21.
        box(-3, 22, -27, 3, 26, -17, Blocks.AIR);
        for (int x = -4; x <= 4; x++) { put(x, 22, -22, Blocks.IRON_BARS); put(x, 23, -22, Blocks.IRON_BARS); put(x, 24, -22, Blocks.IRON_BARS); }
        door(-1, 22, -22, Direction.NORTH); door(0, 22, -22, Direction.NORTH);
        put(-1, 22, -23, Blocks.STONE_PRESSURE_PLATE); put(0, 22, -23, Blocks.STONE_PRESSURE_PLATE);
        put(-1, 22, -21, Blocks.STONE_PRESSURE_PLATE); put(0, 22, -21, Blocks.STONE_PRESSURE_PLATE);
        for (int x : new int[]{-4, 4}) {
            box(x, 22, -22, x, 26, -22, Blocks.CHISELED_POLISHED_BLACKSTONE);
            put(x, 25, -22, Blocks.GOLD_BLOCK);
            hanging(x, 25, -24);
        }

        // Three ceiling beams with hanging soul lanterns.
        for (int z : new int[]{-12, 0, 12}) {
            box(-18, 29, z, 18, 29, z, Blocks.POLISHED_BLACKSTONE_BRICKS);
            for (int x : new int[]{-13, -12, 12, 13}) put(x, 28, z, Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, x < 0 ? Direction.EAST : Direction.WEST).setValue(BlockStateProperties.HALF, Half.TOP));
            for (int x : new int[]{-8, 0, 8}) { put(x, 28, z, Blocks.IRON_CHAIN); put(x, 27, z, Blocks.IRON_CHAIN); put(x, 26, z, Blocks.SOUL_LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true)); }
        }

        // Carving the flights again after all tiers exist clears ledges, slabs and railings that
        // higher tiers laid across lower flights, e.g. tier 1's railing bar at (13, 8, -4) in the
        // tier 0 flight's headroom.
        for (int tier = 0; tier < 3; tier++) { stairs(tier * 7, 1, tier % 2 == 0); stairs(tier * 7, -1, tier % 2 != 0); }
        // Wall lights and ember panels on every level.
        for (int tier=0; tier<4; tier++) { int y=tier*7;
            for(int x:new int[]{-15,-5,5,15}){put(x,y+3,18,Blocks.SHROOMLIGHT);put(x,y+3,17,Blocks.IRON_BARS);}
            // The ground tier skips the middle panel, which would stand on the treasury approach
            // at x 0, z 17 beside its pressure plate.
            for(int x:new int[]{-10,0,10}) if(tier!=0||x!=0){put(x,y+2,17,Blocks.POLISHED_BLACKSTONE);put(x,y+3,17,CrucibleContent.EMBER_PANEL);put(x,y+4,17,Blocks.POLISHED_BLACKSTONE);put(x,y+5,17,Blocks.GILDED_BLACKSTONE);} 
            for(int side:new int[]{-1,1})for(int z:new int[]{-10,0,10}){put(side*18,y+3,z-3,CrucibleContent.EMBER_PANEL);put(side*18,y+4,z-3,Blocks.GILDED_BLACKSTONE);} }
        treasury();
        for (int x : new int[]{-11, 11}) { fireplace(x, 1, 17); fireplace(x, 8, 17); }
        // Patrolling goblins: one pair per level, plus pairs in the anteroom and before the treasury.
        for (int tier=0; tier<4; tier++) for(int side:new int[]{-1,1}) goblin(side*15, tier*7+1, tier%2==0?-7:7);
        goblin(-2,22,-24); goblin(2,22,-24); goblin(-6,1,12); goblin(6,1,12);

        // Let bars, walls and stairs connect to their neighbours.
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-27,0,-28), origin.offset(27,31,28))) {
            // Block states are shared instances, so the identity check catches real changes and
            // only those are written back.
            BlockState s=world.getBlockState(p); if(s.getBlock() instanceof IronBarsBlock||s.getBlock() instanceof WallBlock||s.getBlock() instanceof StairBlock){BlockState u=Block.updateFromNeighbourShapes(s,world,p); if(u!=s) world.setBlock(p,u,2);}}
    }

    private void railing(int floor) {
        for (int z=-12; z<=12; z++) { put(-13,floor+1,z,Blocks.IRON_BARS); put(13,floor+1,z,Blocks.IRON_BARS); }
        for (int x=-13; x<=13; x++) { put(x,floor+1,-12,Blocks.IRON_BARS); put(x,floor+1,12,Blocks.IRON_BARS); }
        // Slab-capped wall posts replace bars at the four corners and at z 0 on both sides.
        for (int x: new int[]{-13,13}) for (int z: new int[]{-12,0,12}) { put(x,floor+1,z,Blocks.POLISHED_BLACKSTONE_BRICK_WALL); put(x,floor+2,z,Blocks.POLISHED_BLACKSTONE_BRICK_SLAB); }
    }

    private void stairs(int floor, int side, boolean forward) {
        // Side picks the east or west wall and forward the climb direction. E.g. floor 0, side 1,
        // forward: landing at z -11, steps at z -10 to -4 rising one per block over filled bricks
        // with two air blocks of headroom, wall posts at x 10, and a landing at z -3 on the y 7
        // floor.
        int first=forward?-10:10, sign=forward?1:-1;
        for(int x=11;x<=14;x++){put(side*x,floor,first-sign,Blocks.POLISHED_BLACKSTONE_BRICKS);put(side*x,floor+1,first-sign,Blocks.AIR);put(side*x,floor+2,first-sign,Blocks.AIR);}            
        for(int step=1;step<=7;step++) { int z=first+(step-1)*sign; for(int width=0;width<3;width++){int x=side*(11+width);box(x,floor,z,x,floor+step-1,z,Blocks.POLISHED_BLACKSTONE_BRICKS);put(x,floor+step,z,Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,forward?Direction.SOUTH:Direction.NORTH));put(x,floor+step+1,z,Blocks.AIR);put(x,floor+step+2,z,Blocks.AIR);} put(side*10,floor+step,z,Blocks.POLISHED_BLACKSTONE_BRICK_WALL);}        
        int last=first+7*sign; for(int x=11;x<=14;x++){put(side*x,floor+7,last,Blocks.POLISHED_BLACKSTONE_BRICKS);put(side*x,floor+8,last,Blocks.AIR);put(side*x,floor+9,last,Blocks.AIR);}        
    }

    private void vault(int side, int y, int z, int tier) {
        // The vault spans x -26 to -19 on the west side or 19 to 26 on the east, with its door in
        // the x 19 wall.
        int low = side < 0 ? -26 : 19, high = side < 0 ? -19 : 26;
        box(low, y, z - 4, high, y + 6, z + 4, Blocks.POLISHED_BLACKSTONE_BRICKS);
        box(low + 1, y + 1, z - 3, high - 1, y + 4, z + 3, Blocks.AIR);
        // Gold or gilded lintel over a chiselled sill around the vault door.
        for (int dz = -3; dz <= 3; dz++) { put(side * 19, y + 5, z + dz, tier <= 1 ? Blocks.GOLD_BLOCK : Blocks.GILDED_BLACKSTONE); if (dz != 0) put(side * 19, y + 1, z + dz, Blocks.CHISELED_POLISHED_BLACKSTONE); }
        door(side * 19, y + 1, z, side < 0 ? Direction.EAST : Direction.WEST);
        put(side * 18, y + 1, z, Blocks.STONE_PRESSURE_PLATE); put(side * 20, y + 1, z, Blocks.STONE_PRESSURE_PLATE);
        // Bar rows run from y+2 to y+4 on tiers 0 and 1, and only to y+3 above.
        for (int dz : new int[]{-2,2}) for (int h=2; h <= (tier < 2 ? 4 : 3); h++) put(side * 19, y + h, z + dz, Blocks.IRON_BARS);
        put(side * 23, y + 1, z, ModBlocks.EMBLAZONED_CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, side < 0 ? Direction.EAST : Direction.WEST));
        // The block entity is read back from the placed position; only a Container is filled and
        // counted.
        if (world.getBlockEntity(origin.offset(side * 23, y + 1, z)) instanceof Container inventory) { CrucibleVaultLoot.fill(world, origin.offset(side * 23, y + 1, z), inventory, tier, false); chests++; }
        put(side * 24, y + 3, z, Blocks.SHROOMLIGHT); put(side * 24, y + 3, z - 1, Blocks.GILDED_BLACKSTONE); put(side * 24, y + 3, z + 1, Blocks.GILDED_BLACKSTONE);
    }

    private void treasury() {
        box(-8, 0, 18, 8, 7, 27, Blocks.POLISHED_BLACKSTONE_BRICKS);
        box(-6, 1, 18, 6, 5, 25, Blocks.AIR);
        for(int x=-7;x<=7;x++)for(int y=1;y<=5;y++)put(x,y,18,Math.abs(x)==7||y==5?Blocks.GOLD_BLOCK:Blocks.IRON_BARS);
        door(-1,1,18, Direction.NORTH); door(0,1,18, Direction.NORTH);
        put(-1,1,17,Blocks.STONE_PRESSURE_PLATE); put(0,1,17,Blocks.STONE_PRESSURE_PLATE); put(-1,1,19,Blocks.STONE_PRESSURE_PLATE); put(0,1,19,Blocks.STONE_PRESSURE_PLATE);
        box(-3, 0, 21, 3, 0, 25, Blocks.GOLD_BLOCK);
        put(0, 1, 23, CrucibleContent.TREASURY);
        if (world.getBlockEntity(origin.offset(0,1,23)) instanceof Container inventory) { CrucibleVaultLoot.fill(world, origin.offset(0,1,23), inventory, 0, true); chests++; }
        for (int x: new int[]{-3,3}) { put(x,4,26,Blocks.SHROOMLIGHT); put(x,4,25,Blocks.IRON_BARS); }
        for (int x: new int[]{-5,5}) { hanging(x,5,22); box(x,1,25,x,5,25,Blocks.GILDED_BLACKSTONE); }
        for (int x: new int[]{-8,8}) { box(x,1,16,x,6,16,Blocks.CHISELED_POLISHED_BLACKSTONE); put(x,5,15,Blocks.GOLD_BLOCK); }
        // Brick lintel in front of the treasury and a gold rhombus in the floor
        // before its door.
        for (int x=-7; x<=7; x++) put(x,6,16,Blocks.POLISHED_BLACKSTONE_BRICKS);
        // Cells at Manhattan distance 2 from (0, 14) make eight blocks: (0,12), (±1,13), (±2,14),
        // (±1,15), (0,16).
        for (int x=-3; x<=3; x++) for(int z=12; z<=16; z++) if(Math.abs(x)+Math.abs(z-14)==2) put(x,0,z,Blocks.GOLD_BLOCK);
    }

    private void fireplace(int x, int y, int z) {
        // A chiselled block with a three-wide mouth opening toward the hall, soul soil under the
        // security fire, and bars with gold corners above the mouth.
        box(x-2,y,z-1,x+2,y+4,z+1,Blocks.CHISELED_POLISHED_BLACKSTONE);box(x-1,y,z-2,x+1,y+2,z-1,Blocks.AIR);for(int dx=-1;dx<=1;dx++){put(x+dx,y-1,z-1,Blocks.SOUL_SOIL);put(x+dx,y,z-1,CrucibleContent.SECURITY_FIRE);put(x+dx,y+3,z-2,Blocks.IRON_BARS);} put(x-2,y+3,z-2,Blocks.GOLD_BLOCK);put(x+2,y+3,z-2,Blocks.GOLD_BLOCK);    
    }

    /**
     * Grows a brick column upward from just above the chain through air until the first solid
     * block or past y 31, so the chain hangs from the column's top; the lantern sits under the
     * chain.
     */
    private void hanging(int x,int y,int z){for(int anchor=y+1;anchor<=31&&world.getBlockState(origin.offset(x,anchor,z)).isAir();anchor++)put(x,anchor,z,Blocks.POLISHED_BLACKSTONE_BRICKS);put(x,y,z,Blocks.IRON_CHAIN);put(x,y-1,z,Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING,true));}

    private void door(int x, int y, int z, Direction facing) {
        BlockState lower=Blocks.IRON_DOOR.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,facing).setValue(BlockStateProperties.DOUBLE_BLOCK_HALF,DoubleBlockHalf.LOWER);
        put(x,y,z,lower); put(x,y+1,z,lower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF,DoubleBlockHalf.UPPER));
    }

    /**
     * Skips the spawn when creation returns null; the goblin stands at the block centre, offset
     * 0.5 in x and z, and patrols from the unshifted block position.
     */
    private void goblin(int x,int y,int z){BankGoblin g=CrucibleContent.GOBLIN.create(world,EntitySpawnReason.STRUCTURE);if(g==null)return;g.setPos(origin.getX()+x+.5,origin.getY()+y,origin.getZ()+z+.5);g.patrol(origin.offset(x,y,z));world.addFreshEntity(g);}    
}
