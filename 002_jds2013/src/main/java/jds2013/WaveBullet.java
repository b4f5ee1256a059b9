package jds2013;

import robocode.util.Utils;

/**
 * A wave of Milka's guess-factor gun: it counts in which bin of its stats the enemy was when the
 * wave reached it.
 */
public class WaveBullet {

    private double mX;
    private double mY;
    private double mBearing; // absolute bearing to the enemy at fire time, 0 along +y
    private double mPower;
    private int mDirection; // lateral direction of the enemy at fire time (1 or -1)
    private long mFireTime;
    private int[] mStats;

    public WaveBullet(double x, double y, double bearing, double power, int direction, long fireTime, int[] stats) {
        mX = x;
        mY = y;
        mBearing = bearing;
        mPower = power;
        mDirection = direction;
        mFireTime = fireTime;
        mStats = stats;
    }

    public double maxEscapeAngle() {
        return Math.asin(8 / (20 - 3 * mPower));
    }

    /**
     * Once the wave has travelled as far as the enemy, counts the enemy's guess factor bin.
     *
     * @return true when the wave has reached the enemy
     */
    public boolean checkHit(double enemyX, double enemyY, long time) {
        if ((time - mFireTime) * (20 - 3 * mPower) < Math.hypot(enemyX - mX, enemyY - mY)) {
            return false;
        }
        double offset = Utils.normalRelativeAngle(Math.atan2(enemyX - mX, enemyY - mY) - mBearing);
        double guessFactor = Math.max(-1, Math.min(1, offset / maxEscapeAngle() * mDirection));
        int middle = (mStats.length - 1) / 2;
        mStats[(int) Math.round(guessFactor * middle) + middle]++;
        return true;
    }

}
