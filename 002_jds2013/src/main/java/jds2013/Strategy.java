package jds2013;

/**
 * Tallies hits and misses for one firing strategy.
 */
public class Strategy {
	private int hits    = 0;
	private int misses  = 0;
	private int fired   = 0;
	
	/**
	 * Scale the counts so that fired becomes 100
	 */
	public void normalize() {
		if (fired > 0) {
			// Integer division rounds down, so hits 7, misses 13, fired 20 become 35, 65, 100.
			hits     = hits * 100 / fired;
			misses   = misses * 100 / fired;
			fired    = 100;
		}
	}
	
	/**
	 * Return the value of the strategy by calculating the hit rate. Note that
	 * we always add 0.5 to any strategy with less than 100 shots fired.
	 * 
	 * @return The hit rate, plus 0.5 while fewer than 100 shots were fired
	 */
	public double getPrecision() {
		if (hits + misses > 0) {
			// Hits 3 and misses 7 give 0.3, or 0.8 while fired is under 100.
			double precision = hits / (1.0*hits + misses);
			
			// Always give us a better hand if the total shots fired
			// against this strategy is less than 100 shots. 
			if (fired < 100) {
				precision += 0.5;
			}
			return precision;
		}
		// An untried strategy scores 1.0, which a tried one beats only with the under-100 bonus.
		return 1.0;
	}
	
	/**
	 * Register that we've hit this strategy
	 */
	public void hit() {
		hits++;
		fired++;
	}
	
	/**
	 * Register that we've missed this strategy
	 */
	public void miss() {
		misses++;
		fired++;
	}
	
	/**
	 * Register that we've shot against this strategy
	 */
	public void hitBullet() {
		// Counts a shot without a hit or a miss, so neither rate changes.
		fired++;		
	}

	/**
	 * @return the hits
	 */
	public int getHits() {
		return hits;
	}

	/**
	 * @param hits the hits to set
	 */
	public void setHits(int hits) {
		this.hits = hits;
	}

	/**
	 * @return the misses
	 */
	public int getMisses() {
		return misses;
	}

	/**
	 * @param misses the misses to set
	 */
	public void setMisses(int misses) {
		this.misses = misses;
	}

	/**
	 * @return the fired
	 */
	public int getFired() {
		return fired;
	}

	/**
	 * @param fired the fired to set
	 */
	public void setFired(int fired) {
		this.fired = fired;
	}
}
