package jds2013;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

public class Milka extends AdvancedRobot {
	final static int GUESSFACTORS = 21;
	final static int MIDDLE_GUESSFACTOR = (GUESSFACTORS - 1) / 2;
	final static int DISTANCE_SEGMENTS = 8;
	final static int TIME_SEGMENTS = 3;
	final static int VELOCITY_SEGMENTS = 3;
	final static String DUMMY = "@dummy";
	final static String CORNER = "@corner";
	public Enemy target;
	static HashMap<String, Enemy> enemies = new HashMap<String, Enemy>();
	static double offset;
	static double mvtDirection; // direction (0 or 1) The direction of the next movement so that the turn is minimum
	static double nextTurn; //time of next decision point
	static double nextX, nextY; //position at next decision point
	static double leftRight; //direction of next duel movement (-1 or 1)
	static double[][] corners;
	static double[][] cornerMoves;
	static int inCorner; // index of corner where the bot currently is (-1 if no corner close)
	static double bulletPower;
	static Enemy closest = null;
	static Color milkaColor = new Color(117, 101, 161);
	static Color nutColor = new Color(231, 166, 97);
	static Color blueColor = new Color(50, 110, 255);
	static Color scanColor = new Color(70, 77, 106);
	List<WaveBullet> waves = new ArrayList<WaveBullet>();
	static int[][][][] data = new int[DISTANCE_SEGMENTS][TIME_SEGMENTS][VELOCITY_SEGMENTS][GUESSFACTORS]; 
	int aimDirection = 1; 
	char moveType = 0;
	private final static String MESSAGE  = "Milka";
	private final static String DATAFILE = "Milka13.dat";
	static Font milkaFont = new Font("Arial", Font.BOLD, 38);
	private Wavesurfer mWavesurfer = null;
	private Radar _radar = null;
	static int strategyIndex = 1; // index of gun prediction strategy : Linear = 1 by default
	List<Opponent> mOpponents = null; // list of known opponents
	List<Bullet> mBullets = new ArrayList<Bullet>();
	List<Point> myPath = new ArrayList<Point>();

	//Main method
	public void run() {
		if (mOpponents == null) { // list of opponents not yet initialized 
			mOpponents = Opponent.load(getDataFile(DATAFILE));
		} 
		// theme of the bot
		setBodyColor(milkaColor);
		setGunColor(milkaColor);
		setRadarColor(Color.white);
		setBulletColor(nutColor);
		setScanColor(milkaColor);
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		// instantiation of the helper objects
		mWavesurfer = new Wavesurfer(this);
		_radar = new Radar(this, enemies);
		nextTurn = 0;
		do_buildObjects();
		inCorner = -1;
		while(true){
			do_setTarget();
			do_radar();
			do_movement();
			if (target != null) {
				do_gun();
			}
			myPath.add(new Point((int)Math.round(getX()), (int)Math.round(getY())));
			execute();
		}
		
	}
	
	void do_movement(){
		// Move to some calculated position if some conditions are favorable
		// Move by a duel circular movement otherwise
		// nextX, nextY is the position to reach
		
		Enemy en = getClosest();
		// A bot under 50 px forces a new decision now and leaves only the anti-gravity move.
		boolean tooClose = en != null && en.distance < 50;
		if (tooClose || getTime() >= nextTurn) {
			leftRight = sign(Math.random()-0.5); // direction of the circle
			inCorner = -1;
			for(int i=0; i<4; i++) { // check for corner close
				// Corner anchors sit 50 px inside each corner. If several anchors are within 200
				// px, the last one found wins.
				if (Point2D.distance(getX(),getY(), corners[i][0]*getBattleFieldWidth(), corners[i][1]*getBattleFieldHeight()) < 200) {
					inCorner = i;
				}
			}
			if (! tooClose && chooseDuelMove()){ // alone with the opponent
				do_duelMove(); // set nextX, nextY
				moveType = 'D';
			}else if (! tooClose && en != null && inCorner >= 0 && en.distance > 100) {
				// escape current corner by pressing on wall
				nextTurn = getTime() + Math.round(10*1.1);
				// round(11) is 11, so a new leg starts every 11 ticks. The integer cast happens
				// before % 16, so moveNum stays within the 16 rows of cornerMoves.
				int moveNum = (int)(getTime()/(10*1.1))%16;
				// corners[][2..3] are +-50 pointing into the field, so each cornerMoves unit is 50
				// px from the wall. For example {2, 4} in corner 0 gives (100, 200).
				nextX = getBattleFieldWidth() * corners[inCorner][0] + cornerMoves[moveNum][0] * corners[inCorner][2];
				nextY = getBattleFieldHeight() * corners[inCorner][1] + cornerMoves[moveNum][1] * corners[inCorner][3];
				moveType = 'C';
			} else {
				do_AGMove();
				moveType = 'G';
			}
			// Mirror a point beyond the wall margin back into the field
			nextX = Math.min(getBattleFieldWidth() - 50.0, Math.max(50.0, nextX))*2 - nextX;
			nextY = Math.min(getBattleFieldHeight() - 50.0, Math.max(50.0, nextY))*2 - nextY;

		}
		// Turn in the direction of the point to reach
		double reqOffset =  normaliseBearing(Math.atan2(nextX - getX(), nextY - getY()) + mvtDirection*Math.PI - getHeadingRadians());
		
		// Drive backwards when that needs a smaller turn
		if(Math.abs(reqOffset) > Math.PI/2){
			// Flipping mvtDirection reverses the robot's facing by PI, so the needed turn shifts
			// by PI as well. The normalisation below brings it back into (-PI, PI].
			reqOffset = Math.PI + reqOffset;
			if (mvtDirection==1){
				mvtDirection = 0;
			}else{	
				mvtDirection = 1;
			}
		}
		
		setTurnRightRadians(normaliseBearing(reqOffset));
		// Do not move forward while a large turn is still remaining
		double distToGo = Point2D.distance(getX(), getY(), nextX, nextY);
		// mvtDirection 0 gives a factor of +1 (ahead) and 1 gives -1 (back), matching the PI added
		// to the heading above.
		setAhead((-2*mvtDirection + 1) * distToGo);
		// getTurnRemaining is in degrees, so the robot waits until the remaining turn is under 65
		// degrees.
		if (Math.abs(getTurnRemaining()) > 65){
			setAhead(0);
		}
		if (distToGo < 5){ //Stay in place when the point to reach is closer than 5 pixels
			setAhead(0);
			setTurnRightRadians(0);
		}
	}
	private boolean chooseDuelMove() {
		if (countDanger() > 1) return false;
		if (target == null) return false; //  Move by default method if the target is not ready
		return true;
	}
	
	private int countDanger() {
		int danger = 0;
		if(!enemies.isEmpty()) {
			for(Enemy bot : enemies.values()){
				if (! bot.isAgBot) danger ++;
			}
			return danger;
		} else {
			return danger;
		}
	}
	
	private int countNonVamps() {
		int danger = 0;
		if(!enemies.isEmpty()) {
			for(Enemy bot : enemies.values()){
				if (! bot.isAgBot &&! bot.isNeutral() ) danger ++;
			}
			return danger;
		} else {
			return danger;
		}
	}
	
	protected int countNeutral(){
		int cnt = 0;
		for(Enemy bot : enemies.values()){
			if (bot.isNeutral()) cnt ++;
		}
		return cnt;
	}
	
	void do_duelMove(){
		if (countDanger() <= 1) {
			// How often should we look for a path
			nextTurn = getTime() + 4;
			Point2D.Double nxt = mWavesurfer.doSurfing();
			nextX = nxt.x;
			nextY = nxt.y;
		}else{	// not alone, do a standard movement
			mWavesurfer.reset(); // reset the surfing observations of the current target
			// How often should we look for a path
			nextTurn = getTime() + target.distance / 15;
			// Use the randomness to move further or closer to target
			double distFactor = Math.random(); 
			// Angle adjustment depending on distance, limited to -PI/4 when far away
			double adjustInOut = Math.max(-Math.PI/4, (target.distance - 300)/-200.0  * Math.PI/4);
			//Move about 90° CW or CCW depending on leftRight
			double angleAwayFromTarget = (Math.PI/2 + adjustInOut) * leftRight;
			nextX = getX() + Math.sin(target.bearingAbs + angleAwayFromTarget) * target.distance * 0.8 * distFactor;
			nextY = getY() + Math.cos(target.bearingAbs + angleAwayFromTarget) * target.distance * 0.8 * distFactor;
		}
	}
	
	void do_AGMove(){
		double bestG = Double.MAX_VALUE, bestAngle = 0;
		boolean hasBiggestEnergy = hasBiggestEnergy();
		int nonVamps = countNonVamps();
		int otherPlayers = countDanger();
		nextTurn = getTime() + 17;
		// Tests 36 headings 10 degrees apart, starting at 5 degrees. Each is sampled 48 px ahead
		// at -15 and +15 degrees; the lowest total force wins.
		for (double testAngle=0.0872665; testAngle<2*Math.PI; testAngle+=0.174533) {
			// compute force
			double testG = 0;
			for(double adjustAngle = -0.2618 ; adjustAngle < 0.27; adjustAngle += 0.5236) {
				double testX = getX() + 8 * 6 * Math.sin(testAngle + adjustAngle);
				double testY = getY() + 8 * 6 * Math.cos(testAngle + adjustAngle);
				for (Map.Entry<String, Enemy> element : enemies.entrySet()) { //compute current force coming from all enemies/dummy
					Enemy iteratedBot = element.getValue();
					double distance = Point2D.distance(testX, testY, iteratedBot.x, iteratedBot.y);
					if (element.getKey().equals(DUMMY + 0)) {
						testG += -2/distance;
					}
					// Dummy 5 is the field centre, repelling in proportion to the number of
					// non-neutral real bots.
					if (element.getKey().equals(DUMMY + 5)) { // center point for the vampires
						testG += nonVamps/distance;
					} else if (distance > 80 && otherPlayers > 4 && ! hasBiggestEnergy && iteratedBot.isNeutral()) { //attracted by distant neutrals in melee
						testG += -1/(distance*distance);
					} //attracted by the corners in melee
					else if (otherPlayers > 4 && element.getKey().startsWith(CORNER)) {
						testG += -1/(distance);
					}
					else {
						testG += 1/(distance*distance);
					}
				} 
			}
			if (testG < bestG) {
				bestG = testG;
				bestAngle = testAngle;
			}
		}
		// Moves 204 px, skewed 5 degrees toward the current circle direction.
		nextX = getX() + 204 * Math.sin(bestAngle + leftRight*0.0872665);
		nextY = getY() + 204 * Math.cos(bestAngle + leftRight*0.0872665);
	}
	
	private boolean hasBiggestEnergy() {
		// The 0.8 factor means our energy must exceed 1.25 times every real, non-neutral enemy's
		// energy.
		double myEnergy = getEnergy() * 0.8;
		boolean ret = true;
		for (Enemy bot : enemies.values()) {
			if (! bot.isAgBot &&! bot.isNeutral()){
				ret &= myEnergy > bot.energy;
			}
		}
		return ret;
	}
	
	static int ticksSinceSearch = 0;
	void do_radar(){
		if (moveType == 'C' && getOthers() > 1) {
			_radar.do_radar(target);
		}else{
			// In melee, after 30 ticks of tracking, or while the gun is hot, the radar sweeps again to
			// refresh the other bots.
			boolean need =  getOthers() > 1 && (getGunHeat() > 0.5 || ticksSinceSearch > 30);
			if (target == null || need){ // Must search someone to track
				// Gives +3 rad when the last offset was positive, -1 when negative and +1 when
				// zero.
				setTurnRadarRightRadians(1 + 2 * sign(offset));
				ticksSinceSearch = 0;
			}else{
				// spin around target including overspin trick
				offset = normaliseBearing(target.bearingAbs - getRadarHeadingRadians());
				// Turns 0.4 rad past the target so the next sweep crosses it again and the scan is
				// not lost.
				setTurnRadarRightRadians(offset + sign(offset)*0.4);
			}
			ticksSinceSearch++;
		}
	}
		
	
	void do_gun(){ //Update aiming angle for each weapon strategy
		// Power = 6.667 - d/82.5, clamped to 0.1..3. That is 3 up to about 302 px, 1.82 at 400 px
		// and 0.1 beyond about 542 px.
		bulletPower = Math.min(3.0,Math.max(.1, - target.distance / 82.5 + 20.0/3 ));
		if (getOthers() == 1) { // if allone with the ennemy, we can prefer power but stay under 3
			bulletPower = Math.min(3, bulletPower * (target.opponent.getMaxPrecision() + 0.5));
		}
		//Store possible aiming angles for each strategy
		double[] aim = {randomPredictor(target), linearPredictor(getX(), getY(), target, bulletPower), guessFactorPredictor(target, bulletPower), patternMatcher(getX(), getY(), target, bulletPower)};
		//Best strategy is the one with the better precision
		strategyIndex = choose_strategy(target);
		//Turn gun in direction of chosen targeting strategy
		double turn = normaliseBearing(aim[strategyIndex] - getGunHeadingRadians());
		setTurnGunRightRadians(turn);
		// Fires only once the gun is within 12 degrees of the chosen aim.
		if (getEnergy() > bulletPower && target != null && Math.abs(turn) < 12*Math.PI/180) {
			setFire(bulletPower);
			for (int i=0; i < aim.length; i++) {
				// -1 marks a strategy with no prediction, so no virtual bullet is tracked for it.
				if (aim[i] != -1) {
					mBullets.add(new Bullet(getX(), getY(), aim[i], bulletPower, i));
				}
			}
		}
		do_bullets(); // Move the bullets and detect hit
	}
	
	void do_bullets() {
		// update the virtual bullets used to measure the efficiency of each strategy
		List<Bullet> temp = new ArrayList<Bullet>();
		for (Bullet b : mBullets) {
			// target is non-null here because do_bullets is only reached from do_gun.
			double oldDistance = getRange(b.getX(), b.getY(), target.x, target.y);
			b.step();
			double newDistance = getRange(b.getX(), b.getY(), target.x, target.y);
			// A bullet is retired on the first tick it moves away from the target. It counts as a
			// hit if it had been within 20 px.
			if (newDistance > oldDistance) {
				temp.add(b); // we'll remove it (not moving toward the enemy
				if (oldDistance < 20) { // Hit
					if (target != null && target.opponent != null) {
						target.opponent.mStrategies[b.getType()].hit();
					}
				} else {
					if (target != null && target.opponent != null) {
						target.opponent.mStrategies[b.getType()].miss();
					}
				}
			}
		}
		for (Bullet b : temp) {
			mBullets.remove(b);
		}
	}
	
	//Linear shooting angle scaled by a random factor depending on distance
	double randomPredictor(Enemy en){
		return en.bearingAbs + (Math.random() * 0.3 - 0.15 + 0.9 - en.distance / 1000) * en.linearShootAngle;
	}
		
	double linearPredictor(double myX, double myY, Enemy en, double power) {
		double battleFieldHeight = getBattleFieldHeight(), 
			   battleFieldWidth = getBattleFieldWidth();
		double predictedX = en.x, predictedY = en.y;
		double deltaTime = 0, 
			   predictH = en.getHeading(), 
			   speed = en.speed,
			   accel = en.getAcceleration();
		int cycle = 1;
		// 20 - 3*power is the bullet speed. The loop steps the enemy until the bullet's travel
		// covers the distance to the predicted point.
		while((deltaTime * (20.0 - 3 * power)) < getRange(myX, myY, predictedX, predictedY)){
			speed += accel;
			// 8 is the maximum robot speed; once reached, acceleration stops.
			if (Math.abs(speed) >= 8) {
				accel = 0;
				speed = Math.min(Math.max(speed, -8.0), 8.0);
			}
			cycle ++;
			predictH += en.getChangeHead();
			predictedX += Math.sin(predictH) * speed;
			predictedY += Math.cos(predictH) * speed;
			// 18 px keeps the predicted centre off the walls.
			predictedX = Math.min(Math.max(18, predictedX), battleFieldWidth - 18);
			predictedY = Math.min(Math.max(18, predictedY), battleFieldHeight - 18);
			deltaTime ++;
		}
		return absbearing(myX, myY, predictedX, predictedY);
	}
	
	double guessFactorPredictor(Enemy en, double power) {
		// aimDirection is only recomputed while the enemy moves, so a stopped enemy keeps its last
		// lateral direction.
		if (en.speed != 0) if (Math.sin(en.getHeading()-en.bearingAbs) * en.speed < 0){
			aimDirection = -1;
		}else{
			aimDirection = 1;
		}
		// 160 px per segment fits the 8 distance segments only below 1280 px. A speed of 8 gives
		// 8/2.75 = 2.9, so velocityIndex is 0..2.
		int distanceIndex = (int) (en.distance / 160.0);
		int velocityIndex = (int) (Math.abs(en.speed) / 2.75);
		if (velocityIndex == 0) en.runtime = 0;
		// runtime counts scans since the enemy last dropped below speed 2.75. With 15 scans at 300
		// px, 30*15/300 = 1.5, which gives index 1. The index is capped at 2.
		int moveIndex = (int) Math.min(30 * en.runtime++ / en.distance, 2);
		int[] currentStats = data[distanceIndex][moveIndex][velocityIndex];
		WaveBullet newWave = new WaveBullet(getX(), getY(), en.bearingAbs, bulletPower, aimDirection, getTime(), currentStats);
		waves.add(newWave);
		// Starts at the middle bin and only a strictly larger count replaces it, so empty or tied
		// stats aim at guess factor 0.
		int bestindex = MIDDLE_GUESSFACTOR;
		for(int i=0;i < GUESSFACTORS;i++) {
			if (currentStats[bestindex] < currentStats[i]) {
				bestindex = i;
			}
		}
		//Converting the best bin found into a guess factor
		double guessfactor = ((double)(bestindex) - MIDDLE_GUESSFACTOR) / MIDDLE_GUESSFACTOR;
		//Using the guess factor and direction to calculate an angle offset
		double angleOffset = (aimDirection * guessfactor
				* newWave.maxEscapeAngle());
		return en.bearingAbs + angleOffset;
	}
	
	// Pattern matching defined methods
	double patternMatcher(double myX, double myY, Enemy en, double power) {
		double predictedX = en.x, predictedY = en.y;
		long timeToTarget = Math.round(getRange(myX, myY, predictedX, predictedY) / (20.0 - 3 * power));
		// Requires enough recorded history to replay the whole flight time plus a pattern of
		// PATSIZE ticks; otherwise -1 tells the caller there is no prediction.
		if(en.changes.length() / 2 > (timeToTarget + Enemy.PATSIZE)) {
			int bestMatch = en.matchPattern(timeToTarget);
			Point p = en.replay(bestMatch, timeToTarget);
			predictedX = Math.min(Math.max(18, p.x), getBattleFieldWidth() - 18);
			predictedY = Math.min(Math.max(18, p.y), getBattleFieldHeight() - 18);
			return absbearing(myX, myY, predictedX, predictedY);
		} else {
			return -1;
		}
	}

	// Anything above this is our strategy
	//-------------------------------------------------------------------------
	
	public void onScannedRobot(ScannedRobotEvent e){
		if (countDanger() == 1) {
			mWavesurfer.onScannedRobot(e, findCreateOpponent(e.getName()));
		}
		
		//Robot observations
		Enemy scannedRobot = enemies.get(e.getName());
		if  (scannedRobot == null) {
			scannedRobot = new Enemy(e.getName());
			enemies.put(e.getName(), scannedRobot);
		}
		
		scannedRobot.setTimeSpeedHead(getTime(), e.getVelocity(), e.getHeadingRadians());
		scannedRobot.bearingAbs = e.getBearingRadians() + getHeadingRadians();
		scannedRobot.distance = e.getDistance();
		scannedRobot.energy = e.getEnergy();
		//Robot Coordinates
		scannedRobot.x = getX() + Math.sin(scannedRobot.bearingAbs) * scannedRobot.distance;
		scannedRobot.y = getY() + Math.cos(scannedRobot.bearingAbs) * scannedRobot.distance;
		//Linear targeting parameter update
		scannedRobot.linearShootAngle = Math.asin(e.getVelocity() / (20.0 - bulletPower * 3) * Math.sin(e.getHeadingRadians() - scannedRobot.bearingAbs));
		//enemy path update
		scannedRobot.path.add(new Point((int)Math.round(scannedRobot.x), (int)Math.round(scannedRobot.y)));
		updateVirtualBullets(scannedRobot.x, scannedRobot.y);
		
	}
	
	// Check the guess factor waves against the new enemy position
	
	void updateVirtualBullets(double ex, double ey) {
		for(int i = 0; i < waves.size(); i++) {
			WaveBullet currentWave = waves.get(i);
			if(currentWave.checkHit(ex, ey, getTime())) {
				waves.remove(currentWave);
				// Steps back so the element shifted into slot i is not skipped.
				i--;
			}
		}
	}
	
	private Opponent findCreateOpponent(String name) {
		Opponent ret = null;
		for (Opponent opp : mOpponents) {
			if (opp.matches(name)) {
				ret = opp;
				break;
			}
		}
		if (ret == null) {
			ret = new Opponent(name);
			mOpponents.add(ret);
		}
		return ret;
	}
	
	// Detect closest bot (do not store here)
	private Enemy getClosest() {
		Enemy ret = null;
		for (Map.Entry<String, Enemy> element : enemies.entrySet()) {
			Enemy iteratedBot = element.getValue();
			if (iteratedBot.isAgBot) {
			}
			else if (ret == null) {
				ret = iteratedBot;
			}
			else if (iteratedBot.distance < ret.distance) {
				ret = iteratedBot;
			}
		}
		return ret;
	}
	
	private double getFactor(Enemy en) {
		double precision = 0.5, ret;
		if (en.opponent != null) {
			precision = en.opponent.getMaxPrecision();
		}
		// Lower is better: nearer bots and bots hit more often. At 400 px with precision 0.25 the
		// score is 300. For neutrals it is further multiplied by distance/80, so at 400 px it
		// becomes five times larger.
		ret = en.distance * (1 - precision);
		if (en.isNeutral()) ret = ret * en.distance/80;// not for neutral bots if not at right distance: risk to loose time
		return ret;
	}
	
	void do_setTarget() {
		double factor;
		closest = getClosest();
		factor = Integer.MAX_VALUE;
		// The current target's score is scaled by 0.8, so a rival must score at least 20% lower to
		// take over.
		if (target != null) factor = 0.8f * getFactor(target); // Stay with a strategy
		for (Enemy bot : enemies.values()) {
			if (! bot.isAgBot) {
				double f = getFactor(bot);
				if (f < factor) {
					target = bot;
					factor = f;
				}
			}
		}
		
		setTargetStrategy();
	}
	
	private void setTargetStrategy() {
		if (target != null && target.opponent == null) {
			target.opponent = findCreateOpponent(target.getName());
			choose_strategy(target);
		}
	}
	
	int choose_strategy(Enemy en) {
		if (en != null) {
			// With energy below 0.1 the linear gun (index 1) is forced.
			if (en.energy < 0.1) { //use some offensive strategy if enemy is cornered
				strategyIndex = 1;
			}else{
				strategyIndex = en.opponent.choose_strategy(strategyIndex);
			}
		}
		return strategyIndex;
	}
	
	public void onRobotDeath(RobotDeathEvent e) {
		if (target != null && target.getName().equals(e.getName())) {
			target = null; // choose another to shoot at, if any
		}
		enemies.remove(e.getName());
		for (Opponent opp : mOpponents) {
			opp.normalise_strategies(); // fix strategy list if an enemy has died
		}
		strategyIndex = choose_strategy(target);
	}
	
	public void onDeath(DeathEvent e) {
		strategyIndex = choose_strategy(target);
		Opponent.save(mOpponents, getDataFile(DATAFILE));
		mBullets.clear();
		myPath.clear();
		for (Enemy bot : enemies.values()){
			bot.path.clear();
		}
		mWavesurfer.reset();
		// enemies is static and survives into the next round, so it is emptied here. run rebuilds
		// the dummy and corner bots.
		enemies.clear();
	}
	
	public void onBulletHit(BulletHitEvent event) {
		if (target != null && target.opponent != null) {
			target.opponent.mStrategies[strategyIndex].hit();
		}
	}
	
	public void onBulletMissed(BulletMissedEvent event) {
		if (target != null) {
			target.opponent.mStrategies[strategyIndex].miss();
		}
	}
	
	public void onBulletHitBullet(BulletHitBulletEvent event) {
		if (target != null && target.opponent != null) {
			target.opponent.mStrategies[strategyIndex].hitBullet();
		}
		if (countDanger() == 1) {
			mWavesurfer.onBulletHitBullet(event);
		}
	}
	
	public void onRoundEnded(RoundEndedEvent event) {
		Opponent.save(mOpponents, getDataFile(DATAFILE));
		mBullets.clear();
		myPath.clear();
		for (Enemy bot : enemies.values()){
			bot.path.clear();
		}
		mWavesurfer.reset();
		enemies.clear();
	}
	
	public void onHitByBullet(HitByBulletEvent e) {
		if (countDanger() == 1) {
			mWavesurfer.onHitByBullet(e);
		}
	}
	
	public void onPaint(Graphics2D g) {
		// one colour per strategy, as indexed by Bullet.getType
		Color[] strategyColors = { milkaColor, nutColor, blueColor, scanColor };
		for (Bullet b : mBullets) {
			b.paint(g, strategyColors);
		}
		g.setColor(Color.red);
		for (Enemy bot : enemies.values()) {
			paintPath(g, bot.path);
		}
		if (target != null) {
			g.setColor(Color.yellow);
			paintPath(g, target.patternPath);
		}
		g.setColor(Color.white);
		paintPath(g, myPath);
	}
	
	void paintPath(Graphics2D g, List<Point> path) {
		for (int i = 1; i < path.size(); i++) {
			g.drawLine(path.get(i-1).x, path.get(i-1).y, path.get(i).x, path.get(i).y);
		}
	}
	
	void do_buildObjects(){
		// Anti-gravity dummy bots near the walls and at the center
		double[][] agPoints = { { 0, 0, 200, 200 }, { 0.5, 1, 0, -100 }, { 0.5, 0, 0, 100 }, { 0, 0.5, 100, 0 }, {1, 0.5, -100, 0}, {0.5, 0.5, 0,0} };
		for (int i = 1; i < 6; i++){
			Enemy enemy = new Enemy(DUMMY + i);
			enemy.isAgBot = true;
			enemy.x = agPoints[i][0] * getBattleFieldWidth() + agPoints[i][2];
			enemy.y = agPoints[i][1] * getBattleFieldHeight() + agPoints[i][3];
			enemies.put(DUMMY + i, enemy);
		}
		
		//Four corners bots
		corners = new double[][] { { 0, 0, 50, 50 }, { 1, 0, -50, 50 }, { 0, 1, 50, -50 }, { 1, 1, -50, -50 } };
		for (int i = 0; i < 4; i++){
			Enemy enemy = new Enemy(CORNER + i);
			enemy.isAgBot = true;
			enemy.x = corners[i][0] * getBattleFieldWidth() + corners[i][2];
			enemy.y = corners[i][1] * getBattleFieldHeight() + corners[i][3];
			enemies.put(CORNER + i, enemy);
		}
		
		// scaled moves along the walls of a corner
		cornerMoves = new double[][] { { 2, 2 }, { 1, 3 }, { 2, 4 }, { 1, 5 }, { 1, 6 }, { 1, 5 }, { 2, 4 }, { 1, 3 }, { 2, 2 }, { 3, 1 }, { 4, 2 }, { 5, 1 }, { 6, 1 }, { 5, 1 }, { 4, 2 }, { 3, 1 } };
	}

	// Useful functions 
	double normaliseBearing(double ang) { //Convert angle to -PI,+PI range
		while (ang > Math.PI) ang -= 2*Math.PI;
		while (ang <= -Math.PI) ang += 2*Math.PI;
		return ang;
	}
	
	double sign(double value) { //Returns the sign of the value
		// Returns -1, 0 or 1.
		return value == 0 ? 0 : value / Math.abs(value);
	}
	public double getRange(double x1,double y1, double x2,double y2)
	{
	    double xo = x2-x1;
	    double yo = y2-y1;
	    return Math.sqrt(xo*xo + yo*yo);
	}
	
	/**
	 * Angle from north, clockwise, in the range 0..2*PI.
	 */
	public double absbearing(double x1, double y1, double x2, double y2)
	{
		double xo = x2-x1;
		double yo = y2-y1;
		double h = getRange(x1,y1,x2,y2);
		if( xo > 0 && yo > 0 )
		{
			return Math.asin(xo/h);
		}
		if( xo > 0 && yo < 0 )
		{
			return Math.PI - Math.asin(xo/h);
		}
		if( xo < 0 && yo < 0 )
		{
			return Math.PI + Math.asin(-xo/h);
		}
		if( xo < 0 && yo > 0 )
		{
			return 2.0*Math.PI - Math.asin(-xo/h);
		}
		return 0;
	}

}
