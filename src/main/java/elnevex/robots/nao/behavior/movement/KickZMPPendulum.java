/*
 * Plays a one-legged pendulum kick as a timed sequence of phases: it shifts the weight onto the
 * support foot, lifts the kicking foot, swings that leg back, swings it forward through the kick,
 * brings it back to neutral, sets it down and shifts the weight back. A caller first configures
 * the side and amplitude with setPendulumKick or setPendulumKickFromSpeed. These reset the
 * sequence and precompute a neutral pose with the kicking foot lifted. Each perform() call
 * measures the elapsed global time. While getting ready it eases the joints toward the pose at
 * time zero; after that it advances a state machine whose handlers set the kicking foot's
 * horizontal position, height and swing angle. The torso's lateral position comes from the ZMP
 * solver. Foot targets are made relative to the torso and converted to joint targets by inverse
 * kinematics, while the arm pitch counters the foot's forward offset.
 */
package elnevex.robots.nao.behavior.movement;

import elnevex.robots.nao.behavior.basic.InverseKinematics;
import elnevex.robots.nao.behavior.basic.InverseKinematicsFixedFoot;
import elnevex.robots.nao.behavior.basic.JointsTargets;
import elnevex.robots.nao.behavior.basic.PoseTransformProvider;
import elnevex.robots.nao.behavior.basic.RobotPhysicalParameters;
import elnevex.robots.nao.behavior.basic.ZMPSolution;
import elnevex.robots.nao.behavior.basic.ZMPSolver;
import elnevex.utils.Vector3Utils;

import javax.vecmath.Vector3f;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.behavior.basic.Behavior;
import magma.agent.worldmodel.IGlobalMap;

public class KickZMPPendulum extends Behavior {
	/**
	 * True from reset() until the measured joints are within the threshold of the starting pose;
	 * while it is true, perform() eases the joints instead of advancing the kick timers.
	 */
	private boolean gettingReady;

	private KickZMPState state;

	private KickZMPPendulumParams kickParams;

	/**
	 * Makes the first perform() after a reset measure zero elapsed time, so time spent before the
	 * kick starts is not counted.
	 */
	private boolean firstAfterRestart;

	/**
	 * Selects the sign of every lateral offset: positive y for a left-leg kick, negative y for a
	 * right-leg kick.
	 */
	private boolean leftLegKicks;

	private RobotPhysicalParameters physicalParams;

	private InverseKinematics inverseKinematics;
	private InverseKinematicsFixedFoot inverseKinematicsFixedFoot;

	private float totalKickDuration;

	private float inStateTime; // time spent in the current state
	private float kickTime; // time since the kick movement has started

	private float previousGlobalTime;

	private ZMPSolver zmpSolver;

	private float a1; // coefficients on the acceleration function
	private float a2;
	private float b2;
	private float a3;
	private float b3;
	private float c3;

	// Parameters of the kick (per foot and coms)
	private Vector3f torso; // desired torso position (horizontal position)
	private Vector3f kickFoot; // desired horizontal position of the swing foot
	private float zKickFoot; // desired height of the swing foot
	private float thetaFoot; // desired swing angle of the kicking leg

	private Vector3f torsoBegin; // desired initial and final horizontal positions of
	private Vector3f torsoEnd; // the torso and swing foot
	/**
	 * Despite the Vector3f type, the x components of kickFootBegin and kickFootEnd hold swing
	 * angles in radians (backswing and forward limit), not positions; y holds the kicking foot's
	 * lateral offset.
	 */
	private Vector3f kickFootBegin;
	private Vector3f kickFootEnd;
	/**
	 * Resting position of the kicking foot relative to the support foot, at twice the y
	 * separation, with the torso placed halfway at one separation.
	 */
	private Vector3f kickFootOnGround;

	private Vector3f leftFoot; // controlled quantities, quantities to control
	private Vector3f rightFoot;
	private float zLeft;
	private float zRight;

	private JointsTargets jointsPositions;
	/**
	 * Full joint targets of the neutral lifted-foot pose; the swing phases copy its kicking-foot
	 * pitch and roll so that the foot keeps its lifted orientation.
	 */
	private JointsTargets neutralJointsPositions;
	
	/**
	 * Six joint values per leg, filled by the array form of the inverse kinematics; during the
	 * swing phases entries 0 and 1 are offset by the swing angle.
	 */
	private float [] neutralLeftLeg;
	private float [] neutralRightLeg;
	private float [] leftLeg;
	private float [] rightLeg;
	
	private float jointSpeed;

	/**
	 * Absolute vertical torso-to-hip offset; the pendulum arm is measured from a pivot this far
	 * along the leg, so the swing radius excludes it.
	 */
	private float adjust;

	public KickZMPPendulum(IGlobalMap worldModel, IAgentModel agentModel,
			KickZMPPendulumParams kickParams,
			RobotPhysicalParameters physicalParameters,
			InverseKinematics inverseKinematics) {
		super(IBehaviorConstants.KICK_ZMP_PENDULUM, worldModel, agentModel);
		this.physicalParams = physicalParameters;
		this.inverseKinematics = inverseKinematics;
		this.inverseKinematicsFixedFoot = new InverseKinematicsFixedFoot(physicalParameters);
		this.adjust = Math.abs(this.physicalParams.getTorsoToLeftHip().getZ());

		// The solver must exist before setKickParams runs, because that method forwards the
		// parameters to it.
		this.zmpSolver = new ZMPSolver(kickParams);

		this.leftLegKicks = false;

		this.torso = new Vector3f();
		this.kickFoot = new Vector3f();

		this.torsoBegin = new Vector3f();
		this.torsoEnd = new Vector3f();
		this.kickFootOnGround = new Vector3f();
		this.kickFootBegin = new Vector3f();
		this.kickFootEnd = new Vector3f();

		this.leftFoot = new Vector3f();
		this.rightFoot = new Vector3f();

		this.jointsPositions = new JointsTargets();
		this.neutralJointsPositions = new JointsTargets();
		this.leftLeg = new float [6];
		this.rightLeg = new float [6];
		this.neutralLeftLeg = new float [6];
		this.neutralRightLeg = new float [6];
		
		// setKickParams must precede reset(), since reset() calls computeKick(), which reads
		// kickParams.
		setKickParams(kickParams);
		reset();
	}

	// Precomputes the coefficients of the acceleration function
	private void setKickParams(KickZMPPendulumParams kickParams) {
		this.kickParams = kickParams;

		float f = kickParams.getAccelerationMoveRatio() / 2;

		// The coefficients define a piecewise position curve: quadratic over [0,f], linear up to
		// 1-f, then quadratic to 1, with matching values at the joins. For example, a ratio of 0.5
		// gives f=0.25, a1≈2.667, a2≈1.333, b2≈-0.167, so t=0.25 yields about 0.167 from both
		// pieces. f must lie strictly between 0 and 1, otherwise a denominator is zero.
		a1 = 1 / (2 * f * (1 - f));
		a2 = 1 / (1 - f);
		b2 = -f / (2 * (1 - f));
		a3 = -1 / (2 * f * (1 - f));
		b3 = 1 / (f * (1 - f));
		c3 = -1 / (2 * f * (1 - f)) + 1;

		totalKickDuration = kickParams.getTotalDuration();

		zmpSolver.setKickParams(kickParams);
	}

	public KickZMPPendulumParams getKickParams()
	{
		return kickParams;
	}
	
	public void reset() {
		gettingReady = true;

		firstAfterRestart = true;

		state = KickZMPState.MOVING_ZMP_TO_SS;

		inStateTime = 0;
		kickTime = 0;

		computeKick();
	}

	// Precompute the quantities the we are going to control and others based on
	// the kickParams
	private void computeKick() {
		// The support foot is the origin, so the torso sits midway between the feet, at one
		// separation on the kicking side.
		if (leftLegKicks) {
			torsoBegin.y = kickParams.getYSeparation();
			torsoEnd.y = kickParams.getYSeparation();
			kickFootOnGround.y = 2 * kickParams.getYSeparation();
		} else {
			torsoBegin.y = -kickParams.getYSeparation();
			torsoEnd.y = -kickParams.getYSeparation();
			kickFootOnGround.y = -2 * kickParams.getYSeparation();
		}

		torsoBegin.x = 0;
		torsoBegin.z = 0;
		torsoEnd.x = 0;
		torsoEnd.z = 0;

		kickFootOnGround.x = 0;
		kickFootOnGround.z = 0;
	}

	/**
	 * leftLegKicks is assigned before reset(), so computeKick() lays out the torso and foot
	 * offsets for the new side. The fixed-foot and neutral poses are then computed from that fresh
	 * layout.
	 */
	public void setPendulumKick(float amplitudeRads, boolean leftLegKicks) {
		this.leftLegKicks = leftLegKicks;

		if (leftLegKicks) {
			kickFootBegin.y = 2 * kickParams.getYSeparation();
			kickFootEnd.y = 2 * kickParams.getYSeparation();
		} else {
			kickFootBegin.y = -2 * kickParams.getYSeparation();
			kickFootEnd.y = -2 * kickParams.getYSeparation();
		}

		// The swing is symmetric: back to minus the amplitude, forward to plus the amplitude.
		kickFootBegin.x = -amplitudeRads;
		kickFootBegin.z = 0;

		kickFootEnd.x = amplitudeRads;
		kickFootEnd.z = 0;

		reset();
		saveFixedFoot();
		saveNeutralJointsPositions();
	}

	// Computes the swing amplitude from a constant angular speed
	// over half of the kick duration
	public void setPendulumKickFromSpeed(float speedRads, boolean leftLegKicks) {
		this.leftLegKicks = leftLegKicks;

		if (leftLegKicks) {
			kickFootBegin.y = 2 * kickParams.getYSeparation();
			kickFootEnd.y = 2 * kickParams.getYSeparation();
		} else {
			kickFootBegin.y = -2 * kickParams.getYSeparation();
			kickFootEnd.y = -2 * kickParams.getYSeparation();
		}

		// The forward swing covers twice the amplitude during the kick duration, so its mean speed
		// equals speedRads. For example, 2 rad/s over a 0.4 s kick gives 0.4 rad, so the swing
		// runs from -0.4 to 0.4.
		float amplitudeRads = speedRads * (kickParams.getKickDuration() / 2);
		jointSpeed = speedRads;
		kickFootBegin.x = -amplitudeRads;
		kickFootBegin.z = 0;

		kickFootEnd.x = amplitudeRads;
		kickFootEnd.z = 0;

		reset();
		saveNeutralJointsPositions();
	}

	
	
	/**
	 * Captures the pose at the moment the foot is fully lifted: normalised time (moveZmp +
	 * takeFoot) / total, foot above its ground spot and raised by zFoot. It overwrites torso,
	 * kickFoot and the per-foot fields, and update() recomputes these on every call.
	 */
	private void saveNeutralJointsPositions()
	{
		jointsPositions.clear();

		kickFoot.x = kickFootOnGround.x;
		kickFoot.y = kickFootOnGround.y;
		kickFoot.z = kickFootOnGround.z;

		zKickFoot = kickParams.getZCom() - kickParams.getZFoot();

		float t = (kickParams.getMoveZmpDuration() + kickParams
				.getTakeFootDuration())
				/ totalKickDuration;
		ZMPSolution zmpSolution = zmpSolver.solveZMP(0, torsoBegin.y,
				torsoEnd.y, torsoBegin.y, torsoEnd.y);
		float yCom = zmpSolver.getCoM(t, zmpSolution.getAP(),
				zmpSolution.getAN(), 0, torsoBegin.y, torsoEnd.y);

		torso = new Vector3f(0, yCom, 0);

		if (leftLegKicks) {
			leftFoot = PoseTransformProvider.poseRelative(kickFoot, torso);
			rightFoot = PoseTransformProvider.poseRelative(new Vector3f(0, 0, 0),
					torso);

			zLeft = zKickFoot;
			zRight = kickParams.getZCom();
		} else {
			leftFoot = PoseTransformProvider.poseRelative(new Vector3f(0, 0, 0),
					torso);
			rightFoot = PoseTransformProvider.poseRelative(kickFoot, torso);

			zLeft = kickParams.getZCom();
			zRight = zKickFoot;
		}

		// The first solve fills the complete targets for neutralJointsPositions; the second fills
		// the per-leg arrays that the swing phases offset.
		inverseKinematics.computeJointsTargets(leftFoot.x, leftFoot.y, zLeft,
				leftFoot.z, rightFoot.x, rightFoot.y, zRight, rightFoot.z,
				jointsPositions);
		
		inverseKinematics.computeJointsTargets(leftFoot.x, leftFoot.y, zLeft,
				leftFoot.z, rightFoot.x, rightFoot.y, zRight, rightFoot.z,
				neutralLeftLeg, neutralRightLeg);
		
		neutralJointsPositions.assign(jointsPositions);
	}
	
	/**
	 * Computes the same lifted-foot pose as saveNeutralJointsPositions, then hands the kicking
	 * foot's pitch and roll to the fixed-foot kinematics.
	 */
	private void saveFixedFoot()
	{
		jointsPositions.clear();

		kickFoot.x = kickFootOnGround.x;
		kickFoot.y = kickFootOnGround.y;
		kickFoot.z = kickFootOnGround.z;

		zKickFoot = kickParams.getZCom() - kickParams.getZFoot();

		float t = (kickParams.getMoveZmpDuration() + kickParams
				.getTakeFootDuration())
				/ totalKickDuration;
		ZMPSolution zmpSolution = zmpSolver.solveZMP(0, torsoBegin.y,
				torsoEnd.y, torsoBegin.y, torsoEnd.y);
		float yCom = zmpSolver.getCoM(t, zmpSolution.getAP(),
				zmpSolution.getAN(), 0, torsoBegin.y, torsoEnd.y);

		torso = new Vector3f(0, yCom, 0);

		if (leftLegKicks) {
			leftFoot = PoseTransformProvider.poseRelative(kickFoot, torso);
			rightFoot = PoseTransformProvider.poseRelative(new Vector3f(0, 0, 0),
					torso);

			zLeft = zKickFoot;
			zRight = kickParams.getZCom();
		} else {
			leftFoot = PoseTransformProvider.poseRelative(new Vector3f(0, 0, 0),
					torso);
			rightFoot = PoseTransformProvider.poseRelative(kickFoot, torso);

			zLeft = kickParams.getZCom();
			zRight = zKickFoot;
		}

		inverseKinematics.computeJointsTargets(leftFoot.x, leftFoot.y, zLeft,
				leftFoot.z, rightFoot.x, rightFoot.y, zRight, rightFoot.z,
				jointsPositions);
		
		
		if (leftLegKicks)
			inverseKinematicsFixedFoot.setFixedFoot(jointsPositions.LFootPitch, jointsPositions.LFootRoll, leftLegKicks);
		else
			inverseKinematicsFixedFoot.setFixedFoot(jointsPositions.RFootPitch, jointsPositions.RFootRoll, leftLegKicks);			
	}
	
	@Override
	public void perform() {
		if (firstAfterRestart) {
			firstAfterRestart = false;
			previousGlobalTime = worldModel.getGlobalTime();
		}

		float elapsedTime = worldModel.getGlobalTime() - previousGlobalTime;
		previousGlobalTime = worldModel.getGlobalTime();

		// Targets are cleared on every call because update() adds the default offsets onto
		// jointsPositions, and they must be applied only once.
		jointsPositions.clear();

		if (gettingReady)
			getReady(elapsedTime);
		else
			update(elapsedTime);

		jointsPositions.writeToAgentModel(agentModel);
	}

	// Moves the joints gradually from their current positions towards the
	// initial pose of the kick, limited by the maximum joint displacement
	// per step, until the remaining difference is small enough.
	private void getReady(float elapsedTime) {
		// A zero step computes the pose at the current kick time without advancing either timer,
		// so kickTime stays at 0 for as long as the joints are being brought into place.
		update(0);
		JointsTargets currentJointsPositions = new JointsTargets(agentModel);
		JointsTargets difference = JointsTargets.subtract(jointsPositions,
				currentJointsPositions);
		float norm = difference.lInfiniteNorm();
		// a small move has still to be done (threshold of about 0.1 degree)
		if (norm > 0.0017453292780017621) {
			// if I move the maximum,
			// will I get farther in relation to the desired position
			// than I am now?
			// If positive, the ratio of necessary displacement, otherwise 1
			float frac = JointsTargets.MAXIMUM_JOINT_DISPLACEMENT / norm;
			if (frac > 1)
				frac = 1;

			difference.scale(frac);
			// difference is now the maximum appropriate displacement
			currentJointsPositions.add(difference);
			jointsPositions.assign(currentJointsPositions);
		} else // Small enough
			gettingReady = false;
	}

	private void update(float elapsedTime) {
		inStateTime += elapsedTime;
		kickTime += elapsedTime;
		// Normalised kick time for the CoM curve, clamped so the torso holds its final position
		// once the total duration has passed.
		float t = kickTime / totalKickDuration;

		if (t > 1)
			t = 1;

		ZMPSolution zmpSolution = zmpSolver.solveZMP(0, torsoBegin.y,
				torsoEnd.y, torsoBegin.y, torsoEnd.y);
		float yCom = zmpSolver.getCoM(t, zmpSolution.getAP(),
				zmpSolution.getAN(), 0, torsoBegin.y, torsoEnd.y);
		torso = new Vector3f(0, yCom, 0);

		// The transition is applied before dispatching, so the handler for a newly entered state
		// sees the time already carried over into it.
		changeState();

		switch (state) {
		case MOVING_ZMP_TO_SS:
			moveZmpToSS();
			break;
		case TAKING_FOOT_OFF_THE_GROUND:
			takeFootOffTheGround();
			break;
		case SWING_FOOT_BACK:
			swingFootBack();
			break;
		case KICKING:
			kick();
			break;
		case SWING_FOOT_NEUTRAL:
			swingFootNeutral();
			break;
		case PUTTING_FOOT_ON_THE_GROUND:
			putFootOnTheGround();
			break;
		case MOVING_ZMP_TO_DS:
			moveZmpToDS();
			break;
		}

		// After kickFoot is set to a specific state
		// we calculate leftFoot and rightFoot, which
		// are going to be used by the inverse kinematics
		if (leftLegKicks) {
			leftFoot = PoseTransformProvider.poseRelative(kickFoot, torso);
			rightFoot = PoseTransformProvider.poseRelative(new Vector3f(0, 0, 0),
					torso);

			zLeft = zKickFoot;
			zRight = kickParams.getZCom();
		} else {
			leftFoot = PoseTransformProvider.poseRelative(new Vector3f(0, 0, 0),
					torso);
			rightFoot = PoseTransformProvider.poseRelative(kickFoot, torso);

			zLeft = kickParams.getZCom();
			zRight = zKickFoot;
		}

		// Each arm pitch is -asin(offset / armLength), so the hand's forward offset is the
		// compensation factor times the foot's x offset. The kicking-side arm moves opposite to
		// the foot and the other arm moves with it. For example, foot x 0.05, factor 1 and arm 0.2
		// give asin(-0.25), which is a pitch of about +0.253 on the kicking-side arm. The offset
		// must not exceed the arm length in magnitude, or asin returns NaN.
		float xLeftArm;
		float xRightArm;

		if (leftLegKicks) {
			xLeftArm = -leftFoot.x * kickParams.getArmsCompensationFactor();
			xRightArm = leftFoot.x * kickParams.getArmsCompensationFactor();
		} else {
			xLeftArm = rightFoot.x * kickParams.getArmsCompensationFactor();
			xRightArm = -rightFoot.x * kickParams.getArmsCompensationFactor();
		}

		jointsPositions.LShoulderPitch = (float) -Math.asin(xLeftArm
				/ physicalParams.getArmLength());
		jointsPositions.RShoulderPitch = (float) -Math.asin(xRightArm
				/ physicalParams.getArmLength());

		inverseKinematics.computeJointsTargets(leftFoot.x, leftFoot.y, zLeft,
				leftFoot.z, rightFoot.x, rightFoot.y, zRight, rightFoot.z,
				jointsPositions);
		
		// The per-leg arrays are solved separately so that their entries can be replaced during
		// the swing without touching the full targets above.
		inverseKinematics.computeJointsTargets(leftFoot.x, leftFoot.y, zLeft,
				leftFoot.z, rightFoot.x, rightFoot.y, zRight, rightFoot.z,
				leftLeg, rightLeg);
			
		// During the three swing phases the kicking leg is driven by angles, not by foot position:
		// entries 0 and 1 are the neutral lifted values minus the swing angle, and entry 1 is kept
		// at zero or above. For a left kick, the support leg's entry 0 is reset to its neutral
		// value.
		if (state == KickZMPState.SWING_FOOT_NEUTRAL
				|| state == KickZMPState.SWING_FOOT_BACK
				|| state == KickZMPState.KICKING) {
			
			if (leftLegKicks)
			{
				System.out.println("thetaFoot: " + thetaFoot*180/(float)Math.PI);				
				leftLeg[0] = neutralLeftLeg[0] - 1*(thetaFoot);
				leftLeg[1] = neutralLeftLeg[1] - 1*(thetaFoot);
				
				if (leftLeg[1] < 0)
					leftLeg[1] = 0;
				
				rightLeg[0] = neutralRightLeg[0] + 0*(thetaFoot);
				
				inverseKinematics.setLeftLeg(leftLeg, jointsPositions);
				inverseKinematics.setRightLeg(rightLeg, jointsPositions);
				
				jointsPositions.LFootPitch = neutralJointsPositions.LFootPitch;
				jointsPositions.LFootRoll = neutralJointsPositions.LFootRoll;				
			}
			else
			{
				rightLeg[0] = neutralRightLeg[0] - 1*(thetaFoot);
				rightLeg[1] = neutralRightLeg[1] - 1*(thetaFoot);
				if (rightLeg[1] < 0)
					rightLeg[1] = 0;
				
				inverseKinematics.setRightLeg(rightLeg, jointsPositions);				
								
				jointsPositions.RFootPitch = neutralJointsPositions.RFootPitch;
				jointsPositions.RFootRoll = neutralJointsPositions.RFootRoll;
			}
		}

		// Default offsets are added last, after every absolute target is set, including the arm
		// and swing overrides.
		jointsPositions.add(JointsTargets.getDefaultJointsOffsets());
	}

	/**
	 * The time beyond a phase's duration is carried into the next phase, not dropped, so the
	 * boundaries do not drift. For example, with a 0.2 s phase and an inStateTime of 0.23, the
	 * next phase starts at 0.03. Only one transition happens per call, and MOVING_ZMP_TO_DS has no
	 * exit, so it holds until reset.
	 */
	private void changeState() {
		switch (state) {
		case MOVING_ZMP_TO_SS:
			if (inStateTime > kickParams.getMoveZmpDuration()) {
				state = KickZMPState.TAKING_FOOT_OFF_THE_GROUND;
				inStateTime -= kickParams.getMoveZmpDuration();
			}
			break;
		case TAKING_FOOT_OFF_THE_GROUND:
			if (inStateTime > kickParams.getTakeFootDuration()) {
				state = KickZMPState.SWING_FOOT_BACK;
				inStateTime -= kickParams.getTakeFootDuration();
			}
			break;
		case SWING_FOOT_BACK:
			if (inStateTime > kickParams.getTakeFootDuration()) {
				state = KickZMPState.KICKING;
				inStateTime -= kickParams.getTakeFootDuration();
			}
			break;
		case KICKING:
			if (inStateTime > kickParams.getKickDuration()) {
				state = KickZMPState.SWING_FOOT_NEUTRAL;
				inStateTime -= kickParams.getKickDuration();
			}
			break;
		case SWING_FOOT_NEUTRAL:
			if (inStateTime > kickParams.getTakeFootDuration()) {
				state = KickZMPState.PUTTING_FOOT_ON_THE_GROUND;
				inStateTime -= kickParams.getTakeFootDuration();
			}
			break;
		case PUTTING_FOOT_ON_THE_GROUND:
			if (inStateTime > kickParams.getTakeFootDuration()) {
				state = KickZMPState.MOVING_ZMP_TO_DS;
				inStateTime -= kickParams.getTakeFootDuration();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the kicking foot flat on its ground spot at the support foot's height value while the
	 * solver moves the torso over the support foot.
	 */
	private void moveZmpToSS() {
		kickFoot.x = kickFootOnGround.x;
		kickFoot.y = kickFootOnGround.y;
		kickFoot.z = kickFootOnGround.z;
		zKickFoot = kickParams.getZCom();
	}

	private void takeFootOffTheGround() {
		float t = inStateTime / kickParams.getTakeFootDuration();
		float takeFrac = computeTakeFrac(t);
		// Interpolating a vector with itself leaves the foot above its ground spot; only the
		// height changes. For example, a fraction of 0.5 gives zCom - zFoot/2.
		Vector3Utils.lerp(kickFootOnGround, kickFootOnGround, takeFrac, kickFoot);
		zKickFoot = (1 - takeFrac) * kickParams.getZCom() + takeFrac
				* (kickParams.getZCom() - kickParams.getZFoot());
	}

	/**
	 * The foot moves on a circle of radius l around a pivot set adjust above it. At θ=0 this gives
	 * z = zCom - zFoot, the lifted height, so the swing starts without a jump. For example, zCom
	 * 0.3, zFoot 0.05 and adjust 0.05 give l=0.2; at θ=-0.4 this yields x≈-0.078 and z≈0.234.
	 */
	private void swingFootBack() {
		float thetaInitial = 0;
		float thetaFinal = kickFootBegin.x;

		float t = inStateTime / kickParams.getTakeFootDuration();
		float swingFrac = computeTakeFrac(t);

		float theta = (1 - swingFrac) * thetaInitial + swingFrac * thetaFinal;
		float l = kickParams.getZCom() - kickParams.getZFoot() - adjust;
		float x = l * (float) Math.sin(theta);

		float z = l * (float) Math.cos(theta) + adjust;

		float y = (1 - swingFrac) * kickFootOnGround.y + swingFrac
				* kickFootBegin.y;

		kickFoot.x = x;
		kickFoot.y = y;
		kickFoot.z = (1 - swingFrac) * kickFootOnGround.z + swingFrac
				* kickFootBegin.z;
		zKickFoot = z;
		thetaFoot = theta;
	}

	/**
	 * Sweeps θ from the backswing angle to the forward angle on the same circle, eased by the
	 * cosine profile. The lateral and horizontal-z components interpolate between equal endpoints,
	 * so they stay constant.
	 */
	private void kick() {
		float t = inStateTime / kickParams.getKickDuration();
		float kickFrac = computeTakeFrac(t);

		float thetaInitial = kickFootBegin.x;
		float thetaFinal = kickFootEnd.x;
		float theta = (1 - kickFrac) * thetaInitial + kickFrac * thetaFinal;
		float l = kickParams.getZCom() - kickParams.getZFoot() - adjust;
		float x = l * (float) Math.sin(theta);
		float z = l * (float) Math.cos(theta) + adjust;
		float y = (1 - kickFrac) * kickFootBegin.y + kickFrac * kickFootEnd.y;

		kickFoot.x = x;
		kickFoot.y = y;
		kickFoot.z = (1 - kickFrac) * kickFootOnGround.z + kickFrac
				* kickFootBegin.z;

		zKickFoot = z;
		thetaFoot = theta;
	}

	/**
	 * Returns θ from the forward angle to zero, so the phase ends at the lifted height above the
	 * ground spot, where the lowering phase begins.
	 */
	private void swingFootNeutral() {
		float thetaInitial = kickFootEnd.x;
		float thetaFinal = 0;
		float t = inStateTime / kickParams.getTakeFootDuration();
		float swingFrac = computeTakeFrac(t);

		float theta = (1 - swingFrac) * thetaInitial + swingFrac * thetaFinal;
		float l = kickParams.getZCom() - kickParams.getZFoot() - adjust;
		float x = l * (float) Math.sin(theta);
		float z = l * (float) Math.cos(theta) + adjust;

		float y = (1 - swingFrac) * kickFootEnd.y + swingFrac
				* kickFootOnGround.y;

		kickFoot.x = x;
		kickFoot.y = y;
		kickFoot.z = (1 - swingFrac) * kickFootOnGround.z + swingFrac
				* kickFootBegin.z;
		zKickFoot = z;
		thetaFoot = theta;
	}

	/**
	 * Mirror of the lifting phase: the height value goes back from zCom - zFoot to zCom while the
	 * foot stays above its ground spot.
	 */
	private void putFootOnTheGround() {
		float t = inStateTime / kickParams.getTakeFootDuration();
		float takeFrac = computeTakeFrac(t);
		Vector3Utils.lerp(kickFootOnGround, kickFootOnGround, takeFrac, kickFoot);
		zKickFoot = (1 - takeFrac)
				* (kickParams.getZCom() - kickParams.getZFoot()) + takeFrac
				* kickParams.getZCom();
	}

	/**
	 * The foot is held on the ground here; the shift of weight back to both feet comes only from
	 * the torso position that the ZMP solver supplies in update().
	 */
	private void moveZmpToDS() {
		kickFoot.x = kickFootOnGround.x;
		kickFoot.y = kickFootOnGround.y;
		kickFoot.z = kickFootOnGround.z;

		zKickFoot = kickParams.getZCom();
	}

	// t should be [0;1]
	// a smooth start to motion
	private float computeTakeFrac(float t) {
		// The fraction holds at 0 for the first half-ratio and at 1 for the last half-ratio, with
		// a cosine ramp between. For example, a ratio of 0.2 gives t1=0.1 and t2=0.9, so t=0.3
		// yields about 0.146 and t=0.5 yields 0.5. Inputs above 1 return 1, which absorbs any time
		// overshoot carried into a phase.
		float t1 = kickParams.getWaitTakeFootRatio() / 2;
		float t2 = 1 - t1;

		if (t < t1)
			return 0;
		else if (t < t2)
			return .5f * (1 - (float) Math.cos(Math.PI * (t - t1) / (t2 - t1)));
		else
			return 1;
	}

	// a smooth kick
	private float computeKickFrac(float t) {
		// With f=0.25 the three pieces give 0.167 at t=0.25, 0.5 at t=0.5 and 1 at t=1. The
		// coefficients come from setKickParams, so they must be recomputed whenever the ratio
		// changes.
		float f = kickParams.getAccelerationMoveRatio() / 2;

		if (t < f) {
			return a1 * t * t;
		} else if (t < 1 - f) {
			return a2 * t + b2;
		} else {
			return a3 * t * t + b3 * t + c3;
		}
	}

	// The kick is over once the total kick duration has elapsed
	public boolean hasStoppedKicking() {
		// kickTime advances only in update() after the joints are ready, so the time spent getting
		// ready does not count toward the duration.
		if (kickTime > totalKickDuration)
			return true;
		return false;
	}

	/**
	 * The phases in the order changeState() steps through them; the last phase has no successor.
	 */
	private enum KickZMPState {
		MOVING_ZMP_TO_SS, TAKING_FOOT_OFF_THE_GROUND, SWING_FOOT_BACK, KICKING, SWING_FOOT_NEUTRAL, PUTTING_FOOT_ON_THE_GROUND, MOVING_ZMP_TO_DS
	}
}
