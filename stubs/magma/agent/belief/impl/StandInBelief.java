package magma.agent.belief.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.vecmath.Matrix3d;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.belief.IBelief;
import magma.agent.belief.IBeliefConstants;
import magma.agent.worldmodel.GameState;
import magma.agent.worldmodel.IGlobalMap;

/**
 * Stand-in for the agent framework's beliefs that the decision makers only look up by name. Each
 * is 1 when its condition on the world model holds, else 0.
 */
public class StandInBelief extends Belief {

	private final Predicate<IGlobalMap> condition;

	public StandInBelief(String name, IAgentModel agentModel, IGlobalMap worldModel, Predicate<IGlobalMap> condition) {
		super(name, agentModel, worldModel);
		this.condition = condition;
	}

	@Override
	public float getTruthValue() {
		return condition.test(worldModel) ? 1 : 0;
	}

	/**
	 * The game runs in every play mode but before kick-off, after a goal and after the end. The
	 * lying beliefs read which body axis points up: the forward axis when lying on the back, the
	 * backward one when lying on the front, a side axis when lying on a side.
	 */
	public static Map<String, IBelief> createAll(IAgentModel agentModel, IGlobalMap worldModel) {
		Map<String, IBelief> believes = new HashMap<String, IBelief>();
		add(believes, IBeliefConstants.GAME_RUNNING, agentModel, worldModel, w -> w.getGameState() != GameState.NONE
				&& w.getGameState() != GameState.BEFORE_KICK_OFF && w.getGameState() != GameState.OWN_GOAL
				&& w.getGameState() != GameState.OPPONENT_GOAL && w.getGameState() != GameState.GAME_OVER);
		add(believes, IBeliefConstants.OPPONENT_KICK_OFF, agentModel, worldModel, w -> w.getGameState() == GameState.OPPONENT_KICK_OFF);
		add(believes, IBeliefConstants.WIN, agentModel, worldModel,
				w -> w.getGameState() == GameState.GAME_OVER && w.getOwnScore() > w.getOpponentScore());
		add(believes, IBeliefConstants.LOOSE, agentModel, worldModel,
				w -> w.getGameState() == GameState.GAME_OVER && w.getOwnScore() < w.getOpponentScore());
		add(believes, IBeliefConstants.LAY_ON_BACK, agentModel, worldModel, w -> orientation(w).m20 > 0.7);
		add(believes, IBeliefConstants.LAY_ON_FRONT, agentModel, worldModel, w -> orientation(w).m20 < -0.7);
		add(believes, IBeliefConstants.LAY_ON_SIDE, agentModel, worldModel, w -> Math.abs(orientation(w).m21) > 0.7);
		return believes;
	}

	private static void add(Map<String, IBelief> believes, String name, IAgentModel agentModel, IGlobalMap worldModel,
			Predicate<IGlobalMap> condition) {
		believes.put(name, new StandInBelief(name, agentModel, worldModel, condition));
	}

	private static Matrix3d orientation(IGlobalMap worldModel) {
		return worldModel.getThisPlayer().getOrientation();
	}
}
