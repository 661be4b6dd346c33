package elnevex.utils;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Gathers some useful vector methods
 * 
 */
public class Vector3Utils {

	/**
	 * Uses rodrigues formula to rotate a vector around <code>axis</code> by an angle <code>theta</code>
	 * 
	 * @param vec the vector to be rotated
	 * @param axis the rotation axis
	 * @param theta rotation angle
	 */
	public static void rotate(Vector3d vec, Vector3d axis, double theta){
		// Normalizes the caller's axis in place. A zero axis yields NaN components.
		axis.normalize();
		// Copies of the original vec are needed because vec is overwritten by the first addend.
		Vector3d vecBackup = new Vector3d(vec);
		Vector3d vecAux = new Vector3d(vec);
		Vector3d axisBackup = new Vector3d(axis);
		
		// first addend
		vec.scale(Math.cos(theta));
		// second addend
				
		vecAux.cross(axis, vecBackup);
		vecAux.scale(Math.sin(theta));
		vec.add(vecAux);
		// third addend
		axisBackup.scale((1-Math.cos(theta))*axis.dot(vecBackup));
		vec.add(axisBackup);
	}
	
	/**
	 * Transforms a 3d vector defined in apache-commons-math into a 3d vector
	 * defined in javax-vecmath (32 bit float components)
	 * 
	 * @param vector
	 *            input vector to be transformed
	 * @return a new vector from the Vector3f class with the x, y and z
	 *         coordinates from <code>vector</code> vector.
	 */
	public static Vector3f Vector3DToVector3f(Vector3D vector) {
		return new Vector3f((float) vector.getX(), (float) vector.getY(),
				(float) vector.getZ());
	}
	
	/**
	 * Linear interpolation with no clamping. t = 0 gives begin and t = 1 gives end; t = 0.25 from
	 * 0 to 4 gives 1. result may be begin or end, since each component reads its own inputs before
	 * writing.
	 */
	public static void lerp(Vector3f begin, Vector3f end, float t, Vector3f result)
	{
		result.x = (1.0f - t) * begin.x + t * end.x;
		result.y = (1.0f - t) * begin.y + t * end.y;
		result.z = (1.0f - t) * begin.z + t * end.z;
	}
}
