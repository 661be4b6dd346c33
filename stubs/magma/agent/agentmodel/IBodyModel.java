package magma.agent.agentmodel;

/**
 * Stand-in for the agent framework's body model.
 */
public interface IBodyModel {

	IBodyPart getBodyPart(String name);

	/** Adds delta degrees to the angle of the joint. */
	void adjustHingeJointPosition(String joint, double delta);
}
