package magma.agent.decision.simple;

import java.util.Map;

import magma.agent.behavior.IBehavior;
import magma.agent.belief.IBelief;

/**
 * Stand-in for the agent framework's decision maker base: decide() performs the behavior that
 * decideSoccer() chooses, or the previous one again while that has not finished.
 */
public abstract class DecisionMakerBase {

	protected Map<String, IBelief> believes;

	protected Map<String, IBehavior> behaviors;

	private IBehavior currentBehavior;

	public DecisionMakerBase(Map<String, IBelief> believes, Map<String, IBehavior> behaviors) {
		this.believes = believes;
		this.behaviors = behaviors;
	}

	/**
	 * @return true if a behavior was performed
	 */
	public boolean decide() {
		if (currentBehavior == null || currentBehavior.isFinished()) {
			currentBehavior = decideSoccer();
		}
		if (currentBehavior == null) {
			return false;
		}
		currentBehavior.perform();
		return true;
	}

	/**
	 * @return the behavior to perform in this cycle, null for none
	 */
	public IBehavior decideSoccer() {
		return null;
	}

	/**
	 * @return the behavior chosen by the last decide(), null if none
	 */
	public IBehavior getCurrentBehavior() {
		return currentBehavior;
	}
}
