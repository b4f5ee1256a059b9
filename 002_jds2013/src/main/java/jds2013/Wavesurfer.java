package jds2013;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Duel movement: follows the enemy's shots as waves and steers to the side where this opponent
 * has hit us least, learning into the opponent's surf bins.
 */
public class Wavesurfer {
	public static final int BINS = 47;
	private static final int MIDDLE_BIN = (BINS - 1) / 2;
	
	private AdvancedRobot mRobot;
	private Opponent mOpponent = null;
	private List<Wave> mWaves = new ArrayList<Wave>();
	// last scan: enemy position and energy, bearing from the enemy to us, our lateral direction
	private Point2D.Double mEnemy = null;
	private double mEnemyEnergy;
	private double mBearingFromEnemy;
	private int mDirection = 1;
	
	public Wavesurfer(AdvancedRobot robot) {
		mRobot = robot;
	}
	
	public void onScannedRobot(ScannedRobotEvent e, Opponent opp) {
		mOpponent = opp;
		Point2D.Double me = myPosition();
		double drop = mEnemyEnergy - e.getEnergy();
		// An energy drop of a bullet's power: the enemy fired on the previous tick
		if (mEnemy != null && drop > 0.099 && drop < 3.001) {
			mWaves.add(new Wave(mEnemy, mRobot.getTime() - 1, 20 - 3 * drop, mBearingFromEnemy, mDirection));
		}
		double bearing = e.getBearingRadians() + mRobot.getHeadingRadians();
		double lateral = mRobot.getVelocity() * Math.sin(e.getBearingRadians());
		if (lateral != 0) {
			mDirection = lateral > 0 ? 1 : -1;
		}
		mBearingFromEnemy = bearing + Math.PI;
		mEnemyEnergy = e.getEnergy();
		mEnemy = project(me, bearing, e.getDistance());
		
		// Drop the waves whose front has passed us, body included
		for (int i = 0; i < mWaves.size(); i++) {
			Wave w = mWaves.get(i);
			if (w.travelled(mRobot.getTime()) > w.mOrigin.distance(me) + 50) {
				mWaves.remove(i--);
			}
		}
	}
	
	public Point2D.Double doSurfing() {
		Point2D.Double me = myPosition();
		if (mEnemy == null) {
			return me;
		}
		Wave surfed = null;
		double nearest = Double.MAX_VALUE;
		for (Wave w : mWaves) {
			double ahead = w.mOrigin.distance(me) - w.travelled(mRobot.getTime());
			if (ahead > 0 && ahead < nearest) {
				surfed = w;
				nearest = ahead;
			}
		}
		if (surfed == null) {
			return orbit(me, mEnemy, mDirection);
		}
		// Orbit towards the side of the lower danger when the wave arrives
		int side = danger(surfed, -1) < danger(surfed, 1) ? -1 : 1;
		return orbit(me, surfed.mOrigin, side);
	}
	
	public void onHitByBullet(HitByBulletEvent e) {
		logHit(e.getBullet());
	}
	
	public void onBulletHitBullet(BulletHitBulletEvent e) {
		logHit(e.getHitBullet());
	}
	
	public void reset() {
		mWaves.clear();
		mEnemy = null;
	}
	
	//-------------------------------------------------------------------------
	// Surfing functions
	//-------------------------------------------------------------------------
	private void logHit(robocode.Bullet b) {
		Point2D.Double hit = new Point2D.Double(b.getX(), b.getY());
		for (Wave w : mWaves) {
			// The wave that carried the bullet: same speed, front where the bullet is
			if (Math.abs(w.mSpeed - b.getVelocity()) < 0.001 && Math.abs(w.travelled(mRobot.getTime()) - w.mOrigin.distance(hit)) < 50) {
				int bin = w.bin(hit);
				for (int i = 0; i < BINS; i++) {
					mOpponent.mSurfStats[i] += 1.0 / ((bin - i) * (bin - i) + 1);
				}
				mWaves.remove(w);
				return;
			}
		}
	}
	
	/**
	 * Danger of the position where we would be when the wave arrives, orbiting its origin.
	 * 
	 * @param side 1 to orbit clockwise, -1 counter-clockwise
	 */
	private double danger(Wave w, int side) {
		Point2D.Double pos = myPosition();
		long time = mRobot.getTime();
		// We move at most 8 per tick, the wave at least 11: this ends
		while (w.travelled(time) < w.mOrigin.distance(pos)) {
			pos = project(pos, absoluteBearing(w.mOrigin, pos) + side * Math.PI / 2, 8);
			pos.x = Math.min(Math.max(18, pos.x), mRobot.getBattleFieldWidth() - 18);
			pos.y = Math.min(Math.max(18, pos.y), mRobot.getBattleFieldHeight() - 18);
			time++;
		}
		return mOpponent.mSurfStats[w.bin(pos)];
	}
	
	private Point2D.Double orbit(Point2D.Double me, Point2D.Double center, int side) {
		return project(me, absoluteBearing(center, me) + side * Math.PI / 2, 100);
	}
	
	private Point2D.Double myPosition() {
		return new Point2D.Double(mRobot.getX(), mRobot.getY());
	}
	
	private static Point2D.Double project(Point2D.Double from, double angle, double length) {
		return new Point2D.Double(from.x + Math.sin(angle) * length, from.y + Math.cos(angle) * length);
	}
	
	private static double absoluteBearing(Point2D.Double from, Point2D.Double to) {
		return Math.atan2(to.x - from.x, to.y - from.y);
	}
	
	/**
	 * A shot of the enemy: fired from mOrigin at mFireTime, centred on the bearing from the enemy
	 * to us then.
	 */
	private static class Wave {
		Point2D.Double mOrigin;
		long mFireTime;
		double mSpeed;
		double mBearing;
		int mDirection;
		
		Wave(Point2D.Double origin, long fireTime, double speed, double bearing, int direction) {
			mOrigin = origin;
			mFireTime = fireTime;
			mSpeed = speed;
			mBearing = bearing;
			mDirection = direction;
		}
		
		double travelled(long time) {
			return (time - mFireTime) * mSpeed;
		}
		
		int bin(Point2D.Double pos) {
			double offset = Utils.normalRelativeAngle(absoluteBearing(mOrigin, pos) - mBearing);
			double guessFactor = Math.max(-1, Math.min(1, offset / Math.asin(8 / mSpeed) * mDirection));
			return (int) Math.round(guessFactor * MIDDLE_BIN) + MIDDLE_BIN;
		}
	}
}
