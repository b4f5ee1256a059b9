/*
 * Paints four of Milka's virtual bullets, one per strategy, onto an image and checks that each
 * strategy's colour appears near its bullet.
 */
package jds2013;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MilkaPaintTest {

	@Test
	public void paintsVirtualBulletsInTheirStrategyColours() {
		Milka milka = new Milka();
		for (int strategy = 0; strategy < 4; strategy++) {
			milka.mBullets.add(new Bullet(20 + 20 * strategy, 20, 0, 1, strategy));
		}
		BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		milka.onPaint(g);
		Color[] colors = { Milka.milkaColor, Milka.nutColor, Milka.blueColor, Milka.scanColor };
		for (int strategy = 0; strategy < 4; strategy++) {
			boolean found = false;
			// Each bullet sits at x 20, 40, 60 or 80 and y 20, and a 10 by 10 window around it is
			// searched for its colour.
			for (int x = 15 + 20 * strategy; x < 25 + 20 * strategy; x++) {
				for (int y = 15; y < 25; y++) {
					found |= image.getRGB(x, y) == colors[strategy].getRGB();
				}
			}
			assertTrue("strategy " + strategy, found);
		}
	}
}
