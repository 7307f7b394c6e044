/*
 * Wraps a Transfer API storage so that inserting into or extracting from it through one machine
 * side is checked with MachinePorts.allow. The channel function picks the channel per resource, so
 * one wrapper can apply different channel rules to different resources. Iteration returns the
 * delegate's views wrapped, so extracting through a view is checked the same way, while reading
 * contents is never blocked.
 */
package dev.ixravo.configuration;

import java.util.Iterator;
import java.util.function.ToIntFunction;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Gates every capability-specific operation crossing one configurable machine side. */
public final class PortStorage<T> implements Storage<T> {
	private final Storage<T> delegate;
	private final BlockEntity machine;
	private final Direction side;
	/**
	 * Maps a resource to a channel index; it must stay within 0 to 3, since the index selects a
	 * block of PortSettings.roles.
	 */
	private final ToIntFunction<T> channel;

	public PortStorage(Storage<T> delegate, BlockEntity machine, Direction side,
			ToIntFunction<T> channel) {
		this.delegate = delegate;
		this.machine = machine;
		this.side = side;
		this.channel = channel;
	}

	final boolean allow(T resource, boolean insert) {
		return MachinePorts.allow(machine, channel.applyAsInt(resource), side, insert);
	}

	@Override
	public long insert(T resource, long maxAmount, TransactionContext transaction) {
		// Negative amounts throw before any check; a blocked move returns 0 and leaves the
		// delegate untouched.
		if (maxAmount < 0) {
			throw new IllegalArgumentException("Negative transfer amount");
		}
		return allow(resource, true) ? delegate.insert(resource, maxAmount, transaction) : 0;
	}

	@Override
	public long extract(T resource, long maxAmount, TransactionContext transaction) {
		if (maxAmount < 0) {
			throw new IllegalArgumentException("Negative transfer amount");
		}
		return allow(resource, false) ? delegate.extract(resource, maxAmount, transaction) : 0;
	}

	@Override
	public Iterator<StorageView<T>> iterator() {
		Iterator<StorageView<T>> iterator = delegate.iterator();
		return new Iterator<>() {
			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public StorageView<T> next() {
				StorageView<T> view = iterator.next();
				// Each view forwards reads unchanged and gates only extract, so contents stay
				// visible even on a side that may not extract.
				return new StorageView<>() {
					@Override
					public boolean isResourceBlank() {
						return view.isResourceBlank();
					}

					@Override
					public T getResource() {
						return view.getResource();
					}

					@Override
					public long getAmount() {
						return view.getAmount();
					}

					@Override
					public long getCapacity() {
						return view.getCapacity();
					}

					@Override
					public long extract(T resource, long maxAmount,
							TransactionContext transaction) {
						if (maxAmount < 0) {
							throw new IllegalArgumentException("Negative transfer amount");
						}
						// Checks the resource passed in, not the view's current resource.
						return allow(resource, false)
								? view.extract(resource, maxAmount, transaction) : 0;
					}
				};
			}
		};
	}
}
