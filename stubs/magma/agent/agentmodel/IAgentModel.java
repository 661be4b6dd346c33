package magma.agent.agentmodel;

/**
 * Stand-in for the agent framework's agent model: the robot's joints and body, and its effectors.
 */
public interface IAgentModel {

	/** @return the joint with that name as perceived in this cycle */
	IHingeJoint getHJ(String name);

	/** @return the joint with that name, to command it */
	IHingeJoint getWriteableHJ(String name);

	/** @return the body as it will be once this cycle's commands are applied */
	IBodyModel getFutureBodyModel();

	/** Beams the robot to a position on the field, facing angleDegrees. */
	void beam(float x, float y, float angleDegrees);
}
