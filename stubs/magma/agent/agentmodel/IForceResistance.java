package magma.agent.agentmodel;

import javax.vecmath.Vector3d;

/**
 * Stand-in for the agent framework's foot pressure sensor.
 */
public interface IForceResistance {

	/** @return the force on the sole in newtons */
	Vector3d getForce();

	/** @return where the force acts, in the foot's frame (y forward) */
	Vector3d getForceOrigin();
}
