package elnevex.agent.belief.impl;

import elnevex.agent.behavior.formation.StaticFormation;

import javax.vecmath.Vector2f;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.belief.IBeliefConstants;
import magma.agent.belief.impl.Belief;
import magma.agent.worldmodel.GameState;
import magma.agent.worldmodel.IGlobalMap;

import org.apache.commons.math.geometry.Vector3D;

public class BeamTimeElneVex extends Belief{
	
	private StaticFormation beforeKickOffFormation = new StaticFormation("before-kick-off.conf");
	
	public BeamTimeElneVex(IAgentModel agentModel, IGlobalMap worldModel) {
		super(IBeliefConstants.BEAM_TIME_ELNEVEX, agentModel, worldModel);
	}
	
	private GameState previousGameState = GameState.NONE;

	/**
	 * This belief will have a positive truth value when the GameState changes to
	 * OWN_GOAL, OPPONENT_GOAL or BEFORE_KICK_OFF and the agent is at a distance
	 * higher than 0.3 from its initial formation position.
	 */
	@Override
	public float getTruthValue() {
		float truthValue = 0;
		GameState gameState = worldModel.getGameState();
		
		// This fires only on the call where the state first differs from the state seen on the
		// previous call. Starting from NONE lets the first BEFORE_KICK_OFF count.
		if((gameState == GameState.OWN_GOAL ||
			gameState == GameState.OPPONENT_GOAL ||
			gameState == GameState.BEFORE_KICK_OFF) &&
			previousGameState != gameState){
			
			int playerNumber = worldModel.getThisPlayer().getID();
			Vector2f home = beforeKickOffFormation.getFormationPosition(playerNumber);
			double distance = worldModel.getThisPlayer().getDistanceToXY(new Vector3D(home.x, home.y, 0.));
			if(distance > 0.3){
				truthValue = 1;
			}
		}
		// This is updated on every call, so later calls in the same state return 0 even if the
		// agent is still far from home.
		previousGameState = gameState;
		
		return truthValue;
	}
	
}
