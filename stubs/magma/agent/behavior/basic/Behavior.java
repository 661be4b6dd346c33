package magma.agent.behavior.basic;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehavior;
import magma.agent.worldmodel.IGlobalMap;

/**
 * Stand-in for the agent framework's behavior base class: a named behavior with access to the
 * world and agent models.
 */
public abstract class Behavior implements IBehavior {

	private final String name;

	protected IGlobalMap worldModel;

	protected IAgentModel agentModel;

	public Behavior(String name, IGlobalMap worldModel, IAgentModel agentModel) {
		this.name = name;
		this.worldModel = worldModel;
		this.agentModel = agentModel;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return true: a plain behavior is done after each cycle
	 */
	@Override
	public boolean isFinished() {
		return true;
	}
}
