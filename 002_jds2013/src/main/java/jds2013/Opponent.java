package jds2013;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import robocode.RobocodeFileOutputStream;

/**
 * Holds one opponent's tallies for four strategies and its surf bins, kept between battles through
 * save and load.
 */
public class Opponent {
	public String mName;
	public Strategy[] mStrategies = { new Strategy(), new Strategy(), new Strategy(), new Strategy() };
	public double[] mSurfStats = new double[Wavesurfer.BINS];
	
	public Opponent(String pname) {
		mName = pname;
		// strip a version suffix such as " (1.1)"
		if (pname.indexOf('(') > 0) {
			// Drops the character before '(' as well, so "Foo (1.1)" becomes "Foo".
			mName = pname.substring(0, pname.indexOf('(')-1).trim();
		}
		Arrays.fill(mSurfStats, 0.0);
	}
	
	public void normalise_strategies() {
		for (Strategy s : mStrategies) {
			s.normalize();
		}
	}

    //-------------------------------------------------------------------------
    // Strategy functions
    //-------------------------------------------------------------------------
    /**
	 * Return the best guess strategy.
	 * 
	 * @param ref The strategy to keep unless another one is more precise
	 * @return The best strategy to use v this opponent
     */
	public int choose_strategy(int ref) {
		// Ties keep ref because only a strictly higher precision replaces it; ref must be a valid
		// index into mStrategies.
		int ret = ref;
		
		for (int i = 0; i < mStrategies.length; i++) {
			if (mStrategies[i].getPrecision() > mStrategies[ret].getPrecision()) {
				ret = i;
			}
		}
		return ret;
	}
	
	public double getMaxPrecision() {
		double ret = 0.0;
		
		for (Strategy s : mStrategies) {
			ret = Math.max(ret, s.getPrecision());
		}
		return ret;
	}
	
	//-------------------------------------------------------------------------
    // Utility functions
    //-------------------------------------------------------------------------
	/**
	 * Compare the names of the bot, ignoring any version suffix
	 * 
	 * @param name The bot name to compare
	 * @return true if the name matches this opponent
	 */
	public boolean matches(String name) {
		// A name without '(' must match exactly; with one, only the part before the suffix is
		// compared.
		boolean ret = name.equals(mName);
		
		if (name.indexOf('(') > 0) {
			String str = name.substring(0, name.indexOf('(')-1).trim();
			ret = str.equals(mName);
		}
		return ret;
	}

	//-------------------------------------------------------------------------
    // Static Functions
    //-------------------------------------------------------------------------
	/**
	 * Write all the opponents to the supplied file 
	 * 
	 * @param opponents The opponents to write
	 * @param fd The file to write to
	 */
	public static final void save(List<Opponent> opponents, File fd) {
		// This rescales the live tallies, so after a save any strategy with shots has fired at 100
		// and loses the under-100 bonus in getPrecision.
		for (Opponent opp : opponents) {
			opp.normalise_strategies();
		}

		PrintStream w = null;
		StringBuffer buf = new StringBuffer();

		try {
			w = new PrintStream(new RobocodeFileOutputStream(fd));

			// File layout is the count, then three lines per opponent: name, fired/hits/misses for
			// each of the four strategies, then the surf bins, each value followed by a comma.
			w.println(opponents.size());			
			for (Opponent opp : opponents) {
				// write the name
				w.println(opp.mName);
				
				buf.setLength(0);
				// write the ratings
				for (Strategy str : opp.mStrategies) {
					buf.append(str.getFired() + ",");
					buf.append(str.getHits() + ",");
					buf.append(str.getMisses() + ",");
				}
				w.println(buf.toString());
				
				buf.setLength(0);
				// write the stats;
				double min = 0.0;
				// min starts at zero, so it is never above zero; max starts at the first bin.
				double max = opp.mSurfStats[0];
				for (double d : opp.mSurfStats) {
					min = Math.min(min, d);
					max = Math.max(max, d);
				}			
				// normalise and add the stats
				double scale = (max == min) ? 1.0 : 1.0 / (max - min);
				for (double d : opp.mSurfStats) {
					buf.append((d * scale) + ",");
				}
				w.println(buf.toString());
			}

			// PrintStream does not throw on write failures, so this is where any failed write
			// shows up.
			if (w.checkError()) {
				System.out.println("I could not write the count!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (w != null) {
				w.close();
			}
		}
	}
	
	/**
	 * Load a set of opponents from the data file.
	 * 
	 * @param fd The file to read the data from
	 * @return A list of opponents.
	 */
	public static final List<Opponent> load(File fd) {
		List<Opponent> ret = new ArrayList<Opponent>();
		
		BufferedReader r = null;
		
		int count = 0;
		
		try {
			r = new BufferedReader(new FileReader(fd));
		} catch (FileNotFoundException e1) {
			System.out.println(e1.getMessage());
			// A missing file yields an empty list.
			return ret;
		}
		
		// Read the first value, wrapped with a catch for bad data - but we'll
		// still continue to read the buffer since it can still be ok
		try {
			// Integer.parseInt throws NumberFormatException on null or "", so an empty or
			// unreadable file leaves count at zero.
			count = Integer.parseInt(readLine(r));
		} catch (NumberFormatException e) {
		}
		
		for (int i = 0; i < count; i++) {
			String name = readLine(r);
			// A blank or absent name still uses up one of the count entries.
			if (name == null || name.length() <= 0) {
				continue;
			}
			
			Opponent opp = new Opponent(name);
			String line = readLine(r);
			// A file cut short ends the load with the opponents read in full.
			if (line == null) {
				break;
			}
			// String.split drops the trailing empty field left by the final comma.
			String[] buf = line.split(",");
			int p = 0;
			
			for (Strategy str : opp.mStrategies) {
				// Strategies beyond the saved fields keep zero tallies.
				if (buf.length > p) {
					str.setFired(Integer.parseInt(buf[p++]));
					str.setHits(Integer.parseInt(buf[p++]));
					str.setMisses(Integer.parseInt(buf[p++]));
				}
			}
			
			line = readLine(r);
			if (line == null) {
				break;
			}
			buf = line.split(",");
			for (int bin = 0; bin < opp.mSurfStats.length; bin++) {
				try {
					// NaN values are stored as zero
					if (buf[bin].equalsIgnoreCase("nan")) {
						opp.mSurfStats[bin] = 0.0;
					} else {
						opp.mSurfStats[bin] = Double.parseDouble(buf[bin]);
					}					
				} catch (NumberFormatException e) {
					opp.mSurfStats[bin] = 0.0;
				}
			}

			// add the opponent to the list
			ret.add(opp);
		}		
		try {
			r.close();
		} catch (IOException e) {
		}
		return ret;
	}
	
	/**
	 * Returns null at end of stream and "" after a read error.
	 */
	private static String readLine(BufferedReader r) {
		try {
			return r.readLine();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		return "";
	}
}
