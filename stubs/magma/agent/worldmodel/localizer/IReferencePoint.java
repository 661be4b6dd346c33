package magma.agent.worldmodel.localizer;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Stand-in for the agent framework's reference points: flags and goal posts.
 */
public interface IReferencePoint {

	/** @return the position on the field */
	Vector3D getKnownPosition();

	/** @return the position as seen from the player, x ahead and y to the left */
	Vector3D getLocalPosition();

	/** @return true if the point is in view in this cycle */
	boolean isVisible();
}
