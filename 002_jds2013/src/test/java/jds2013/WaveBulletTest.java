package jds2013;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WaveBulletTest {
	static final double MEA = Math.asin(8 / 14.0); // power 2: speed 14

	/** Fires at tick 10 from (0, 0) and returns the bin counted for an enemy 140 away at angle. */
	int binOf(double bearing, double angle, int direction) {
		int[] stats = new int[Milka.GUESSFACTORS];
		WaveBullet wave = new WaveBullet(0, 0, bearing, 2, direction, 10, stats);
		assertEquals(MEA, wave.maxEscapeAngle(), 1e-9);
		double x = 140 * Math.sin(angle), y = 140 * Math.cos(angle);
		// at tick 19 the wave has travelled 126
		assertFalse(wave.checkHit(x, y, 19));
		assertArrayEquals(new int[Milka.GUESSFACTORS], stats);
		assertTrue(wave.checkHit(x, y, 20));
		for (int i = 0; i < stats.length; i++) {
			if (stats[i] == 1) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void countsTheBinThatMilkaAimsBackAt() {
		assertEquals(Milka.MIDDLE_GUESSFACTOR, binOf(1, 1, 1));
		assertEquals(Milka.GUESSFACTORS - 1, binOf(0, MEA, 1));
		assertEquals(0, binOf(0, MEA, -1));
		assertEquals(Milka.GUESSFACTORS - 1, binOf(0, -MEA, -1));
		assertEquals(5, binOf(0, -MEA / 2, 1));
		assertEquals(0, binOf(0, -3 * MEA, 1));
		// across the bearing of the +y axis
		assertEquals(15, binOf(Math.PI * 2 - MEA / 4, MEA / 4, 1));
	}
}
