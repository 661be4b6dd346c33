package magma.util.geometry;

import javax.vecmath.Matrix3d;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Stand-in for the agent framework's pose: a position and an orientation.
 */
public class PositionOrientation3D {

	private final Vector3D position;

	private final Matrix3d orientation;

	public PositionOrientation3D(Vector3D position, Matrix3d orientation) {
		this.position = position;
		this.orientation = orientation;
	}

	public Vector3D getPosition() {
		return position;
	}

	public Matrix3d getOrientation() {
		return orientation;
	}
}
