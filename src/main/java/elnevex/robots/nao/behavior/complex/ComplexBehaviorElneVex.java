package elnevex.robots.nao.behavior.complex;

import java.util.Map;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehavior;
import magma.agent.behavior.basic.Behavior;
import magma.agent.worldmodel.IGlobalMap;

/**
 * Base class for complex behaviors that use other behaviors
 * 
 */
public abstract class ComplexBehaviorElneVex extends Behavior {
	
	/**
	 * Supporting behaviors used by this behavior
	 */
	protected Map<String, IBehavior> behaviors;

	/**
	 * Constructor method
	 * 
	 * @param name The name of this behavior
	 * @param worldModel The world model instance
	 * @param behaviors Supporting behaviors used by this behavior
	 */
	public ComplexBehaviorElneVex(String name, IGlobalMap worldModel, IAgentModel agentModel, Map<String, IBehavior> behaviors) {
		super(name, worldModel, agentModel);
		// Stores the given map itself; subclasses fetch helpers by name and cast them, so a
		// missing or wrongly typed entry fails only when used.
		this.behaviors = behaviors;
	}
}
