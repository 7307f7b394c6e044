/*
 * Extends the carpet with a horizontal facing and a glyph index stored in the block state. draw
 * picks a random glyph for a given facing, while rotation and mirroring turn only the facing and
 * leave the glyph untouched.
 */
package dev.ixravo.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Shared base for the rune carpets: a horizontal facing plus one of a few glyph variants. */
public class WaxRuneBlock extends CarpetBlock {
    /**
     * GLYPH_COUNT bounds both the property range (0 to GLYPH_COUNT - 1) and the random pick in
     * draw, so the two stay in step when it changes.
     */
    private static final int GLYPH_COUNT = 3;
    public static final IntegerProperty GLYPH = IntegerProperty.create("glyph", 0, GLYPH_COUNT - 1);

    public WaxRuneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both added properties need a default; north with glyph 0 is the base state that draw
        // starts from.
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(GLYPH, 0));
    }

    /** A state facing the given direction with a randomly chosen glyph. */
    public BlockState draw(Direction facing, RandomSource random) {
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(GLYPH, random.nextInt(GLYPH_COUNT));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // The super call runs first so any properties the carpet parent defines stay in the state
        // definition alongside facing and glyph.
        builder.add(BlockStateProperties.HORIZONTAL_FACING, GLYPH);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(BlockStateProperties.HORIZONTAL_FACING,
                rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation the mirror maps the current facing to, so it
        // reuses rotate and likewise keeps the glyph.
        return rotate(state, mirror.getRotation(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
    }
}
