package elnevex.utils;

import javax.vecmath.Vector2f;

/**
 * Gathers some useful 2d vector methods
 * 
 */
public class Vector2Utils {

	/**
	 * The z component of the cross product of <code>a</code> and <code>b</code>: positive when
	 * <code>b</code> turns counterclockwise from <code>a</code>. With a unit <code>b</code> it is
	 * the signed distance of the point <code>a</code> from a line along <code>b</code>.
	 */
	public static float cross(Vector2f a, Vector2f b) {
		return a.x * b.y - a.y * b.x;
	}
}
