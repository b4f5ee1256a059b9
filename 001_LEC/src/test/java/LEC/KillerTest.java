/*
 * Runs killer_v4_1 in a three-round Robocode battle against two sample robots and checks that it
 * deals bullet damage without printing an exception. It then checks the gun aim alone, by
 * overriding the robot's getters on an anonymous subclass and capturing the gun turn it asks for.
 */
package LEC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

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

public class KillerTest {
	/**
	 * Set by the listener when the battle ends, indexed in the order of the robot specifications,
	 * so entry 0 belongs to robots[0].
	 */
	BattleResults[] results;
	StringBuilder output = new StringBuilder();

	@Test
	public void gunHitsSampleRobots() {
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
					// Only the output of LEC robots is kept, so an exception printed by a sample
					// robot does not fail the test.
					if (robot.getName().startsWith("LEC.") && robot.getOutputStreamSnapshot() != null) {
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
		RobotSpecification[] robots = engine.getLocalRepository("LEC.killer_v4_1*,sample.SpinBot,sample.Crazy");
		assertEquals(3, robots.length);
		// The true flag makes runBattle block until the battle is over, so results is set before
		// the assertions read it.
		engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600), robots), true);
		engine.close();

		assertTrue(results[0].getBulletDamage() > 0);
		assertFalse(output.toString(), output.toString().contains("Exception"));
	}

	@Test
	public void closeShotLeadsWithTheCappedBulletSpeed() {
		// A one-element array, so the anonymous subclass can store the turn it is asked for.
		final double[] gunTurn = new double[1];
		killer_v4_1 killer = new killer_v4_1() {
			public double getX() { return 400; }
			public double getY() { return 300; }
			public double getHeadingRadians() { return 0; }
			public double getGunHeadingRadians() { return 0; }
			public double getBattleFieldWidth() { return 800; }
			public double getBattleFieldHeight() { return 600; }
			public long getTime() { return 1; }
			public void setTurnGunRightRadians(double radians) { gunTurn[0] = radians; }
		};
		// 50 ahead, driving east at 8: a power 3 bullet (11 a tick) meets it 40 further east
		killer.doGun(0, 50, 8, Math.PI / 2);
		// With gun heading 0, the requested turn equals the absolute bearing of the lead point, 40
		// east and 50 north of the robot, measured clockwise from +y.
		assertEquals(Math.atan2(40, 50), gunTurn[0], 1e-9);
	}
}
