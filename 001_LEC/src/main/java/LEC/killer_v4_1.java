/*
 * A Robocode robot that keeps its radar locked on one scanned enemy, weaves along an irregular arc
 * around it, and fires with linear targeting. Each scan turns the radar back onto the enemy, sets
 * movement from a time-driven sine and cosine mix, and calls doGun to aim at a predicted position.
 * fireTime carries that aim to the next tick, where a shot is released only if the gun has stopped
 * turning.
 */
package LEC;

import java.awt.Color;
import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public	class killer_v4_1 extends AdvancedRobot
{
	/**
	 * Tick at which the aim set on the previous scan falls due; the gun fires only if a scan
	 * arrives on exactly that tick.
	 */
	double fireTime;
	static final double FACTOR = 2.1;
	public void run() {
		setAdjustGunForRobotTurn(true);

		setBodyColor(new Color(32, 84, 232));
		setGunColor(new Color(54, 28, 169));
		setRadarColor(new Color(130, 64, 198));
		setBulletColor(new Color(31, 42, 148));
		setScanColor(new Color(172, 164, 241));

		while (true) {
			// Spins the radar without end whenever no turn is pending, as at the start or after
			// the lock is lost.
			if (getRadarTurnRemaining() == 0.0)
			    setTurnRadarRight(Double.POSITIVE_INFINITY);
			execute();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		double absBearing = e.getBearingRadians() + getHeadingRadians();
		// Turning 2.1 times the offset overshoots the enemy, so the next sweep crosses it again
		// and the lock holds.
		setTurnRadarRightRadians( FACTOR * Utils.normalRelativeAngle(absBearing - getRadarHeadingRadians()) );
		// The sum of sin(t/12) and cos(t/7) lies between -2 and 2, so the drive swings between
		// about -400 and 400 and reverses at uneven intervals.
		setAhead(200 * (Math.sin(getTime()/12) + Math.cos(getTime()/7)));
		// Forward travel keeps the enemy 75 degrees off the front, and reverse travel keeps it 75
		// degrees off the rear, so either way the path bends slightly toward it.
		setTurnRight(Math.sin(getTime()/12) + Math.cos(getTime()/7)>0?normalizeBearing(e.getBearing()+90-15):normalizeBearing(e.getBearing()+90+15));
		doGun(e.getBearingRadians(), e.getDistance(), e.getVelocity(), e.getHeadingRadians());

	}

	public void onHitByBullet(HitByBulletEvent e) {

	}



	public void onHitWall(HitWallEvent e) {


	}
	public final static double normalizeHeading(double ang) 
	{
		ang = Math.abs(ang % (2*Math.PI));
		return ang;
	}
	double normalizeBearing(double angle) {
		while (angle > 180) angle -= 360;
		while (angle < -180) angle += 360;
		return angle; 
	}
	void doStraightAheadGun(double enBearingRadians,double enDistance, double enVelocity, double enHeadingRadians,double enBearing) {
		// ensure gun gets to this waypoint
		if (fireTime == getTime() && getGunTurnRemaining() == 0)
			setFire(Math.min(3, getEnergy())); // full power!!

		//find enemy x,y and aim directly at it
		double absoluteBearing = getHeadingRadians() + enBearingRadians;      
		double enemyX = getX() + enDistance*Math.sin(absoluteBearing);      
		double enemyY = getY() + enDistance*Math.cos(absoluteBearing);
		double theta = Utils.normalAbsoluteAngle(Math.atan2(enemyX-getX(),enemyY-getY()));
		setTurnGunRightRadians(Utils.normalRelativeAngle(theta - getGunHeadingRadians()));
		fireTime = getTime()+1;

	}

	void doGun(double enBearingRadians,double enDistance, double enVelocity, double enHeadingRadians) {
		// Fires the aim set on the previous tick, once the gun turn is finished.
		if (fireTime == getTime() && getGunTurnRemaining() == 0)
		    setFire(500/(Math.abs(enDistance) + 100));
		// Power falls with distance: 400 away gives 500/500 = 1.0; under about 67 away it is
		// capped at 3, as Robocode caps the shot.
		double bulletPower = Math.min(3, 500 / (Math.abs(enDistance) + 100));

		double myX = getX();
		double myY = getY();
		double absoluteBearing = getHeadingRadians() + enBearingRadians;      
		double enemyX = getX() + enDistance*Math.sin(absoluteBearing);      
		double enemyY = getY() + enDistance*Math.cos(absoluteBearing);

		double deltaTime = 0;
		double battleFieldHeight = getBattleFieldHeight(), 
		battleFieldWidth = getBattleFieldWidth();
		double predictedX = enemyX, predictedY = enemyY;
		// linear prediction until the bullet would reach the enemy, clamped to the walls
		while((++deltaTime) * (20.0 - 3.0 * bulletPower) <  
			Point2D.Double.distance(myX, myY, predictedX, predictedY)){		
			predictedX += Math.sin(enHeadingRadians) * enVelocity;	
			predictedY += Math.cos(enHeadingRadians) * enVelocity;
			// 18 is half a robot's width, so the predicted centre stays off the walls; on reaching
			// one, the enemy is taken to stop there.
			if(	predictedX < 18.0 
			 || predictedY < 18.0
			 || predictedX > battleFieldWidth - 18.0
			 || predictedY > battleFieldHeight - 18.0){
				predictedX = Math.min(Math.max(18.0, predictedX), 	
						    battleFieldWidth - 18.0);	
				predictedY = Math.min(Math.max(18.0, predictedY), 	
						    battleFieldHeight - 18.0);	
				break;}}	
		// atan2(dx, dy) measures clockwise from north, matching Robocode's headings.
		double theta = Utils.normalAbsoluteAngle(Math.atan2(predictedX - getX(), predictedY - getY()));	

		setTurnGunRightRadians(Utils.normalRelativeAngle(theta - getGunHeadingRadians()));
		// The gun needs this tick to turn, so the shot waits for the next one.
		fireTime = getTime()+1;
	}

}
