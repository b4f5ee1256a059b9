package jds2013;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import robocode.util.Utils;

/**
 * Enemy bots.
 */
public class Enemy {

    private static final String ACCSET = "xyz0abc"; // x -3, 0 none, c +3
    private static final String DIRSET = "QRSTUVWXYZ0ABCDEFGHIJ"; // Q -10 degrees, 0 none, J +10 degrees
    public static final int PATSIZE = 20;
    
    private static String VAMPIRE = "SNJ2S2013.Robovamp";

    protected Opponent opponent = null;
    protected double bearingAbs;
    protected double distance;
    protected double energy;
    protected double x;
    protected double y;
    protected double speed; // velocity at last update
    protected long time = 0; // tick of last update
    private double acceleration = 0; // change of speed since last update
    private double heading = 0; // heading in rad at last update
    private double changeHead = 0; // change of heading since last update
    protected double linearShootAngle;
    protected boolean isAgBot;
    protected double agX;
    protected double agY;
    protected int runtime = 0;
    public List<Point> path = new ArrayList<Point>();
    public List<Point> patternPath = new ArrayList<Point>();
    public String changes = "";
    private String mPattern = "";

    private String mName = null;

    /**
     * C'tor
     * @param name name of enemy
     */
    public Enemy(String name) {
        mName = name;
    }
    /**
     *
     * @param tick actual tick
     * @param velocity actual velocity
     * @param head actual heading in rad
     */
    public void setTimeSpeedHead(long tick, double velocity, double head) {
        long dt = tick - time;
        changeHead = Utils.normalRelativeAngle(head - heading);
        acceleration = velocity - speed;
        // Per-tick average change shifted to an index, clamped to 0..6 below; a speed change of 4
        // over dt 2 gives 3+2=5, 'b'.
        int iAcc = 3 + (int)Math.round(acceleration / dt);
        // Turn in degrees per tick shifted by 10 and clamped to 0..20; 0 maps to '0'.
        int iDir = 10 + (int)Math.round((changeHead * 180.0 / Math.PI) / dt);
        iAcc = Math.min(ACCSET.length()-1, Math.max(iAcc, 0));
        iDir = Math.min(DIRSET.length()-1, Math.max(iDir, 0));
        // Every tick in the gap gets the same pair, so the history always holds two characters per
        // tick.
        for (int i = 0; i<dt; i++) {
            changes += ACCSET.charAt(iAcc);
            changes += DIRSET.charAt(iDir);

            mPattern += getFuzz(ACCSET, iAcc);
            mPattern += getFuzz(DIRSET, iDir);
        }
        
        // limit size of pattern

        int cnt = 0;
        // Keeps the newest 2*PATSIZE character classes, one acceleration and one turn per tick, so
        // PATSIZE ticks.
        for(int i = mPattern.length() - 1; i > 0; i--) {
            cnt += (mPattern.charAt(i) == ']') ? 1 : 0;
            if(cnt > 2 * PATSIZE) {
                mPattern = mPattern.substring(i+1);
                break;
            }
        }
        
        time = tick;
        speed = velocity;
        heading = head;
    }
    /**
     *
     * @param timeToTarget time for bullet to reach target
     * @return position just after the best match of the pattern or -1
     */
    public int matchPattern(long timeToTarget) {
        int ret = -1;
        int bestEqual = -1;
        // Start of the last 2*PATSIZE history characters, compared against each match.
        int recentStart = changes.length() - 2*PATSIZE;
        Pattern pat = Pattern.compile(mPattern);
        // The last timeToTarget ticks are cut off so a match has enough following history to
        // replay.
        Matcher matcher = pat.matcher(changes.substring(0, changes.length() - ((int) timeToTarget)*2));
        while(matcher.find()) {
            int index = matcher.start();
            int equal = 0;
            for(int i = 0; i < PATSIZE; i++) {
                if(index+i < changes.length())
                    equal += (changes.charAt(recentStart+i) == changes.charAt(index+i)) ? 1 : 0;
            }
            // Strict comparison keeps the earliest of equally scored matches; -1 stays when
            // nothing matches.
            if(equal > bestEqual) {
                bestEqual = equal;
                ret = matcher.end();
            }
        }
        return ret;
    }
    /**
     * @param index position just after the matched pattern in the history
     * @param timeToTarget number of dx to apply the pattern
     * @return predicted position of target
     */
    public Point replay(int index, long timeToTarget) {
        Point ret = new Point();
        ret.setLocation(x, y);
        patternPath.clear();
        patternPath.add((Point)ret.clone());
        // Index 0 or -1 returns the current position unchanged.
        if(index > 0) {
            double sp = speed;
            double hd = heading;
            for(int i = 0; i < timeToTarget; i++) {
                // Decodes the stored pair back to a speed change of -3..+3 and a turn of -10..+10
                // degrees.
                sp += ACCSET.indexOf(changes.charAt(index + i*2)) - 3;
                hd += (DIRSET.indexOf(changes.charAt(index + i*2 + 1)) - 10.0)* Math.PI / 180.0;
                // Point holds ints, so each step's offset is truncated.
                ret.x += Math.sin(hd) * sp;
                ret.y += Math.cos(hd) * sp;
                patternPath.add((Point)ret.clone());
            }
        }
        return ret;
    }

    // character class matching the given set entry and its neighbours
    private String getFuzz(final String set, final int index) {
        // Accepts the entry or one step either side, e.g. "[Z0A]"; at the ends only two, e.g.
        // "[xy]".
        String ret = "[";
        if(index > 0) {
            ret += set.charAt(index-1);
        }
        ret += set.charAt(index);
        if(index < set.length()-1) {
            ret += set.charAt(index+1);
        }
        return ret + ']';
    }

    /**
     * Return enemy name.
     * @return enemy name
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns true for known neutral bots.
     * @return true for known neutral bots
     */
    public boolean isNeutral() {
        return mName.startsWith(VAMPIRE);
    }

    public double getAcceleration() {
        return acceleration;
    }

    public double getHeading() {
        return heading;
    }

    public double getChangeHead() {
        return changeHead;
    }

}
