package magma.agent.belief;

/**
 * Stand-in for the agent framework's belief interface.
 */
public interface IBelief {

	/** @return how true the belief is, from 0 to 1 */
	float getTruthValue();
}
