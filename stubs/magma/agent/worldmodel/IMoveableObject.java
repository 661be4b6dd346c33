package magma.agent.worldmodel;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Stand-in for the agent framework's objects on the field.
 */
public interface IMoveableObject {

	/** @return the global position */
	Vector3D getPosition();

	/** @return the distance to the point in the ground plane */
	double getDistanceToXY(Vector3D point);
}
