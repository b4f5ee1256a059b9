/*
 * Steers the robot's radar on each call to do_radar, using the shared enemy map. Against one
 * opponent it tracks the target by turning past its bearing. In melee, a rise in gun heat since
 * the previous call starts a two-leg sweep across the arc that holds the enemies. _state records
 * which end the sweep is heading for until both ends are reached.
 */
package jds2013;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import robocode.AdvancedRobot;

public class Radar {
	private AdvancedRobot _robot  = null;
	private double _heat  = 0.0;
	// melee sweep: 2 - towards min bearing, 1 - towards max bearing, 0 - idle
	private int _state      = 0; 

	private double _minBearing  = 0.0;
	private double _maxBearing  = 0.0;

	private Map<String, Enemy> _enemies;
	
	public Radar(AdvancedRobot robot, Map<String, Enemy> enemies) {
		_robot = robot;
		_enemies = enemies;
		// The radar turns a full circle at start. do_radar does nothing for the first 8 ticks, so
		// this spin is left to run.
		_robot.turnRadarRight(360);
	}
	
	public void do_radar(Enemy target) {
		if (_robot.getTime() < 8) {
			return;
		}
		if (_robot.getOthers() == 1) {
			duelScan(target);
		} else if (_state > 0) {
			meleeScan();
		} else if (_robot.getOthers() > 1) {
			double heat = _robot.getGunHeat();
			
			if (heat > _heat) {
				meleeScanInit(target);
			} else {
				duelScan(target);
			}
			// _heat is only updated in this branch, so the rise check compares against the last
			// melee call.
			_heat = heat;
		}
	}
	
	//-------------------------------------------------------------------------
    // Radar Actions  
    //-------------------------------------------------------------------------
	private void duelScan(Enemy target) {
		double offset = normaliseBearing(target.bearingAbs - _robot.getRadarHeadingRadians());
		
		// Aims 0.4 rad past the target in the turn direction so the beam sweeps across it. A zero
		// offset gives no overshoot.
		_robot.setTurnRadarRightRadians(offset + sign(offset) * 0.4);
	}
	
	private void meleeScanInit(Enemy target) {
		List<Double> bearings = new ArrayList<Double>();
		
		bearings.add(target.bearingAbs);
		long now = _robot.getTime();

		// Grab a list of all the robo bearings
		for (Enemy bot : _enemies.values()) {
			// Skip AG bots and bots seen within the last two ticks
			if (!bot.isAgBot && now - bot.time > 2) {
				bearings.add(bot.bearingAbs);
			}
		}
		
		// Sort the bounds of the bearings
		Collections.sort(bearings);
		// Repeating the first bearing closes the circle, so the gap from the largest bearing back
		// to the smallest is also measured.
		bearings.add(bearings.get(0));
		
		double maxArc = 0.0;
		
		// Find the biggest gap between bearings; the sweep covers the rest
		for (int i = 0; i < bearings.size()-1; i++) {
			double diff = bearings.get(i+1) - bearings.get(i);
			
			// Only that wrap-around pair can be negative. For example, bearings 1.0, 2.0 and 5.0
			// give gaps 1.0, 3.0 and 2.28. The 3.0 gap wins, so the sweep runs from 5.0 to 2.0.
			if (diff < 0) diff += 2 * Math.PI;
			
			if (maxArc <= diff) {
				maxArc = diff;
				
				_minBearing = bearings.get(i+1);
				_maxBearing = bearings.get(i);
			}
		}
		
		_state = 2;
		meleeScan();
	}
	
	private void meleeScan() {
		double offset = 0.0;
		
		switch (_state) {
			case 1:
				offset = normaliseBearing(_maxBearing - _robot.getRadarHeadingRadians());
				
				break;
			case 2:
				offset = normaliseBearing(_minBearing - _robot.getRadarHeadingRadians());
				
				break;
		}
		// Within π/8 of the current end, the state steps down from 2 to 1, then from 1 to 0, which
		// ends the sweep.
		if (Math.abs(offset) < Math.PI / 8) {
			_state -= 1;
		}
		_robot.setTurnRadarRightRadians(offset + sign(offset) * 0.4);
	}
	
	//-------------------------------------------------------------------------
    // Utility functions  
    //-------------------------------------------------------------------------
    
	double normaliseBearing(double ang) {
        while (ang >  Math.PI) ang -= 2 * Math.PI;
        while (ang <= -Math.PI) ang += 2 * Math.PI;
        // The result lies in (-π, π], so radar turns take the shorter way round.
        return ang;
    }
    
    double sign(double value) {
		return (value == 0) ? 0 : value / Math.abs(value);
	}

}
