/*
 * Produces a walking gait one control cycle at a time: perform follows game-state changes,
 * advances a step clock by elapsed world time and writes leg and arm joint targets to the agent
 * model. computeNewStep plans each step in the current support foot's frame, with that foot at the
 * origin, as begin and end poses of the torso and swing foot, and re-expresses them relative to
 * the landing foot at every step boundary. Within a step, walk blends those poses, takes the torso
 * from the ZMP solver and passes both feet to inverse kinematics; after a restart, getReady first
 * eases the joints into the start pose.
 */
package elnevex.robots.nao.behavior.basic;

import elnevex.utils.MathUtils;

import javax.vecmath.Vector3f;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.behavior.basic.Behavior;
import magma.agent.worldmodel.GameState;
import magma.agent.worldmodel.IGlobalMap;
import magma.agent.worldmodel.localizer.impl.LocalizerState;

public class OmnidirectionalWalkZMP extends Behavior {
  /**
  * state variables
  *
  */
  private boolean gettingReady;
  /**
   * Makes the next perform call reset its time base and plan the first step.
   */
  private boolean firstAfterRestart;
  /**
   * restart sets this false and computeNewStep flips it before planning, so the first step swings
   * the left foot.
   */
  private boolean leftFootIsSwing;
  
  /**
   * Current torso pose (x, y, theta)
   */
  private Vector3f torso;
  
  private StoppingState stoppingState;
  
  private OmnidirectionalWalkZMPParams walkParams;
  private InverseKinematics inverseKinematics;
  private RobotPhysicalParameters physicalParams;
  private ZMPSolver zmpSolver;
  
  /**
   * These four fields hold the step's start and end poses (x, y, heading), all in the support
   * foot's frame, where the support foot is the origin.
   */
  private Vector3f swingFootBegin;
  private Vector3f swingFootEnd;
  private Vector3f torsoBegin;
  private Vector3f torsoEnd;
  private float previousGlobalTime;
  private float walkTime;
  private Vector3f velocity;
  private Vector3f previousTorso;
  private Vector3f odometry;
  private JointsTargets jointsPositions;
  private Vector3f commandedVelocity;
  private Vector3f currentStepVelocity;
  
  private GameState previousGameState;

  /**
   * A stop request yields two zero-velocity steps before STOPPED freezes the step clock.
   */
  private enum StoppingState {NONE, STOP_REQUESTED, ADJUSTING_1ST, ADJUSTING_2ND, STOPPED};

	public OmnidirectionalWalkZMP(IGlobalMap _worldModel,
			IAgentModel _agentModel,
			OmnidirectionalWalkZMPParams _walkParams,
			RobotPhysicalParameters _physicalParams,
			InverseKinematics _inverseKinematics) {
		super(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP, _worldModel, _agentModel);

		walkParams = _walkParams;
		physicalParams = _physicalParams;
		inverseKinematics = _inverseKinematics;
		zmpSolver = new ZMPSolver(walkParams);

		torso = new Vector3f();
		swingFootBegin = new Vector3f();
		swingFootEnd = new Vector3f();
		torsoBegin = new Vector3f();
		torsoEnd = new Vector3f();

		velocity = new Vector3f();
		previousTorso = new Vector3f();
		odometry = new Vector3f();
		jointsPositions = new JointsTargets();
		currentStepVelocity = new Vector3f();
		commandedVelocity = new Vector3f();

		restart();
	}
	
	public void setWalkParams(
			OmnidirectionalWalkZMPParams _walkParams) {
		this.walkParams = _walkParams;
		this.zmpSolver.setWalkParams(_walkParams);
	}
	
	public OmnidirectionalWalkZMPParams getWalkParams() {
		return walkParams;
	}
	
	public void setVelocity(Vector3f _commandedVelocity) {
		this.commandedVelocity = _commandedVelocity;
	}
	
	/**
	 * Start pose: support foot at the origin, torso ySeparation and swing foot twice that toward
	 * negative y, all facing forward; with the default 0.06 they sit at y = -0.06 and -0.12.
	 */
	public void restart() {
		walkTime = 0;
		gettingReady = true;
		firstAfterRestart = true;
		leftFootIsSwing = false;

		torsoBegin.x = 0;
		torsoBegin.y = -walkParams.getYSeparation();
		torsoBegin.z = 0;
		torsoEnd.x = 0;
		torsoEnd.y = -walkParams.getYSeparation();
		torsoEnd.z = 0;

		swingFootBegin.x = 0;
		swingFootBegin.y = torsoBegin.y - walkParams.getYSeparation();
		swingFootBegin.z = 0;

		swingFootEnd.x = 0;
		swingFootEnd.y = torsoEnd.y - walkParams.getYSeparation();
		swingFootEnd.z = 0;

		odometry.x = 0;
		odometry.y = 0;
		odometry.z = 0;

		previousTorso = torsoBegin;

		currentStepVelocity.x = 0;
		currentStepVelocity.y = 0;
		currentStepVelocity.z = 0;
		
		stoppingState = StoppingState.NONE;
	}
	
  @Override
  public void perform() {
    if (worldModel.getGameState() != previousGameState){
    	restart();
    }
    
    // Restarts on every cycle of the opponent's kick-off and on the first PLAY_ON after it;
    // previousGameState is updated only afterwards, so this check still sees the old state.
    if (worldModel.getGameState() == GameState.OPPONENT_KICK_OFF
    		|| (worldModel.getGameState() == GameState.PLAY_ON
			&& previousGameState == GameState.OPPONENT_KICK_OFF)) {
    	restart();
    }
    previousGameState = worldModel.getGameState();
    
    // Resetting the time base gives zero elapsed time on this cycle, and the first step must be
    // planned before walk reads the step poses.
    if (this.firstAfterRestart) {
      this.firstAfterRestart = false;
      this.previousGlobalTime = worldModel.getGlobalTime();
      this.computeNewStep();
    }
    float elapsedTime = worldModel.getGlobalTime() - this.previousGlobalTime;
    this.previousGlobalTime = worldModel.getGlobalTime();
    
    jointsPositions.clear();
    if (this.gettingReady) {
      this.getReady(elapsedTime);
    } else {
      this.walk(elapsedTime);
    }
    jointsPositions.writeToAgentModel(agentModel);
    
  }
  /**
   * walk(0) computes the start-pose targets without advancing the clock; the gap from the measured
   * angles is scaled so that its lInfiniteNorm moves by at most MAXIMUM_JOINT_DISPLACEMENT per
   * cycle. If the gap is four times that limit, f = 0.25 and every joint covers a quarter of its
   * gap. Walking starts once the norm is 0.1 degrees (about 0.00175 rad) or less.
   */
  private void getReady(float elapsedTime) {
    this.walk(0.0f);
    JointsTargets currentJointsPositions = new JointsTargets(this.agentModel);

    JointsTargets difference = JointsTargets.subtract(this.jointsPositions, currentJointsPositions);
    float norm = difference.lInfiniteNorm();
    if (norm > 0.1f * (float)Math.PI / 180.0f) { // If norm > 0.1 degrees

      float f = JointsTargets.MAXIMUM_JOINT_DISPLACEMENT / norm;
      if (f > 1.0f) f = 1.0f;

      difference.scale(f);
      currentJointsPositions.add(difference);
      this.jointsPositions.assign(currentJointsPositions);
    } else {
      this.gettingReady = false;
    }
  }
  
	private void walk(float elapsedTime) {
		// When STOPPED the clock stays at zero, so t is 0 and no step is planned until restart.
		this.walkTime += elapsedTime;
		
		if (stoppingState == StoppingState.STOPPED)
			walkTime = 0.0f;
		
		if (walkTime >= walkParams.getPeriod()) {
			walkTime -= walkParams.getPeriod();
			computeNewStep();
		}
		
		float t = walkTime / walkParams.getPeriod();

		ZMPSolution x = zmpSolver.solveZMP(0.0f, torsoBegin.x, torsoEnd.x,
				torsoBegin.x, torsoEnd.x);
		ZMPSolution y = zmpSolver.solveZMP(0.0f, torsoBegin.y, torsoEnd.y,
				torsoBegin.y, torsoEnd.y);

		float comX = zmpSolver.getCoM(t, x.getAP(), x.getAN(), 0.0f,
				torsoBegin.x, torsoEnd.x);
		float comY = zmpSolver.getCoM(t, y.getAP(), y.getAN(), 0.0f,
				torsoBegin.y, torsoEnd.y);

		float xFrac = computeXFrac(t);
		float yFrac = computeYFrac(t);
		float zFrac = computeZFrac(t);
		float thetaFrac = computeThetaFrac(t);

		float thetaTorso = torsoBegin.z + (torsoEnd.z - torsoBegin.z)
				* thetaFrac;

		torso.x = comX;
		torso.y = comY;
		torso.z = thetaTorso;

		// Odometry is this cycle's torso motion in the previous torso's frame, published every
		// cycle.
		this.odometry = PoseTransformProvider.poseRelative(this.torso,
				this.previousTorso);
		worldModel.setDisplacement(this.getOdometry());
		this.previousTorso = new Vector3f(this.torso);

		float xSwingGlobal = swingFootBegin.x
				+ (swingFootEnd.x - swingFootBegin.x) * xFrac;
		float ySwingGlobal = swingFootBegin.y
				+ (swingFootEnd.y - swingFootBegin.y) * yFrac;
		float thetaSwingGlobal = swingFootBegin.z
				+ (swingFootEnd.z - swingFootBegin.z)
				* thetaFrac;

		Vector3f swingFoot = new Vector3f(xSwingGlobal, ySwingGlobal,
				thetaSwingGlobal);
		swingFoot = PoseTransformProvider.poseRelative(swingFoot, torso);

		Vector3f supportFoot = PoseTransformProvider.poseRelative(new Vector3f(
				0.0f, 0.0f, 0.0f), torso);

		float zSupport = walkParams.getZCom();
		// At mid-swing the swing leg's height drops by zStep; the defaults take it from 0.32 to
		// 0.28 and back.
		float zSwing = walkParams.getZCom() - zFrac * walkParams.getZStep();

		Vector3f leftFoot;
		Vector3f rightFoot;
		float zLeft;
		float zRight;

		if (leftFootIsSwing) {
			leftFoot = swingFoot;
			rightFoot = supportFoot;
			zLeft = zSwing;
			zRight = zSupport;
		} else {
			leftFoot = supportFoot;
			rightFoot = swingFoot;
			zLeft = zSupport;
			zRight = zSwing;
		}

		// Each arm follows the opposite foot's forward offset times the compensation factor, and
		// shoulder pitch is minus the asin of that over arm length: right foot x = 0.05, factor
		// 0.8 and arm 0.2 give -asin(0.2) ≈ -0.201 rad; a ratio beyond ±1 yields NaN.
		float xLeftArm = rightFoot.x * walkParams.getArmsCompensationFactor();
		float xRightArm = leftFoot.x * walkParams.getArmsCompensationFactor();

		inverseKinematics.computeJointsTargets(leftFoot.x, leftFoot.y, zLeft,
				leftFoot.z, rightFoot.x, rightFoot.y, zRight, rightFoot.z,
				jointsPositions);

		this.jointsPositions.LShoulderPitch = (float) -Math.asin(xLeftArm
				/ physicalParams.getArmLength());
		this.jointsPositions.RShoulderPitch = (float) -Math.asin(xRightArm
				/ physicalParams.getArmLength());

		jointsPositions.add(JointsTargets.getDefaultJointsOffsets());
	}

	private void switchSwingFoot() {
		this.leftFootIsSwing = !this.leftFootIsSwing;
	}

	/**
	 * Runs at each step boundary: ramps velocity, swaps the swing foot, moves the poses into the
	 * landing foot's frame, predicts the torso one and two steps ahead and places the new swing
	 * foot from those predictions.
	 */
	private void computeNewStep() {
		// A stop request made during a step turns the next two planned steps into zero-velocity
		// adjustments; the boundary after them sets STOPPED.
		if (stoppingState == StoppingState.STOP_REQUESTED)
			stoppingState = StoppingState.ADJUSTING_1ST;
		else if (stoppingState == StoppingState.ADJUSTING_1ST)
			stoppingState = StoppingState.ADJUSTING_2ND;
		else if (stoppingState == StoppingState.ADJUSTING_2ND)
			stoppingState = StoppingState.STOPPED;
		
		// Per-step limits are 0.2 in x (0.1 once x is 0.8 or more), 0.2 in y and 30 degrees in
		// heading; x ramps toward a command of 1.0 as 0.2, 0.4, 0.6, 0.8, 0.9, 1.0.
		float xIncrement = 0.2f;
		if (velocity.x >= 0.8f)
			xIncrement = 0.1f;

		velocity.x += 1.00f
				* MathUtils.saturate(commandedVelocity.x - velocity.x,
						-xIncrement * 1.0f, xIncrement);
		velocity.y += 1.00f
				* MathUtils.saturate(commandedVelocity.y - velocity.y, -0.2f,
						0.2f);
		velocity.z += 1.00f
				* MathUtils.saturate(commandedVelocity.z - velocity.z, -30.0f
						/ (180.0f / (float) Math.PI), 30.0f
						/ (180.0f / (float) Math.PI));

		if (stoppingState == StoppingState.ADJUSTING_1ST
				|| stoppingState == StoppingState.ADJUSTING_2ND) {
			velocity.x = 0.0f;
			velocity.y = 0.0f;
			velocity.z = 0.0f;
		}

		currentStepVelocity = new Vector3f(velocity);

		switchSwingFoot();

		// The landed swing foot becomes the origin; previousTorso is moved too, so the next
		// odometry difference spans the frame change.
		torsoBegin = PoseTransformProvider.poseRelative(torsoEnd, swingFootEnd);
		// the new swing foot starts where the old support foot (the origin) was
		swingFootBegin = PoseTransformProvider.poseRelative(new Vector3f(0.0f,
				0.0f, 0.0f), swingFootEnd); 
		previousTorso = PoseTransformProvider.poseRelative(this.previousTorso,
				swingFootEnd);


		// compute torso displacement and limit it
		Vector3f torsoDisplacement = getDesiredTorsoDisplacement(torsoBegin);
		torsoEnd = limitTorso(torsoBegin, torsoDisplacement);
		Vector3f torsoDisplacementTwoSteps = getDesiredTorsoDisplacement(torsoEnd);
		Vector3f torsoTwoSteps = new Vector3f(this.torsoEnd);
		torsoTwoSteps.add(torsoDisplacementTwoSteps);

		// compute new foot placement
		boolean oY = (torsoDisplacement.y >= 0.0f && leftFootIsSwing)
				|| (torsoDisplacement.y < 0.0f && !leftFootIsSwing);
		// oY and oPsi are true when the sideways move or the turn heads toward the swing side; the
		// foot is then placed from the torso two steps ahead rather than one, with heading zero
		// relative to P.
		boolean oPsi = (torsoDisplacement.z >= 0.0f && leftFootIsSwing)
				|| (torsoDisplacement.z < 0.0f && !leftFootIsSwing);

		Vector3f P;

		if (oPsi)
			P = new Vector3f(torsoTwoSteps);
		else
			P = new Vector3f(torsoEnd);

		swingFootEnd.z = 0.0f;

		Vector3f torsoEndRelativeP = PoseTransformProvider.poseRelative(
				this.torsoEnd, P);
		Vector3f torsoTwoStepsRelativeP = PoseTransformProvider.poseRelative(
				torsoTwoSteps, P);

		float swingFootDisplacementY;
		if (leftFootIsSwing) {
			swingFootDisplacementY = walkParams.getYSeparation();
		} else {
			swingFootDisplacementY = -walkParams.getYSeparation();
		}

		if (oY) {
			swingFootEnd.y = torsoTwoStepsRelativeP.y + swingFootDisplacementY;
		} else {
			swingFootEnd.y = torsoEndRelativeP.y + swingFootDisplacementY;
		}

		float dx;
		// dx is the forward step length; below 0.001 rad/s of turn it is period·vx, e.g. 0.08·0.5
		// = 0.04, which lands the foot dx/2 = 0.02 ahead of the end torso when P is that torso.
		if (Math.abs(velocity.z) < 0.001f) {
			dx = walkParams.getPeriod() * velocity.x;
		} else {
			float a = 2.0f * (velocity.x / velocity.z)
					* (float) Math.sin((velocity.z * walkParams.getPeriod())
							/ 2.0f);
			float b = 2.0f * (velocity.y / velocity.z)
					* (float) Math.sin(((velocity.z * walkParams.getPeriod()) / 2.0f));
			float cossine = (float) Math
					.cos((velocity.z * walkParams.getPeriod()) / 2.0f);
			float sine = (float) Math.sin((velocity.z * walkParams.getPeriod()) / 2.0f);

			if (oPsi) {
				dx = a * cossine + b * sine;
			} else {
				dx = a * cossine - b * sine;
			}
		}

		swingFootEnd.x = torsoEndRelativeP.x + dx / 2.0f;

		swingFootEnd = PoseTransformProvider.poseGlobal(swingFootEnd, P);
	}
	
	/**
	 * At constant velocity the torso follows an arc over one period: a and b are chord components,
	 * rotated by the heading halfway through the turn. vx = 0.5, vz = 1 rad/s and period 0.08 give
	 * a = 2·0.5·sin(0.04) ≈ 0.04 along heading torsoBegin.z + 0.04, and a turn of 0.08. Below
	 * 0.001 rad/s the velocity is just scaled by the period, which avoids dividing by a tiny vz.
	 */
	private Vector3f getDesiredTorsoDisplacement(Vector3f torsoBegin) {
		Vector3f displacement;
		if (Math.abs(velocity.z) < 0.001f) {
			displacement = new Vector3f(velocity);
			displacement.scale(walkParams.getPeriod());
		} else {
			displacement = new Vector3f();
			float a = 2.0f * (velocity.x / velocity.z)
					* (float) Math.sin((velocity.z * walkParams.getPeriod())
							/ 2.0f);
			float b = 2.0f * (velocity.y / velocity.z)
					* (float) Math.sin(((velocity.z * walkParams.getPeriod())) / 2.0f);
			float cossine = (float) Math.cos(torsoBegin.z
					+ (velocity.z * walkParams.getPeriod()) / 2.0f);
			float sine = (float) Math.sin(torsoBegin.z
					+ (velocity.z * walkParams.getPeriod()) / 2.0f);

			displacement.x = a * cossine - b * sine;
			displacement.y = a * sine + b * cossine;
			displacement.z = walkParams.getPeriod() * velocity.z;
		}
		return displacement;
	}

	/**
	 * Keeps the torso at least ySeparation toward the swing side of the support foot and turning
	 * only toward that side: with the left foot swinging, y ≥ ySeparation and heading ≥ 0,
	 * otherwise y ≤ -ySeparation and heading ≤ 0; a raw y of 0.02 with the left foot swinging
	 * becomes 0.06 with defaults.
	 */
	private Vector3f limitTorso(Vector3f torsoBegin, Vector3f torsoDisplacement) {
		Vector3f torsoEnd = new Vector3f(torsoBegin);
		torsoEnd.add(torsoDisplacement);

		if (leftFootIsSwing) {
			torsoEnd.y = Math.max(walkParams.getYSeparation(),
					torsoEnd.y);
			torsoEnd.z = Math.max(0.0f, torsoEnd.z);
		} else {
			torsoEnd.y = Math.min(-walkParams.getYSeparation(),
					torsoEnd.y);
			torsoEnd.z = Math.min(0.0f, torsoEnd.z);
		}

		return torsoEnd;
	}
  
  /**
  * Fraction that indicates the progress of the swing foot in the currently walking step in X. X increases from 0 to 1.
  * 
   * @param t Current time fraction of the walking step.
   *
  * @return Fraction of the swing foot trajectory. Defined between 0 and 1
  */
  private float computeXFrac(float t) {

    // Raised-cosine ramp over single support; a ratio of 0.2 gives t1 = 0.1 and t2 = 0.9, and t =
    // 0.3 yields 0.5·(1 − cos(π/4)) ≈ 0.146.
    float t1 = walkParams.getDoubleSupportRatio() / 2;
    float t2 = 1 - t1;

    if (t < t1)
      return 0;
    if (t < t2)
      return 0.5f * (1 - (float)Math.cos(Math.PI * (t - t1) / (t2 - t1)));

    return 1;
  }
  
  /**
  * Fraction that indicates the progress of the swing foot in the currently walking step in Y. Y increases from 0 to 1.
  * 
  * @param t Current time fraction of the walking step.
  *
  * @return Fraction of the swing foot trajectory. Defined between 0 and 1
  */
  private float computeYFrac(float t) {
	  
    float t1 = walkParams.getDoubleSupportRatio() / 2;
    float t2 = 1 - t1;

    if (t < t1)
      return 0;
    if (t < t2)
      return 0.5f * (1 - (float)Math.cos(Math.PI * (t - t1) / (t2 - t1)));

    return 1;
  }
  
  /**
  * Fraction that indicates the height of the swing foot in the currently walking step in Z. Z increases from 0 up to 1 and decreases back to 0.
  * 
  * @param t Current time fraction of the walking step.
  *
  * @return Fraction of the swing foot trajectory. Defined between 0 and 1
  */
  private float computeZFrac(float t) {
    float t1 = walkParams.getDoubleSupportRatio() / 2;
    float t2 = 1 - t1;

    // One full cosine cycle that peaks at 1 in the middle of single support; with a ratio of 0.2,
    // t = 0.3 gives 0.5.
    if (t > t1 && t < t2) return 0.5f * (1 - (float)Math.cos(2*Math.PI * (t - t1) / (t2 - t1)));
    return 0;
  }
  private float computeThetaFrac(float t) {

    float t1 = walkParams.getDoubleSupportRatio() / 2;
    float t2 = 1 - t1;

    if (t < t1) return 0;
    if (t < t2) return 0.5f * (1 - (float)Math.cos(Math.PI * (t - t1) / (t2 - t1)));
    return 1;
  }
  
  /**
   * Built fresh from the torso motion of the latest walk call; zero right after restart.
   */
  public LocalizerState getOdometry() {
    return new LocalizerState (this.odometry.x, this.odometry.y, this.odometry.z);
  }
  
  public void requestStop() {
    if (this.stoppingState == StoppingState.NONE) this.stoppingState = StoppingState.STOP_REQUESTED;
  }

  public boolean hasStopped() {
    if (this.stoppingState == StoppingState.STOPPED) return true;
    return false;
  }
  
  public Vector3f getCurrentStepVelocity() {
    return this.currentStepVelocity;
  }

}
