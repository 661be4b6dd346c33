package magma.agent.behavior;

/**
 * Stand-in for the agent framework's behavior interface: only what this project calls.
 */
public interface IBehavior {

	/** The name under which the behavior is registered. */
	String getName();

	/** Performs one cycle of the behavior. */
	void perform();

	/** @return false while the behavior is in the middle of a motion that has to be completed */
	boolean isFinished();
}
