package magma.util.geometry;

/**
 * Stand-in for the agent framework's geometry helpers.
 */
public class Geometry {

	/**
	 * A linear ramp from 0 at start to 1 at end, held at 0 and 1 outside; when positive is false
	 * the ramp falls from 1 to 0 instead.
	 */
	public static double getLinearFuzzyValue(double start, double end, boolean positive, double value) {
		double rising = Math.max(0, Math.min(1, (value - start) / (end - start)));
		return positive ? rising : 1 - rising;
	}
}
