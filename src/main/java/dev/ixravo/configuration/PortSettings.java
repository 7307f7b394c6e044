/*
 * Holds a machine's side roles and redstone mode, and converts them to and from a flat integer
 * list of 25 values.
 */
package dev.ixravo.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Six independent sides for each of the four transport channels. */
public final class PortSettings {
	public static final String[] ROLES = {"Default", "Disabled", "Input", "Output", "Both"};

	/**
	 * Four channels times six sides, indexed channel*6 + Direction ordinal; each value indexes
	 * ROLES.
	 */
	public final int[] roles = new int[24];
	public int redstone;

	public List<Integer> encode() {
		ArrayList<Integer> out = new ArrayList<>();
		for (int r : roles) {
			out.add(r);
		}
		out.add(redstone);
		return out;
	}

	public void decode(List<Integer> values) {
		for (int n = 0; n < roles.length; n++) {
			// Short or out-of-range lists are tolerated: missing entries become 0 and values are
			// clamped, so 7 becomes 4, and a 24-element list leaves redstone at 0.
			roles[n] = n < values.size() ? Math.clamp(values.get(n), 0, 4) : 0;
		}
		redstone = values.size() > roles.length
				? Math.clamp(values.get(roles.length), 0, 2)
				: 0;
	}

	public void reset() {
		Arrays.fill(roles, 0);
		redstone = 0;
	}
}
