package elnevex.robots.nao.behavior.complex;

import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMP;
import elnevex.robots.nao.behavior.basic.PoseTransformProvider;
import elnevex.robots.nao.behavior.movement.KickZMPPendulum;
import elnevex.utils.MathUtils;
import elnevex.utils.Vector3Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.worldmodel.GameState;
import magma.agent.worldmodel.IGlobalMap;
import magma.agent.worldmodel.IPlayer;

import org.apache.commons.math.geometry.Vector3D;

/**
 * 
 * Attack behavior.
 * 
 */
public class AttackElneVex extends ComplexBehaviorElneVex {
	
	/**
	 * Scales the dribble thresholds: 5x gives the 2 m ball distance limit, 2x the 0.8 m lateral
	 * limit, /4 the 0.1 m alignment window.
	 */
	private float AGENT_RADIUS = 0.4f; // TODO - should be removed from here
	
	/**
	 * Maximum walking speeds.
	 */
	private float maxVforward, maxVbackward, maxVy, maxVpsi;
	
	/**
	 * Velocity gain for dribbling.
	 */
	private float velocityGain;
	
	/**
	 * Displacement behind the ball in meters.
	 */
	private static float BEHIND_BALL_DISPLACEMENT = 0.3f;
	
	/**
	 * Counter for wait 
	 */
	private float waitCounter = 0;
	
	/**
	 * Enumeration with attack behavior states.
	 */
	private  enum AttackState {
		/**
		 * Usual cycle: behind ball, then dribbling or positioning to kick, then stopping, kicking
		 * and back to behind ball.
		 */
		POSITIONING_BEHIND_BALL,
		DRIBBLING,
		POSITIONING_TO_KICK, 
		STOPPING_TO_KICK, 
		KICKING,
	} 
	
	/**
	 * State of attack behavior.
	 */
	private AttackState state;
	
	/**
	 * Limit cycle navigator.
	 */
	private LimitCycleNavigation limitCycleNavigation;
	
	/**
	 * Previous game state.
	 */
	private GameState previousGameState = GameState.NONE;
	
	/**
	 * Constructor method
	 * 
	 * @param worldModel The world model instance
	 * @param behaviors Supporting behaviors used by this behavior
	 */
	public AttackElneVex(IGlobalMap worldModel, IAgentModel agentModel, Map<String, IBehavior> behaviors) {
		// Parameters are read before reset, so the state machine always starts behind the ball
		// with the speed limits set.
		super(IBehaviorConstants.ATTACK_ELNEVEX, worldModel, agentModel, behaviors);
		limitCycleNavigation = new LimitCycleNavigation();
		configureParams();
		reset();
	}

	public void reset() {
		state = AttackState.POSITIONING_BEHIND_BALL;
	}
	
	/**
	 * Configure parameters
	 */
	private void configureParams() {
		NavigationParams navigationParams = NavigationParams.getDefaultNavigationParams();
		maxVforward = navigationParams.getMaxVforward();
		maxVbackward = navigationParams.getMaxVbackward();
		maxVy = navigationParams.getMaxVy();
		maxVpsi = navigationParams.getMaxVpsi();
		velocityGain = navigationParams.getVelocityGain();
	}
	
	@Override
	public void perform() {
		
		// The state machine restarts on every entry into PLAY_ON, so play never resumes in the
		// middle of a kick sequence.
		if (worldModel.getGameState() == GameState.PLAY_ON && previousGameState != GameState.PLAY_ON) {
			reset();
		}
		previousGameState = worldModel.getGameState();
		
		// The state is updated before acting, so a transition takes effect in the same cycle.
		changeState();

		switch (state) {
		case POSITIONING_BEHIND_BALL:
			positioningBehindBall();
			break;
		case DRIBBLING:
			dribbling();
			break;
		case POSITIONING_TO_KICK:
			positioningToKick();
			break;
		case STOPPING_TO_KICK:
			stoppingToKick();
			break;
		case KICKING:
			kicking();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Changes the state of the robot depending on how far is from ball or
	 * enemy's goal
	 */
	public void changeState() {
		// All targets are recomputed every cycle from the current world model, including those the
		// current state does not use.
		Vector3f behindBall = getPositionBehindBall();
		Vector3D behindBall3D = new Vector3D(behindBall.x, behindBall.y, behindBall.z);
		Vector3f ballRelativePlayer = getBallRelativePlayer();
		Vector3f kickPosition = getKickPosition();

		switch (state) {
		case POSITIONING_BEHIND_BALL:
			// Distance is measured in the XY plane only, because the z of behindBall holds a
			// heading, not a height.
			if (worldModel.getThisPlayer().getDistanceToXY(behindBall3D) < BEHIND_BALL_DISPLACEMENT) {
				
				// TODO - This is not intuitive...
				if (worldModel.getGameState() == GameState.OWN_KICK_OFF) {
					// Only on own kick-off does the robot go for a kick; otherwise it dribbles.
					state = AttackState.POSITIONING_TO_KICK;
				} else {
					state = AttackState.DRIBBLING;
				}
			}
			break;
		case DRIBBLING:
			// Leaves dribbling once the ball is more than 2 m away.
			if (worldModel.getThisPlayer().getDistanceToXY(worldModel.getBall().getPosition()) > 5 * AGENT_RADIUS) { // TODO - do not hard code distance here
				state = AttackState.POSITIONING_BEHIND_BALL;
			}
			// Also repositions when the ball is behind the robot, more than 0.8 m off to either
			// side, or the goal heading exceeds the angle limit either way.
			if (ballRelativePlayer.x < 0 || Math.abs(ballRelativePlayer.y) > 2 * AGENT_RADIUS || Math.abs(ballRelativePlayer.z) > 0.5235988f) {
				state = AttackState.POSITIONING_BEHIND_BALL;
			}
			break;
		case POSITIONING_TO_KICK:
			if (worldModel.getThisPlayer().getDistanceToXY(
					new Vector3D(kickPosition.x, kickPosition.y, 0.0)) < 0.1f) { // TODO - do not hard code distance here
				// The stop is requested once, on the transition, and the kick is armed now so that
				// it is ready when the walk has stopped.
				state = AttackState.STOPPING_TO_KICK;
				
				// TODO - It is ugly set these parameters from this method...
				((OmnidirectionalWalkZMP)behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).requestStop();
				KickZMPPendulum kick = ((KickZMPPendulum) behaviors.get(IBehaviorConstants.KICK_ZMP_PENDULUM));
				kick.setPendulumKickFromSpeed(5, true);
				// Counts the cycles spent waiting for the walk to stop.
				waitCounter = 0;
			}
			break;
		case STOPPING_TO_KICK:
			waitCounter++;
			// Kicking starts only after the walk reports it has stopped; restart lets the walk be
			// used again afterwards.
			if (waitCounter > 0 && ((OmnidirectionalWalkZMP)behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).hasStopped()) {
				state = AttackState.KICKING;
				((OmnidirectionalWalkZMP)behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).restart();
			}
			
		case KICKING:
			// Once the kick ends, a new approach starts from behind the ball.
			if (((KickZMPPendulum)behaviors.get(IBehaviorConstants.KICK_ZMP_PENDULUM)).hasStoppedKicking()) {
				state = AttackState.POSITIONING_BEHIND_BALL;
			}
			break;
		}
	}
	
	/**
	 * This state positions the robot behind the ball.
	 * The enemy's goal is used to set the position of the robot.
	 */
	private void positioningBehindBall() {
		Vector3f behindBall = getPositionBehindBall();
		NavigateToPosition navigateToPosition = (NavigateToPosition) behaviors.get(IBehaviorConstants.NAVIGATE_TO_POSITION);
		navigateToPosition.setTarget(new Vector3f(behindBall.x, behindBall.y, behindBall.z));
		navigateToPosition.perform();
	}
	
	/**
	 * Returns position behind the ball given the system's coordinates.
	 * The enemy's goal information is used to set the position of the robot.
	 */
	private Vector3f getPositionBehindBall() {
		// Returns a pose whose x and y lie 0.3 m from the ball on the side opposite the goal and
		// whose z is the ball-to-goal heading in radians. If ball and goal coincide, normalize
		// yields NaN.
		Vector3f goal = Vector3Utils.Vector3DToVector3f(worldModel.getOtherGoalPosition());
		Vector3f ball = Vector3Utils.Vector3DToVector3f(worldModel.getBall().getPosition());
		Vector3f ballToGoal = new Vector3f(goal);
		ballToGoal.sub(ball);

		Vector3f offset = new Vector3f(ballToGoal);
		offset.normalize();
		offset.scale(-BEHIND_BALL_DISPLACEMENT);
		
		Vector3f behindBall = new Vector3f(ball);
		behindBall.add(offset);
		float angle = (float)Math.atan2(ballToGoal.y, ballToGoal.x);
		behindBall.z = angle;
		return behindBall;
	}
		
	/**
	 * Returns the limit cycle direction when the robot is dribbling.
	 * The enemy's goal information is used to set the position of the robot.
	 */
	public Vector3f getDribbleDirection() {
		Vector3f goal = Vector3Utils.Vector3DToVector3f(worldModel.getOtherGoalPosition());
		Vector3f ball = Vector3Utils.Vector3DToVector3f(worldModel.getBall().getPosition());
		List<Vector2f> opponentsPositions = LimitCycleNavigation.getOpponentsPositions(worldModel);
		limitCycleNavigation.update(new Vector2f(ball.x, ball.y),
				new Vector2f(goal.x, goal.y), opponentsPositions, null);
		Vector2f moveDirection = limitCycleNavigation.getMoveDirection();
		float playerAngle = (float) worldModel.getThisPlayer().getHorizontalAngle().radians();
		// Rotates the world-frame direction into the robot frame using the player heading.
		Vector3f moveDirectionLocal = PoseTransformProvider.poseRelative(
				new Vector3f(moveDirection.x,moveDirection.y, 0.f), 
				new Vector3f(0.f,0.f, playerAngle));
		return moveDirectionLocal;
	}
	
	/**
	 * Returns the ball's information in relation to the player.
	 */
	public Vector3f getBallRelativePlayer() {
		Vector3f goal = Vector3Utils.Vector3DToVector3f(worldModel.getOtherGoalPosition());
		Vector3f ball = Vector3Utils.Vector3DToVector3f(worldModel.getBall().getPosition());
		Vector3f ballToGoal = new Vector3f(goal);
		ballToGoal.sub(ball);
		float angle = (float)Math.atan2(ballToGoal.y, ballToGoal.x);

		Vector3f player = Vector3Utils.Vector3DToVector3f(worldModel.getThisPlayer().getPosition());
		player.z = (float) worldModel.getThisPlayer().getHorizontalAngle().radians();
		// The ball pose, oriented towards the goal, expressed in the player's frame; x ahead, y
		// lateral, z heading difference.
		Vector3f ballRelativePlayer = PoseTransformProvider.poseRelative(new Vector3f(ball.x, ball.y, angle), player);

		return ballRelativePlayer;
	}
	
	/**
	 * This method is used to dribble the ball with respect to the enemy's goal.
	 */
	private void dribbling() {
		Vector3f goal = getGoalPosition();
		
		// TODO - This should be implemented in IGlobalMap
		Vector3f goalTarget = new Vector3f(goal); 
		// The target lies 2 m beyond the goal along x.
		goalTarget.add(new Vector3f(2, 0, 0)); // TODO - do not hard code 2

		// TODO - Should depend on all visible opponents, not only goalie in its front
		if (worldModel.getThisPlayer().getDistanceToXY(worldModel.getOtherGoalPosition()) < 3) { // TODO - do not hard code 3
			// Within 3 m of the goal, t runs from 0 at the goal to 1 at 3 m, blending goal.x
			// toward goalTarget, e.g. t = 0.5 moves it 1 m beyond the goal.
			float t = (float) worldModel.getThisPlayer().getDistanceToXY(worldModel.getOtherGoalPosition()) / 3; // TODO - do not hard code 3
			goal.x = (1 - t) * goalTarget.x + t * goal.x;
		}

		Vector3f ball = Vector3Utils.Vector3DToVector3f(worldModel.getBall().getPosition());
		Vector3f ballToGoal = new Vector3f(goal);
		ballToGoal.sub(ball);

		List<Vector2f> opponentsPositions = LimitCycleNavigation.getOpponentsPositions(worldModel);
		limitCycleNavigation.update(new Vector2f(ball.x, ball.y),
				new Vector2f(goal.x, goal.y), opponentsPositions, null);
		Vector2f moveDirection = limitCycleNavigation.getMoveDirection();
		float playerAngle = (float) worldModel.getThisPlayer().getHorizontalAngle().radians();
		PoseTransformProvider.poseRelative(
				new Vector3f(moveDirection.x,moveDirection.y,0), 
				new Vector3f(0,0,playerAngle));

		float angle = (float)Math.atan2(ballToGoal.y, ballToGoal.x);

		Vector3f player = Vector3Utils.Vector3DToVector3f(worldModel.getThisPlayer().getPosition());
		player.z = (float) worldModel.getThisPlayer().getHorizontalAngle().radians();
		Vector3f ballRelativePlayer = PoseTransformProvider.poseRelative(new Vector3f(ball.x, ball.y, angle), player);

		// The robot walk towards the ball in order to hit it.
		Vector3f walkVelocity = new Vector3f();
		walkVelocity.x = maxVforward;
		// Lateral and turning speeds are proportional to the ball offset and heading error, with 4
		// times the gain.
		walkVelocity.y = velocityGain * 4 * ballRelativePlayer.y;
		walkVelocity.z = velocityGain * 4 * ballRelativePlayer.z;
		// When nearly aligned (within 0.1 m and PI/18), walk at full forward speed with small
		// corrections; otherwise creep at a tenth of forward speed and correct fully.
		if (Math.abs(ballRelativePlayer.y) < AGENT_RADIUS / 4 && Math.abs(ballRelativePlayer.z) < 0.17453294f) { // TODO - Hard coded PI/18
			walkVelocity.x = MathUtils.saturate(walkVelocity.x, -maxVbackward, maxVforward);
			walkVelocity.y = MathUtils.saturate(walkVelocity.y, -maxVy/10, maxVy/10); // TODO - do not hard code 10
			walkVelocity.z = MathUtils.saturate(walkVelocity.z, -maxVpsi/30, maxVpsi/30);
		} else {
			walkVelocity.x = MathUtils.saturate(walkVelocity.x, -maxVbackward/10, maxVforward/10);
			walkVelocity.y = MathUtils.saturate(walkVelocity.y, -maxVy, maxVy);
			walkVelocity.z = MathUtils.saturate(walkVelocity.z, -maxVpsi, maxVpsi);
		}
		OmnidirectionalWalkZMP walk = (OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP);
		walk.setVelocity(walkVelocity);
		walk.perform();
	}
	
	/**
	 * Returns the position of the enemy goal.
	 * In case the goalie is inside the goal, the side of the goal away from it is used.
	 */
	public Vector3f getGoalPosition() {
		// TODO - should not be constructing a new list here, should be provided by world model
		List<IPlayer> opponentList = new ArrayList<IPlayer>(worldModel.getOpponentsAtBallList());
		
		// Find the goalie.
		IPlayer goalie = null;
		// The first goalie in the list is used; with none, the goal centre is returned.
		for (IPlayer opp : opponentList) {
			if (opp.isGoalie()) {
				goalie = opp;
				break;
			}
		}
		
		Vector3D mGoalDirection = null;
		// Because the goal is so big, we could see first the goal post
		if (goalie != null && Math.abs(goalie.getPosition().getY()) < worldModel.goalHalfWith()) {
			// TODO - Here we assume side? Maybe from the last frames?
			if (goalie.getPosition().getY() > 0.0) {
				// A goalie inside the goal width makes the aim point shift half the half-width
				// toward the far post, e.g. goalie at y > 0 gives y = -goalHalfWith / 2 from the
				// centre.
				mGoalDirection = new Vector3D(0, -worldModel.goalHalfWith()/2, 0).add(worldModel.getOtherGoalPosition());
			} else {
				mGoalDirection = new Vector3D(0, worldModel.goalHalfWith()/2, 0).add(worldModel.getOtherGoalPosition());
			}
		} else {
			mGoalDirection = worldModel.getOtherGoalPosition();
		}
		return Vector3Utils.Vector3DToVector3f(mGoalDirection);
	}
	
	/**
	 * Returns the position where the player must kick the ball.
	 */
	public Vector3f getKickPosition() {
		Vector3f goal = getGoalPosition();
		Vector3f ball = Vector3Utils.Vector3DToVector3f(worldModel.getBall().getPosition());
		Vector3f ballToGoal = new Vector3f(goal);
		ballToGoal.sub(ball);

		// Update ball's angle to face the enemy's goal.
		float angle = (float)Math.atan2(ballToGoal.y, ballToGoal.x);
		ball.z = angle;
		// The kick spot is 3 cm behind and 6 cm to the side of the ball in a frame facing the
		// goal; with z set to that heading, poseGlobal turns it into world coordinates.
		Vector3f kickPositionLocal = new Vector3f(-0.03f,-0.06f,0); // TODO - do not hard code the kick offset
		Vector3f kickPositionGlobal = PoseTransformProvider.poseGlobal(kickPositionLocal, ball);
		return kickPositionGlobal;
	}
	
	/**
	 * Sets the position when the robot must be in order to kick the ball.
	 */
	private void positioningToKick() {
		Vector3f kickPositionGlobal = getKickPosition();

		NavigateToPosition navigateToPosition = ((NavigateToPosition)behaviors.get(IBehaviorConstants.NAVIGATE_TO_POSITION));		
		navigateToPosition.setTarget(kickPositionGlobal);
		navigateToPosition.perform();
	}
	
	/**
	 * Stop the current motion of the robot.
	 */
	private void stoppingToKick() {
		((OmnidirectionalWalkZMP)behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).perform();
	}
	
	/**
	 * Makes the kick of the ball.
	 */
	private void kicking() {
		((KickZMPPendulum)behaviors.get(IBehaviorConstants.KICK_ZMP_PENDULUM)).perform();
	}
}
