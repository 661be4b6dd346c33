package elnevex.utils;

/**
 * Gathers some useful math methods
 * 
 */
public class MathUtils {

	/**
	 * Transforms a given input value in degrees into the corresponding value in
	 * radians
	 * 
	 * @param value
	 *            value in degrees to be converted
	 * @return the converted input in radians
	 */
	public static float degreesToRadians(float value) {
		return value * (float) Math.PI / 180.0f;
	}

	/**
	 * Transforms a given input value in radians into the corresponding value in
	 * degrees
	 * 
	 * @param value
	 *            value in radians to be converted
	 * @return the converted input in degrees
	 */
	public static float radiansToDegrees(float value) {
		return value * 180.0f / (float) Math.PI;
	}

	/**
	 * Normalizes an angle (in radians) to the range [-PI, PI)
	 */
	public static float normalizeAngle(float radians) {
		// Adds or removes one full turn per pass. Example: 3*PI/2 becomes -PI/2, and exactly PI
		// maps to -PI. Large inputs take many passes, and NaN is returned unchanged.
		while (radians < -Math.PI)
			radians += 2 * Math.PI;
		while (radians >= Math.PI)
			radians -= 2 * Math.PI;
		return radians;
	}

	/**
	 * Saturates a number to the range from <code>min</code> to <code>max</code>
	 * 
	 * @param value
	 *            value to be saturated
	 * @param min
	 *            minimum value
	 * @param max
	 *            maximum value
	 * @return a value between <code>min</code> and <code>max</code>
	 */
	public static float saturate(float value, float min, float max) {
		// NaN fails both comparisons and is returned unchanged.
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

}
