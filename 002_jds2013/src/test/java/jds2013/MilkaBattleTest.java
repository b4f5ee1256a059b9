/*
 * Runs Milka in real battles through the Robocode engine and checks what it saves. A duel against
 * killer_v4_1 must write an opponent file whose strategy tallies and surf bins load back exactly
 * as written. A hand-written file from an earlier battle must be read and carried into the next
 * save, and a melee must run without exceptions. The shared battle helper collects Milka's output
 * and any engine error, and fails on any exception text.
 */
package jds2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Milka in the engine, in the robots directory that the build lays under target/.
 */
public class MilkaBattleTest {
	/**
	 * The two persistence tests delete or rewrite this file first, so a file left by another run
	 * cannot leak into them.
	 */
	static final File DATAFILE = new File("target/robots/jds2013/Milka.data/Milka13.dat");
	static final String KILLER = "LEC.killer_v4_1*";
	BattleResults[] results;
	StringBuilder output = new StringBuilder();

	/** Runs a battle with Milka first and returns Milka's bullet damage. */
	double battle(int rounds, String others) {
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
					if (robot.getName().startsWith("jds2013.") && robot.getOutputStreamSnapshot() != null) {
						output.append(robot.getOutputStreamSnapshot());
					}
				}
			}
			public void onBattleCompleted(BattleCompletedEvent e) {
				results = e.getIndexedResults();
			}
			public void onBattleError(BattleErrorEvent e) {
				output.append(e.getError());
			}
		});
		RobotSpecification[] robots = engine.getLocalRepository("jds2013.Milka*," + others);
		// Each comma-separated pattern must match exactly one robot, plus one for Milka, or the
		// battle would run with a different lineup.
		assertEquals(others.split(",").length + 1, robots.length);
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600), robots), true);
		engine.close();
		assertFalse(output.toString(), output.toString().contains("Exception"));
		// Milka is listed first, so results[0] is its score.
		return results[0].getBulletDamage();
	}

	@Test
	public void duelAgainstKillerLearnsOpponent() throws IOException {
		DATAFILE.delete();
		assertTrue(battle(3, KILLER) > 0);

		List<String> lines = Files.readAllLines(DATAFILE.toPath());
		List<Opponent> opponents = Opponent.load(DATAFILE);
		assertEquals(1, opponents.size());
		Opponent killer = opponents.get(0);
		assertEquals(KILLER, killer.mName);
		StringBuilder tallies = new StringBuilder();
		for (Strategy s : killer.mStrategies) {
			tallies.append(s.getFired() + "," + s.getHits() + "," + s.getMisses() + ",");
		}
		assertEquals(lines.get(2), tallies.toString());
		assertTrue(killer.mStrategies[1].getFired() > 0);
		String[] bins = lines.get(3).split(",");
		double surf = 0;
		for (int i = 0; i < Wavesurfer.BINS; i++) {
			assertEquals(Double.parseDouble(bins[i]), killer.mSurfStats[i], 0);
			surf += killer.mSurfStats[i];
		}
		// A positive sum means the duel added something to the opponent's surf bins.
		assertTrue(surf > 0);
	}

	@Test
	public void secondBattleCarriesTheOpponentOn() throws IOException {
		// the file of an earlier battle: every strategy always hit the killer, a million times
		DATAFILE.getParentFile().mkdirs();
		FileWriter w = new FileWriter(DATAFILE);
		w.write("1\n" + KILLER + "\n");
		// The file layout is the count, the name, then four strategies of 1000000 fired, 1000000
		// hits and 0 misses, then 47 zero surf bins.
		for (int i = 0; i < 4; i++) {
			w.write("1000000,1000000,0,");
		}
		w.write("\n");
		for (int i = 0; i < Wavesurfer.BINS; i++) {
			w.write("0,");
		}
		w.write("\n");
		w.close();
		battle(1, KILLER);

		List<Opponent> opponents = Opponent.load(DATAFILE);
		assertEquals(1, opponents.size());
		assertEquals(KILLER, opponents.get(0).mName);
		for (Strategy s : opponents.get(0).mStrategies) {
			// The saved tallies come back scaled to 100 shots per strategy and still above 90
			// hits, so the near-perfect record read from the file survives the round.
			assertEquals(100, s.getFired());
			assertTrue(s.getHits() > 90);
		}
	}

	@Test
	public void meleeWithSampleRobots() {
		assertTrue(battle(3, KILLER + ",sample.SpinBot,sample.Walls,sample.Crazy") > 0);
	}
}
