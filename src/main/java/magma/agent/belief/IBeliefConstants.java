package magma.agent.belief;

/**
 * This interface contains the constants saved in the world model identifying the known beliefs
 * 
 * 
 */
public interface IBeliefConstants {

    /**
     * These values are the keys of the believes map.
     */
    String WIN = "Win";

    String LOOSE = "Loose";

    /**
     * Read by the hasFallen checks and by the fitness penalty.
     */
    String LAY_ON_FRONT = "LayOnFront";

    /**
     * Read by the hasFallen checks and by the fitness penalty.
     */
    String LAY_ON_BACK = "LayOnBack";

    /**
     * Key under which TeammateCloserToBall registers itself.
     */
    String TEAMMATE_CLOSER_TO_BALL = "teammateCloserToBall";

    String BALL_KICKABLE = "ballKickable";

    String FACING_KICK_DIRECTION = "facingKickDirection";

    String SOCCER_POSITION = "soccerPosition";

    String GAME_RUNNING = "gameRunning";

    String BEAM_TIME = "beamTime";

    /**
     * Determines if agent has fallen to its side
     */
    String LAY_ON_SIDE = "layOnSide";

    String PLAY_DEFENSE = "defensive";

    /** is the play mode in 'offensive' */
    String PLAY_OFFENSE = "offensive";

    /**
     * Constant used to get the {@link Belief} indicating if the ball is in a
     * critical area for the defense
     */
    String BALL_IN_CRITICAL_AREA = "ballInCriticalArea";

    /**
     * Constant used to get the {@link Belief} indicating if the ball is in a
     * scorable area
     */
    String BALL_IN_SCORABLE_AREA = "ballInScorableArea";

    // Kicks
    /**
     * Indicates if it's time for the agent to kick off. This is just per kick
     * off. If its necessary to use the kick off condition to the whole play,
     * use the {@link gameRunning} 's constant instead.
     */
    String OWN_KICK_OFF = "ownKickOff";

    /**
     * Indicates that the opponent team is executing kick off
     */
    String OPPONENT_KICK_OFF = "opponentKickOff";

    /**
     * Indicates if it's time for the agent to kick in. This is just per kick
     * off. If its necessary to use the kick in condition to the whole play, use
     * the {@link gameRunning} 's constant instead.
     */
    String OWN_KICK_IN = "ownKickIn";

    /**
     * Indicates that the opponent team is executing kick in
     */
    String OPPONENT_KICK_IN = "opponentKickIn";

    /**
     * Indicates if it's time for the agent to executed the corner kick. This is
     * just per corner kick. If its necessary to use the corner condition to the
     * whole play, use the {@link gameRunning} 's constant instead.
     */
    String OWN_CORNER_KICK = "ownCornerKick";

    /**
     * Indicates that the opponent team is executing corner kick
     */
    String OPPONENT_CORNER_KICK = "opponentCornerKick";

    /**
     * Indicates that the agent team is executing the goal kick. This is just
     * per goal kick. If its necessary to use the corner condition to the whole
     * play, use the {@link gameRunning} 's constant instead.
     */
    String OWN_GOAL_KICK = "ownGoalKick";

    /**
     * Indicates that the opponent team is executing goal kick
     */
    String OPPONENT_GOAL_KICK = "opponentGoalKick";

    /**
     * Indicates the agent team is executing free kick. If its necessary to use
     * the free kick condition to the whole play, use the {@link gameRunning} 's
     * constant instead.
     */
    String OWN_FREE_KICK = "ownFreeKick";

    /**
     * Indicates that the opponent team is executing free kick
     */
    String OPPONENT_FREE_KICK = "opponentFreeKick";

    /**
     * Indicates if there is a soccer player between the agent's position and
     * the advertising board
     */
    String FACING_ADV_KICK_DIRECTION = "facingAdvKickDirection";

    /**
     * Indicates if there is a soccer player between the soccer agent and the
     * goal
     */
    String FACING_GOAL_KICK_DIRECTION = "facingGoalKickDirection";

    /**
     * if the ball trajectory ends up in a goal
     */
    String BALL_ENDS_UP_IN_GOAL = "ballEndsUpInGoal";
    
    /**
     * When the agent doesn't score and the ball is near to it, try to kick so that it goes far 
     */
    String BALL_IS_KEEPABLE = "ballIsKeepable";
    
    /**
     * When an opponent is near to the ball.
     */
    String OPPONENT_NEAR_BALL = "opponentNearBall";
    
    /**
     * Separate key from BEAM_TIME, so the two beliefs can coexist in one map.
     */
    String BEAM_TIME_ELNEVEX = "beamTimeElneVex";
}
