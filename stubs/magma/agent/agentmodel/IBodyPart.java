package magma.agent.agentmodel;

import javax.vecmath.Vector3d;

/**
 * Stand-in for the agent framework's body part.
 */
public interface IBodyPart {

	/** @return the sensor with that name on this part or below it, null if there is none */
	Object getSensorDeep(String name);

	/** @return the corners of the part in its own frame: front left, front right, back right, back left */
	Vector3d[] getEdges();
}
