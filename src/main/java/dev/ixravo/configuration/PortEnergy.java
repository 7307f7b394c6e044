/*
 * Wraps an energy buffer so that one side of a configurable machine accepts or gives energy only
 * when MachinePorts.allow permits the ENERGY channel on that side. Amount and capacity pass
 * straight through. The supports flags combine the side rule with the buffer's own flags, and
 * insert and extract move nothing when those flags are false.
 */
package dev.ixravo.configuration;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

import team.reborn.energy.api.EnergyStorage;

/** Gates one configurable side of an ordinary Transfer API energy buffer. */
public record PortEnergy(EnergyStorage delegate, BlockEntity machine, Direction side)
		implements EnergyStorage {
	@Override
	public long getAmount() {
		return delegate.getAmount();
	}

	@Override
	public long getCapacity() {
		return delegate.getCapacity();
	}

	@Override
	public boolean supportsInsertion() {
		return MachinePorts.allow(machine, MachinePorts.ENERGY, side, true)
				&& delegate.supportsInsertion();
	}

	@Override
	public boolean supportsExtraction() {
		return MachinePorts.allow(machine, MachinePorts.ENERGY, side, false)
				&& delegate.supportsExtraction();
	}

	@Override
	public long insert(long maxAmount, TransactionContext transaction) {
		// Negative amounts throw before the side check, so they fail even on a blocked side.
		if (maxAmount < 0) {
			throw new IllegalArgumentException("Negative transfer amount");
		}
		return supportsInsertion() ? delegate.insert(maxAmount, transaction) : 0;
	}

	@Override
	public long extract(long maxAmount, TransactionContext transaction) {
		if (maxAmount < 0) {
			throw new IllegalArgumentException("Negative transfer amount");
		}
		return supportsExtraction() ? delegate.extract(maxAmount, transaction) : 0;
	}
}
