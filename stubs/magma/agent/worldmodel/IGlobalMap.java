package magma.agent.worldmodel;

import java.util.List;

import magma.agent.worldmodel.localizer.impl.LocalizerState;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Stand-in for the agent framework's world model.
 */
public interface IGlobalMap {

	IThisPlayer getThisPlayer();

	GameState getGameState();

	/** @return the game time in seconds */
	float getGlobalTime();

	int getOwnScore();

	int getOpponentScore();

	IMoveableObject getBall();

	Vector3D getOtherGoalPosition();

	Vector3D getOwnGoalPosition();

	/** @return half the width of a goal */
	float goalHalfWith();

	/** @return the teammates, nearest the ball first */
	List<IPlayer> getTeammatesAtBall();

	/** @return the opponents, nearest the ball first */
	List<IPlayer> getOpponentsAtBallList();

	/** @return the opponents, nearest this player first */
	List<IPlayer> getOpponentsAtMeList();

	/** @return the opponent nearest the ball, null if there is none */
	IPlayer getOpponentAtBall();

	/** Hands the odometry of a cycle on to the localizer. */
	void setDisplacement(LocalizerState odometry);
}
