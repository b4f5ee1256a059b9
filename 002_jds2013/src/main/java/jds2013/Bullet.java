/*
 * Moves a projectile from its start point along a fixed bearing, one stride per step() call, and
 * draws it as a small circle colored by its strategy index.
 */
package jds2013;

import java.awt.Color;
import java.awt.Graphics2D;

public class Bullet {

    private double mBearing = 0;
    private double mPower = 0;
    private double mX = 0;
    private double mY = 0;
    private int mType; // strategy, index into the paint colors

    public Bullet(double x, double y, double bearing, double power, int strategy) {
        mX = x;
        mY = y;
        mBearing = bearing;
        mPower = power;
        mType = strategy;
    }

    public void step() {
        // Stride is 20 - 3*power, so power 2 moves 14 units per step; sine feeds x and cosine
        // feeds y, so bearing 0 heads along +y.
        mX += Math.sin(mBearing)*(20 - mPower*3);
        mY += Math.cos(mBearing)*(20 - mPower*3);
    }

    public void paint(Graphics2D g, final Color [] strColor) {
        g.setColor(strColor[mType]);
        g.drawOval((int)(mX-2), (int)(mY-2), 4, 4);
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public int getType() {
        return mType;
    }

}
