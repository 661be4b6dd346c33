package magma.agent.behavior;

/**
 * The Interface IBEHAVIOR_ constants for elnevex agent.
 */
public interface IBehaviorConstants {

	/** The NONE. */
	public String NONE = "none";

	/** The STOP. */
	public String STOP = "stop";

	/** The Beam to position. */
	public String BEAM_TO_POSITION = "beamToPosition";
	
	/** The Beam home. */
	public String BEAM_HOME = "beamHome";
	
	/**
	 * Interface fields are implicitly public static final compile-time constants, inlined into the
	 * classes that use them. Changing a value requires recompiling those classes.
	 */
	public  String GET_READY = "getReady";
	
	public String SAY_POSITIONS_BEHAVIOR = "sayPositions";
	/** The get-up behaviors **/

	public String MOVE_ARM_TO_FALL_BACK = "moveArmToFallBack";

	/** The GET UP BACK. */
	public String GET_UP_BACK = "getUpBack";

	/** The GET UP FRONT. */
	public String GET_UP_FRONT = "getUpFront";

	/** The KEEP LEFT. */
	public String KEEP_LEFT = "keepLeft";

	/** The KEEP RIGHT. */
	public String KEEP_RIGHT = "keepRight";

	/** The KEEP. */
	public String KEEP = "keep";

	/** The SHOOT STRAIGHT. */
	public String SHOOT_STRAIGHT = "shootStraight";

	/** The SHOOT BACK. */
	public String SHOOT_BACK = "shootBack";

	/**
	 * String comparisons are case-sensitive, and capitalization varies here ("Win", "FocusBall"
	 * versus "stop"), so values must be copied exactly.
	 */
	public String SHOOT_DESPERATE = "shootDesperate";

	/** The SHOOT BACK PULL. */
	public String SHOOT_BACK_PULL = "shootBackPull";

	/** The SHOOT SIDE LEFT. */
	public String SHOOT_SIDE_LEFT = "shootSideLeft";

	/** The SHOOT SIDE RIGHT. */
	public String SHOOT_SIDE_RIGHT = "shootSideRight";

	/** The WIN. */
	public String WIN = "Win";

	/** The LOOSE. */
	public String LOOSE = "Loose";

	/** The WALK */
	public String WALK = "Walk";

	/** The Balance */
	public String BALANCE = "Balance";

	/** The Walk Forward */
	public String WALKFORWARD = "WalkForward";

	/** The Walk Sideward */
	public String WALKSIDEWARD = "WalkSideward";

	/** The Walk Turning */
	public String WALKTURNING = "WalkTurning";

	/** The RUN TO POSITION. */
	public String RUN_TO_POSITION = "runToPosition";

	/** The ATTACK. */
	public String ATTACK = "attack";

	public String GOALIE_POSITIONING = "goaliePositioning";

	/** The MOVE WITH BALL. */
	public String MOVE_WITH_BALL = "moveWithBall";

	/** TURN THE HEAD. */
	public String TURN_HEAD = "turnHead";
	
    /** FOCUS THE BALL. */
	public String FOCUS_BALL = "FocusBall";
 
	/** SIDE KICK */
	public String SIDE_KICK_RIGHT = "sideKickRight";
	/**
	 * Must stay distinct from SIDE_KICK_RIGHT.
	 */
	public String SIDE_KICK_LEFT = "sideKickLeft";

	/** The SHOOT TO GOAL. */
	public String SHOOT_TO_GOAL = "shootToGoal";

	/** The PASSIVE POSITIONING. */
	public String PASSIVE_POSITIONING = "passivePositioning";
	/** The Lookdown. */
	public String LOOK_DOWN = "lookDown";
	
	/** The GET IN SCORE POSITION. */
	public String GET_IN_SCORE_POSITION = "getInScorePosition";
	
	/** The DRIBBLE BALL. */
	public String DRIBBLE_BALL = "dribbleBall";
	
	/** FALL ON SIDE */
	public String FALL_ON_SIDE = "fallOnSide";
	
	/** DISCONNECT */
	public String DISCONNECT = "disconnect";
	
	public String WALK_TFS_SIMPLE = "walkTFSSimple";
	
	public String WALK_OMNIDIRECTIONAL = "walkOmnidirectional";
	
	public String BEAM_TRAINING = "beamTraining";
	
	public String CONDUCT_BALL = "conductBall";
	
	public String RUN_TO_STRATEGIC_POSITION = "runToStrategicPosition";
	public String PREPARE_TO_KICK= "prepareToKick";
	
	/** Omnidirectional walk with ZMP **/
	public String OMNIDIRECTIONAL_WALK_ZMP = "omnidirectionalWalkZMP";
	
	public String JOINTS_TEST = "jointsTest";
	
	/** Kick with ZMP **/
	public String KICK_ZMP = "kickZmp";
	
	/**
	 * The ElneVex variants use values different from "attack" and "beamHome", so each refers to
	 * a separate entry.
	 */
	public String ATTACK_ELNEVEX = "attackElneVex";
	
	public String DEFEND_ELNEVEX = "defendElneVex";
	
	public String NAVIGATE_TO_POSITION = "navigateToPosition";
	
	public String BEAM_HOME_ELNEVEX = "beamHomeElneVex";
	
	/**
	 * Differs from KICK_ZMP ("kickZmp") in case as well as in suffix.
	 */
	public String KICK_ZMP_PENDULUM = "kickZMPPendulum";
}
