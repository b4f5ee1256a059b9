/*
 * Checks Strategy precision and normalisation, how an Opponent picks a strategy, and how
 * Opponent.load reads a damaged file. It keeps the opponents that parse in full and reads
 * unparsable values as zero.
 */
package jds2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.junit.Test;

public class OpponentTest {

	@Test
	public void precisionAndStrategyChoice() {
		Strategy untried = new Strategy();
		assertEquals(1.0, untried.getPrecision(), 0);
		Strategy young = new Strategy();
		young.setHits(3);
		young.setMisses(7);
		young.setFired(10);
		// Three hits in ten shots reads as 0.8 while the strategy is young; once normalize sets
		// fired to 100, the same record gives 0.3.
		assertEquals(0.8, young.getPrecision(), 1e-9);
		young.normalize();
		assertEquals(100, young.getFired());
		assertEquals(0.3, young.getPrecision(), 1e-9);
		// shots that only hit bullets leave the strategy untried
		Strategy blocked = new Strategy();
		blocked.hitBullet();
		blocked.normalize();
		assertEquals(1.0, blocked.getPrecision(), 0);

		Opponent opp = new Opponent("sample.Crazy");
		// With no record, choose_strategy(2) returns 2. After strategy 3 scores a hit,
		// choose_strategy(1) returns 3 and the best precision is 1.5.
		assertEquals(2, opp.choose_strategy(2));
		opp.mStrategies[0] = young;
		opp.mStrategies[1] = blocked;
		opp.mStrategies[3].hit();
		assertEquals(3, opp.choose_strategy(1));
		assertEquals(1.5, opp.getMaxPrecision(), 1e-9);
	}

	@Test
	public void loadKeepsWhatItCanRead() throws IOException {
		assertTrue(Opponent.load(new File("target/no-such.dat")).isEmpty());

		File fd = new File("target/opponents.dat");
		FileWriter w = new FileWriter(fd);
		// the count promises a second opponent that the file cut short before its tallies
		w.write("2\nsample.Walls (1.2)\n10,2,8,\nnan,0.5,x");
		for (int i = 3; i < Wavesurfer.BINS; i++) {
			w.write(",1");
		}
		w.write("\nsample.Crazy\n");
		w.close();
		List<Opponent> opponents = Opponent.load(fd);
		// Only the first opponent is kept, because the second ends after its name. Unparsable bins
		// such as nan and x read as 0, and strategies missing from the tally line stay at 0 shots.
		assertEquals(1, opponents.size());
		Opponent walls = opponents.get(0);
		assertEquals("sample.Walls", walls.mName);
		// The version in parentheses is ignored when matching, but a longer name does not match.
		assertTrue(walls.matches("sample.Walls (2)"));
		assertFalse(walls.matches("sample.WallsToo"));
		assertEquals(10, walls.mStrategies[0].getFired());
		assertEquals(2, walls.mStrategies[0].getHits());
		assertEquals(8, walls.mStrategies[0].getMisses());
		assertEquals(0, walls.mStrategies[1].getFired());
		assertEquals(0.0, walls.mSurfStats[0], 0);
		assertEquals(0.5, walls.mSurfStats[1], 0);
		assertEquals(0.0, walls.mSurfStats[2], 0);
		assertEquals(1.0, walls.mSurfStats[Wavesurfer.BINS - 1], 0);
	}
}
