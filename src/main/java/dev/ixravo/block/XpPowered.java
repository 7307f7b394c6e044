/*
 * Lets a block entity act as LiquidStorage by handing every call to its XpBuffer. Implementors
 * supply only xpBuffer(). liquidIdentity returns the buffer itself, so comparisons by identity see
 * the shared buffer rather than the block entity that wraps it.
 */
package dev.ixravo.block;

public interface XpPowered extends LiquidStorage {
    XpBuffer xpBuffer();

    @Override
    default TankBlockEntity.Liquid liquidType() {
        return this.xpBuffer().liquidType();
    }

    @Override
    default int liquidAmount() {
        return this.xpBuffer().liquidAmount();
    }

    @Override
    default int liquidCapacity() {
        return this.xpBuffer().liquidCapacity();
    }

    @Override
    default int insertLiquid(TankBlockEntity.Liquid liquid, int amount, boolean simulate) {
        return this.xpBuffer().insertLiquid(liquid, amount, simulate);
    }

    @Override
    default int extractLiquid(TankBlockEntity.Liquid liquid, int amount, boolean simulate) {
        return this.xpBuffer().extractLiquid(liquid, amount, simulate);
    }

    @Override
    default Object liquidIdentity() {
        return this.xpBuffer();
    }
}
