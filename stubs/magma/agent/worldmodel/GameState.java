package magma.agent.worldmodel;

/**
 * Stand-in for the agent framework's play modes, seen from this player's team.
 */
public enum GameState {
	NONE, BEFORE_KICK_OFF, OWN_KICK_OFF, OPPONENT_KICK_OFF, PLAY_ON, OWN_GOAL, OPPONENT_GOAL, GAME_OVER
}
