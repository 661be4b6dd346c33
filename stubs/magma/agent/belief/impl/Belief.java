package magma.agent.belief.impl;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.belief.IBelief;
import magma.agent.worldmodel.IGlobalMap;

/**
 * Stand-in for the agent framework's belief base class: a named belief with access to the world
 * and agent models.
 */
public abstract class Belief implements IBelief {

	private final String name;

	protected IAgentModel agentModel;

	protected IGlobalMap worldModel;

	public Belief(String name, IAgentModel agentModel, IGlobalMap worldModel) {
		this.name = name;
		this.agentModel = agentModel;
		this.worldModel = worldModel;
	}

	public String getName() {
		return name;
	}
}
