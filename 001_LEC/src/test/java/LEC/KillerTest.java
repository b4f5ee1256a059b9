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
	BattleResults[] results;
	StringBuilder output = new StringBuilder();

	@Test
	public void gunHitsSampleRobots() {
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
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
		engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600), robots), true);
		engine.close();

		assertTrue(results[0].getBulletDamage() > 0);
		assertFalse(output.toString(), output.toString().contains("Exception"));
	}
}
