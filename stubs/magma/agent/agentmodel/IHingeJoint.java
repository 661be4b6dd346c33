package magma.agent.agentmodel;

/**
 * Stand-in for the agent framework's hinge joint.
 */
public interface IHingeJoint {

	/** @return the joint angle in degrees */
	double getAxis();

	/** Commands the joint to the given angle in degrees. */
	void performAxisPosition(double degrees);
}
