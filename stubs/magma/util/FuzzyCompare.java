package magma.util;

/**
 * Stand-in for the agent framework's fuzzy comparison.
 */
public class FuzzyCompare {

	/** @return true if a and b differ by at most range */
	public static boolean eq(double a, double b, double range) {
		return Math.abs(a - b) <= range;
	}
}
