package jds2013;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

public class EnemyTest {

	@Test
	public void headingAcrossNorthIsASmallTurn() {
		Enemy en = new Enemy("sample.SpinBot");
		en.setTimeSpeedHead(1, 8, Math.toRadians(358));
		en.setTimeSpeedHead(2, 8, Math.toRadians(2));
		// 0 acceleration, +4 degrees
		assertEquals("0D", en.changes.substring(en.changes.length() - 2));
	}

	@Test
	public void replaysWhatFollowedTheMatchedPattern() {
		// 15 ticks turning right, 15 left, at full speed: the next 10 ticks repeat the moves that
		// followed the last 20 ticks one period before
		Enemy en = new Enemy("sample.Crazy");
		double x = 400, y = 300, heading = 0;
		for (int t = 1; t <= 130; t++) {
			heading += Math.toRadians((t / 15) % 2 == 0 ? 5 : -5);
			x += Math.sin(heading) * 8;
			y += Math.cos(heading) * 8;
			if (t <= 120) {
				en.setTimeSpeedHead(t, 8, heading);
				en.x = x;
				en.y = y;
			}
		}
		Point future = en.replay(en.matchPattern(10), 10);
		assertEquals(x, future.x, 12);
		assertEquals(y, future.y, 12);
		assertEquals(11, en.patternPath.size());
	}
}
