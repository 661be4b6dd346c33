package magma.agent.belief.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.belief.IBeliefConstants;
import magma.agent.worldmodel.GameState;
import magma.agent.worldmodel.IGlobalMap;
import magma.agent.worldmodel.IMoveableObject;
import magma.agent.worldmodel.IPlayer;
import magma.agent.worldmodel.IThisPlayer;
import magma.util.geometry.Geometry;

import org.apache.commons.math.geometry.Vector3D;

/**
 * This belief is used to determine if a teammate of the agent is closer to the
 * ball.
 * 
 * 
 */
public class TeammateCloserToBall extends Belief {

	/**
	 * Scores a player by XY distance to the ball, plus penalties, minus a bonus for this agent. A
	 * lower score sorts first. The ball and goal positions are read again on every comparison.
	 */
	private class DistanceToBallComparator implements Comparator<IPlayer> {

		@Override
		public int compare(IPlayer player1, IPlayer player2) {
			IMoveableObject ball = worldModel.getBall();
			Vector3D ballPosition = ball.getPosition();
			Vector3D otherGoalPos = worldModel.getOtherGoalPosition();
			double distance1 = player1.getDistanceToXY(ballPosition);
			double distance2 = player2.getDistanceToXY(ballPosition);

			// verifica se tem adversario entre bola e jogador
			IPlayer opponentAtBall = worldModel.getOpponentAtBall();
			// The penalty applies only while the world model reports an opponent at the ball.
			if (opponentAtBall != null) {
				distance1 = checkBetweenBallPenalty(player1, opponentAtBall, ballPosition, distance1);
				distance2 = checkBetweenBallPenalty(player2, opponentAtBall, ballPosition, distance2);
			}

			// verifica se companheiros estao caidos
			distance1 = checkLayingPenalty(player1, ballPosition, distance1);
			distance2 = checkLayingPenalty(player2, ballPosition, distance2);

			// verfica corrida reverso
			distance1 = checkBackwardRunning(player1, ball, otherGoalPos, distance1);
			distance2 = checkBackwardRunning(player2, ball, otherGoalPos, distance2);

			// verifica eu mesmo e da um beneficio
			distance1 = checkMyselfBonus(player1, distance1);
			distance2 = checkMyselfBonus(player2, distance2);

			if (distance1 < distance2) {
				return -1;
			}

			if (distance1 > distance2) {
				return 1;
			}

			return 0;
		}

		/**
		 * Penalises a player who is nearer the opponent goal than the ball is and so must run
		 * back. delta is positive in that case. It goes through getLinearFuzzyValue over 0..1 and
		 * is then scaled by 2.
		 */
		private double checkBackwardRunning(IPlayer player, IMoveableObject ball, Vector3D otherGoalPos,
				double distance) {
			// verifica corrida de costa
			double DISTANCE_PENALTY_BEHINDBALL = 2;
			double distance1 = player.getDistanceToXY(otherGoalPos);
			double distance2 = ball.getDistanceToXY(otherGoalPos);
			double delta = (distance2 - distance1);
			if (distance1 < distance2) {
				return distance + Geometry.getLinearFuzzyValue(0, 1, true, delta) * DISTANCE_PENALTY_BEHINDBALL;
			}
			return distance;
		}

		private double checkLayingPenalty(IPlayer player, Vector3D ballPosition, double distance) {
			if (player.isLaying()) {
				// A lying player is ranked as if 3 further away.
				distance += 3;
			}
			return distance;
		}

		private double checkMyselfBonus(IPlayer player, double distance) {
			// A teammate must score more than 0.1 lower than this agent to rank ahead of it.
			double MYSELF_BONUS = 0.10;
			if (player.getID() == worldModel.getThisPlayer().getID()) {
				return distance - MYSELF_BONUS;
			}
			return distance;
		}

		private double checkBetweenBallPenalty(IPlayer player1, IPlayer opponentAtBall, Vector3D ballPosition,
				double distance1) {
			double DISTANCE_PENALTY_BEHIND_OPPONENT = 2.0;
			double xOpponent = opponentAtBall.getPosition().getX();
			double xPlayer = player1.getPosition().getX();
			double xBall = ballPosition.getX();
			// The opponent must lie strictly between ball and player in x, with the ball on the
			// lower side. For example, ball 0, opponent 1, player 3 adds 2.
			if ((xBall < xOpponent) && (xOpponent < xPlayer)) {
				distance1 += DISTANCE_PENALTY_BEHIND_OPPONENT;
			}
			return distance1;
		}

	}

	public TeammateCloserToBall(IAgentModel agent, IGlobalMap worldModel) {
		super(IBeliefConstants.TEAMMATE_CLOSER_TO_BALL, agent, worldModel);
	}

	private GameState previousGameState = GameState.NONE;
	private GameState gameStateBeforeGameStateChange = GameState.NONE;
	private float playOnStartTime; // Hack to identify which agent should go for
									// initial kick off

	@Override
	public float getTruthValue() {
		// previousGameState still holds last cycle's state here. It is updated before the early
		// returns below, so a kick-off is seen to end only once.
		if (worldModel.getGameState() != previousGameState) {
			gameStateBeforeGameStateChange = previousGameState;
		}
		if (worldModel.getGameState() == GameState.PLAY_ON && previousGameState == GameState.OWN_KICK_OFF) {
			playOnStartTime = worldModel.getGlobalTime();
		}
		previousGameState = worldModel.getGameState();
		if (worldModel.getGameState() == GameState.PLAY_ON && gameStateBeforeGameStateChange == GameState.OWN_KICK_OFF) {

			// PlayOn flag still on and gameState before was OWN_KICKOFF
			float playOnElapsedTime = worldModel.getGlobalTime() - playOnStartTime;

			// While the elapsed time since playOnStartTime is below 10, ID 11 reports that a
			// teammate is closer and ID 6 reports that none is. Other IDs use the ranking.
			if (playOnElapsedTime < 10) {
				if (worldModel.getThisPlayer().getID() == 11) {
					return 1;
				} else if (worldModel.getThisPlayer().getID() == 6) {
					return 0;
				}
			}
		}

		IThisPlayer thisPlayer = worldModel.getThisPlayer();

		IPlayer playerAtBall = getClosestPlayer();

		// Reference comparison. The truth value is 0 when this agent ranks first and 1 otherwise.
		if (playerAtBall == thisPlayer) {
			return 0;
		}

		return 1;

	}

	/**
	 * @return the player which is closest to the ball
	 */
	IPlayer getClosestPlayer() {
		List<IPlayer> playersAtBall = worldModel.getTeammatesAtBall();
		// The world model's list is copied, so adding this player leaves it untouched. The list is
		// never empty, because this player is always added. Collections.sort is stable, so on a
		// tie the appended agent sorts after teammates.
		List<IPlayer> newSort = new ArrayList<IPlayer>(playersAtBall);
		newSort.add(worldModel.getThisPlayer());
		Collections.sort(newSort, new DistanceToBallComparator());
		return newSort.get(0);
	}
}
