// Stand-in for the missing engine com.norletra.core: a random int helper on Core's Random.
package com.norletra.core;

public class Misc
{
	/** A random int from min (inclusive) to max (exclusive). */
	public static int nextIntMinMax(int min, int max)
	{
		return min + Core.getRandom().nextInt(max - min);
	}
}
