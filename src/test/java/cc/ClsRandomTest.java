/*
 * Checks that ClsRandom's shared generator replays the same values after being reseeded with the
 * same seed, and that a bounded draw stays in range.
 */
package cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClsRandomTest
{
//	Test --------------------------------------------------------------------------------
	@Test
	public void sameSeedGivesSameSequence()
	{
		ClsRandom.setRnd(42);
		long[] ploFirst = {ClsRandom.getRnd(), ClsRandom.getRnd(), ClsRandom.getRnd(1000)};
		ClsRandom.setRnd(42);
		long[] ploSecond = {ClsRandom.getRnd(), ClsRandom.getRnd(), ClsRandom.getRnd(1000)};
		assertArrayEquals(ploFirst, ploSecond);
	}
	@Test
	public void limitBoundsTheValue()
	{
		ClsRandom.setRnd(7);
		boolean[] pisSeen = new boolean[3];
		// With seed 7 fixed, 300 draws under limit 3 must each fall in 0 to 2 and between them hit
		// all three values.
		for(int i = 0; i < 300; i++)
		{
			long loRand = ClsRandom.getRnd(3);
			assertTrue(loRand >= 0 && loRand < 3);
			pisSeen[(int)loRand] = true;
		}
		assertArrayEquals(new boolean[] {true, true, true}, pisSeen);
	}
}
