package magma.agent.behavior.basic;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.worldmodel.IGlobalMap;

/**
 * Stand-in for the agent framework's beam behavior: perform() sends a beam to the position set
 * with setPos.
 */
public class BeamBehavior extends Behavior {

	private float x;

	private float y;

	private float angleDegrees;

	public BeamBehavior(String name, IGlobalMap worldModel, IAgentModel agentModel) {
		super(name, worldModel, agentModel);
	}

	public void setPos(float x, float y, float angleDegrees) {
		this.x = x;
		this.y = y;
		this.angleDegrees = angleDegrees;
	}

	@Override
	public void perform() {
		agentModel.beam(x, y, angleDegrees);
	}
}
