/*
 * Drives one kick, one control step per perform call: it measures elapsed global time, then either
 * eases the current joints toward the kick's starting pose or advances a phase machine that places
 * the kick foot and the torso. The phases hold the kick foot on the ground, lift it to the begin
 * point, sweep it to the end point, lower it and hold again, while a ZMP solver sets the torso's
 * lateral position over the whole normalized kick time. Both feet, taken relative to the torso, go
 * to inverse kinematics, and shoulder pitches are derived from the kick foot's forward offset.
 * setStraightKick or setGenericKick choose the motion and restart timing, and hasStoppedKicking
 * reports completion.
 */
package elnevex.robots.nao.behavior.movement;

import elnevex.robots.nao.behavior.basic.InverseKinematics;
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

public class KickZMP extends Behavior
{
    /**
     * Phases run in declaration order; changeState only moves forward and has no exit from
     * MOVING_ZMP_TO_DS, so that phase lasts until reset.
     */
    private enum KickZMPState
    {
        MOVING_ZMP_TO_SS,
        TAKING_FOOT_OFF_THE_GROUND,
        KICKING,
        PUTTING_FOOT_ON_THE_GROUND,
        MOVING_ZMP_TO_DS
    }

    /**
     * True after reset; while set, perform blends toward the pose at kick time zero instead of
     * advancing kick time.
     */
    private boolean gettingReady;
    private KickZMPState state;
    private KickZMPParams kickParams;

    /**
     * Makes the first perform after reset see zero elapsed time rather than the gap since the
     * behavior last ran.
     */
    private boolean firstAfterRestart;
    private boolean leftLegKicks;
    private RobotPhysicalParameters physicalParams;
    private InverseKinematics inverseKinematics;

    /**
     * inStateTime is time within the current phase, kickTime is time since the kick started, and
     * both advance only once getting ready ends.
     */
    private float totalKickDuration;
    private float inStateTime;
    private float kickTime;
    private float previousGlobalTime;
    private ZMPSolver zmpSolver;

    // acceleration ramp formula parameters
    private float a1;
    /**
     * Piecewise quadratic coefficients for computeKickFrac, derived in setKickParams.
     */
    private float a2;
    private float b2;
    private float a3;
    private float b3;
    private float c3;

    // state variables
    private Vector3f torso;
    private Vector3f kickFoot;
    /**
     * Height given to inverse kinematics for the kicking leg: zCom while on the ground, zCom -
     * zFoot while lifted.
     */
    private float zKickFoot;

    // begin and end states for the robot feet, in torso coordinates
    private Vector3f torsoBegin;
    private Vector3f torsoEnd;
    private Vector3f kickFootBegin;
    private Vector3f kickFootEnd;
    // position of the kick foot when it is on the ground (y = 2 * ySeparation for left kicks, -2 * ySeparation otherwise)
    private Vector3f kickFootOnGround;

    // the absolute feet positions in robot coordinates and heights (in the last computation step)
    private Vector3f leftFoot;
    private Vector3f rightFoot;
    private float zLeft;
    private float zRight;

    // computed joints targets
    private JointsTargets jointsPositions;

    /**
     * zmpSolver must exist before setKickParams forwards to it, and the vectors must exist before
     * reset writes into them. Until a set*Kick call the right leg kicks with zero begin and end
     * points.
     */
    public KickZMP(IGlobalMap worldModel, IAgentModel agentModel, KickZMPParams kickParams, RobotPhysicalParameters physicalParameters, InverseKinematics inverseKinematics)
    {
        super(IBehaviorConstants.KICK_ZMP, worldModel, agentModel);

        this.physicalParams = physicalParameters;
        this.inverseKinematics = inverseKinematics;
        zmpSolver = new ZMPSolver(kickParams);

        this.leftLegKicks = false;

        // init these guys
        this.torso = new Vector3f();
        this.kickFoot = new Vector3f();
        this.torsoBegin = new Vector3f();
        this.torsoEnd = new Vector3f();
        this.kickFootBegin = new Vector3f();
        this.kickFootEnd = new Vector3f();
        this.kickFootOnGround = new Vector3f();
        this.leftFoot = new Vector3f();
        this.rightFoot = new Vector3f();
        this.jointsPositions = new JointsTargets();

        setKickParams(kickParams);
        reset();
    }

    /**
     * With f = ratio / 2, the kick fraction is a1 t² up to f, a2 t + b2 up to 1 - f, then a3 t² +
     * b3 t + c3; pieces meet with equal value and slope and reach 1 at t = 1. Example ratio 0.2: f
     * = 0.1, a1 ≈ 5.556, a2 ≈ 1.111, b2 ≈ -0.056, giving 0.056 from both sides at t = 0.1. f must
     * lie strictly between 0 and 0.5 for these divisions and ranges to hold.
     */
    private void setKickParams(KickZMPParams kickParams)
    {
        this.kickParams = kickParams;
        float f = kickParams.getAccelerationMoveRatio() / 2.0f;

        a1 = 1.0f / (2.0f * f * (1.0f - f));
        a2 = 1.0f / (1.0f - f);
        b2 = -f / (2.0f * (1.0f - f));
        a3 = -1.0f / (2.0f * f * (1.0f - f));
        b3 = 1.0f / (f * (1.0f - f));
        c3 = -1.0f / (2.0f * f * (1.0f - f)) + 1.0f;

        totalKickDuration = kickParams.getTotalDuration();

        zmpSolver.setKickParams(kickParams);

    }

    public KickZMPParams getKickParams()
    {
        return kickParams;
    }

    /**
     * Restarts from the first phase and re-enters the getting-ready blend.
     */
    public void reset()
    {
        gettingReady = true;
        firstAfterRestart = true;

        state = KickZMPState.MOVING_ZMP_TO_SS;
        inStateTime = 0;
        kickTime = 0;

        // recomputes torso and on-ground kick foot positions
        computeKick();
    }

    /**
     * Computes the torso and on-ground kick foot positions for the kicking leg.
     */
    private void computeKick()
    {
        // The support foot sits at the origin, the torso starts and ends ySeparation toward the
        // kicking side and the kick foot rests at twice that; ySeparation 0.06 on a left kick
        // gives torso y 0.06 and foot y 0.12.
        if (leftLegKicks)
        {
            torsoBegin.y = kickParams.getYSeparation();
            torsoEnd.y = kickParams.getYSeparation();
            kickFootOnGround.y = 2 * kickParams.getYSeparation();
        }
        else
        {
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
     * Sets a straight kicking motion with an halfwidth equal to 'amplitude'
     */
    public void setStraightKick(float amplitude, boolean leftLegKicks)
    {
        // Set before reset so computeKick places torso and on-ground foot on the new side.
        this.leftLegKicks = leftLegKicks;

        if (leftLegKicks)
        {
            kickFootBegin.y = 2 * kickParams.getYSeparation();
            kickFootEnd.y = 2 * kickParams.getYSeparation();
        }
        else
        {
            kickFootBegin.y = -2 * kickParams.getYSeparation();
            kickFootEnd.y = -2 * kickParams.getYSeparation();
        }
        // The foot sweeps along x from -amplitude to +amplitude; amplitude 0.05 gives a 0.1 sweep.
        kickFootBegin.x = -amplitude;
        kickFootBegin.z = 0;
        kickFootEnd.x = amplitude;
        kickFootEnd.z = 0;

        reset();
    }

    /**
     * Sets a kicking motion with given begin and end foot positions.
     */
    public void setGenericKick(Vector3f kickFootBegin, Vector3f kickFootEnd, boolean leftLegKicks)
    {
        // Values are copied into this object's own vectors, so later changes to the caller's
        // vectors do not affect the kick.
        this.kickFootBegin.set(kickFootBegin);
        this.kickFootEnd.set(kickFootEnd);

        this.leftLegKicks = leftLegKicks;

        reset();
    }

    @Override
    public void perform()
    {
        if (firstAfterRestart)
        {
            firstAfterRestart = false;
            previousGlobalTime = worldModel.getGlobalTime();
        }

        // Elapsed time is the global-time difference between consecutive perform calls.
        float elapsedTime = worldModel.getGlobalTime() - previousGlobalTime;
        previousGlobalTime = worldModel.getGlobalTime();

        // Cleared each step so targets from the previous step do not accumulate with the offsets
        // added in update.
        jointsPositions.clear();

        if (gettingReady)
        {
            getReady(elapsedTime);
        }
        else
        {
            update(elapsedTime);
        }

        jointsPositions.writeToAgentModel(agentModel);
    }

    private void getReady(float elapsedTime)
    {
        // Zero elapsed time computes the kick's current pose without advancing any timer.
        update(0);

        JointsTargets currentJointsPositions = new JointsTargets(agentModel);

        JointsTargets difference = JointsTargets.subtract(jointsPositions, currentJointsPositions);
        // Largest single-joint gap between target and current joints.
        float norm = difference.lInfiniteNorm();
        // threshold of 0.1 degrees, in radians
        if (norm > 0.0017453292780017621)
        {
            // Scales the whole gap so no joint moves more than MAXIMUM_JOINT_DISPLACEMENT per
            // step; a gap four times that limit moves every joint a quarter of its way.
            float frac = JointsTargets.MAXIMUM_JOINT_DISPLACEMENT / norm;
            if (frac > 1.0f)
            {
                frac = 1.0f;
            }
            difference.scale(frac);
            currentJointsPositions.add(difference);
            jointsPositions.assign(currentJointsPositions);
        }
        else
        {
            // The next perform starts advancing the kick.
            gettingReady = false;
        }
    }

    private void update(float elapsedTime)
    {
        inStateTime += elapsedTime;
        kickTime += elapsedTime;

        // Normalized over the whole kick, not the current phase, and held at 1 afterwards.
        float t = kickTime / totalKickDuration;
        if (t > 1.0f)
        {
            t = 1.0f;
        }

        // compute ZMP solution
        ZMPSolution zmpSolution = zmpSolver.solveZMP(0, torsoBegin.y, torsoEnd.y, torsoBegin.y, torsoEnd.y);
        // compute CoM
        float yCom = zmpSolver.getCoM(t, zmpSolution.getAP(), zmpSolution.getAN(), 0, torsoBegin.y, torsoEnd.y);
        torso = new Vector3f(0, yCom, 0);

        // Runs before the phase function so inStateTime is already relative to the phase being
        // evaluated.
        changeState();

        switch (state)
        {
            case MOVING_ZMP_TO_SS:
                moveZmpToSS();
                break;
            case TAKING_FOOT_OFF_THE_GROUND:
                takeFootOffTheGround();
                break;
            case KICKING:
                kick();
                break;
            case PUTTING_FOOT_ON_THE_GROUND:
                putFootOnTheGround();
                break;
            case MOVING_ZMP_TO_DS:
                moveZmpToDS();
                break;
        }

        // The support foot is at the origin; both feet are re-expressed relative to the torso
        // before inverse kinematics.
        if (leftLegKicks)
        {
            leftFoot = PoseTransformProvider.poseRelative(kickFoot, torso);
            rightFoot = PoseTransformProvider.poseRelative(new Vector3f(0.0f, 0.0f, 0.0f), torso);
            zLeft = zKickFoot;
            zRight = kickParams.getZCom();
        }
        else
        {
            leftFoot = PoseTransformProvider.poseRelative(new Vector3f(0.0f, 0.0f, 0.0f), torso);
            rightFoot = PoseTransformProvider.poseRelative(kickFoot, torso);
            zLeft = kickParams.getZCom();
            zRight = zKickFoot;
        }

        // shoulder pitch compensation:
        float xLeftArm, xRightArm;
        // The arm on the kicking side takes the opposite sign of the kick foot's x offset and the
        // other arm the same sign; with the default factor 0 both pitches are zero.
        if (leftLegKicks)
        {
            xLeftArm = -leftFoot.x * kickParams.getArmsCompensationFactor();
            xRightArm = leftFoot.x * kickParams.getArmsCompensationFactor();
        }
        else
        {
            xLeftArm = rightFoot.x * kickParams.getArmsCompensationFactor();
            xRightArm = -rightFoot.x * kickParams.getArmsCompensationFactor();
        }
        // xArm / armLength must stay within [-1, 1] for asin to return a number.
        jointsPositions.LShoulderPitch = (float)-Math.asin(xLeftArm / physicalParams.getArmLength());
        jointsPositions.RShoulderPitch = (float)-Math.asin(xRightArm / physicalParams.getArmLength());

        inverseKinematics.computeJointsTargets(
                leftFoot.x, leftFoot.y, zLeft, leftFoot.z,
                rightFoot.x, rightFoot.y, zRight, rightFoot.z,
                jointsPositions);

        // Default offsets are added after inverse kinematics has filled the targets.
        jointsPositions.add(JointsTargets.getDefaultJointsOffsets());
    }

    private void changeState()
    {
        switch (state)
        {
            case MOVING_ZMP_TO_SS:
                // Subtracting the duration, rather than zeroing, carries overshoot into the next
                // phase; only one transition happens per call.
                if (inStateTime > kickParams.getMoveZmpDuration())
                {
                    state = KickZMPState.TAKING_FOOT_OFF_THE_GROUND;
                    inStateTime -= kickParams.getMoveZmpDuration();
                }
                break;
            case TAKING_FOOT_OFF_THE_GROUND:
                if (inStateTime > kickParams.getTakeFootDuration())
                {
                    state = KickZMPState.KICKING;
                    inStateTime -= kickParams.getTakeFootDuration();
                }
                break;
            case KICKING:
                if (inStateTime > kickParams.getKickDuration())
                {
                    state = KickZMPState.PUTTING_FOOT_ON_THE_GROUND;
                    inStateTime -= kickParams.getKickDuration();
                }
                break;
            case PUTTING_FOOT_ON_THE_GROUND:
                if (inStateTime > kickParams.getTakeFootDuration())
                {
                    state = KickZMPState.MOVING_ZMP_TO_DS;
                    inStateTime -= kickParams.getTakeFootDuration();
                }
                break;
        }
    }

    private void moveZmpToSS()
    {
        kickFoot.x = kickFootOnGround.x;
        kickFoot.y = kickFootOnGround.y;
        kickFoot.z = kickFootOnGround.z;
        // kick foot stays on the ground
        zKickFoot = kickParams.getZCom();
    }

    private void takeFootOffTheGround()
    {
        // Ratios above 1 are harmless since computeTakeFrac returns 1 from t2 on.
        float t = inStateTime / kickParams.getTakeFootDuration();

        float takeFrac = computeTakeFrac(t);

        Vector3Utils.lerp(kickFootOnGround, kickFootBegin, takeFrac, kickFoot);

        // lift kick foot
        zKickFoot = (1 - takeFrac) * kickParams.getZCom() + (takeFrac) * (kickParams.getZCom() - kickParams.getZFoot());
    }

    private void kick()
    {
        float t = inStateTime / kickParams.getKickDuration();

        float kickFrac = computeKickFrac(t);

        // kickFrac goes 0 to 1, with acceleration ramps at both ends.
        Vector3Utils.lerp(kickFootBegin, kickFootEnd, kickFrac, kickFoot);

        // keep kick foot elevated
        zKickFoot = kickParams.getZCom() - kickParams.getZFoot();
    }

    private void putFootOnTheGround()
    {
        float t = inStateTime / kickParams.getTakeFootDuration();

        float takeFrac = computeTakeFrac(t);

        // Mirror of lifting: x and y return to the on-ground spot while height rises back to zCom.
        Vector3Utils.lerp(kickFootEnd, kickFootOnGround, takeFrac, kickFoot);

        zKickFoot = (1 - takeFrac) * (kickParams.getZCom() - kickParams.getZFoot()) + (takeFrac) * kickParams.getZCom();
    }

    private void moveZmpToDS()
    {
        kickFoot.x = kickFootOnGround.x;
        kickFoot.y = kickFootOnGround.y;
        kickFoot.z = kickFootOnGround.z;
        // kick foot stays on the ground
        zKickFoot = kickParams.getZCom();
    }

    /**
     * Computes the fraction of the foot lifting (or lowering) motion for a normalized time t, using a cosine blend
     * between a waiting period at the beginning and at the end.
     */
    private float computeTakeFrac(float t)
    {
        // t1 corresponds to the time when the foot starts to be ready to be taken from the ground
        // t2 corresponds to the time when the foot is ready to be taken from the ground
        float t1 = kickParams.getWaitTakeFootRatio() / 2.0f;
        // With waitTakeFootRatio 0.2, t1 = 0.1 and t2 = 0.9; at t = 0.5 the result is 0.5 × (1 -
        // cos(π/2)) = 0.5.
        float t2 = 1.0f - t1;

        if (t < t1)
        {
            return 0.0f;
        }
        else if (t < t2)
        {
            return 0.5f * (1.0f - (float)Math.cos(Math.PI * (t - t1) / (t2 - t1)));
        }
        else
        {
            return 1.0f;
        }
    }

    /**
     * Computes the fraction of the kicking motion for a normalized time t, using a constant acceleration ramp at the
     * beginning and at the end and constant velocity in between.
     */
    private float computeKickFrac(float t)
    {
        // Recomputed from the current params to match the coefficients set by setKickParams.
        float f = kickParams.getAccelerationMoveRatio() / 2.0f;

        if (t < f)
        {
            return a1 * t * t;
        }
        else if (t < 1.0f - f)
        {
            return a2 * t + b2;
        }
        else
        {
            return a3 * t * t + b3 * t + c3;
        }
    }

    public boolean hasStoppedKicking()
    {
        // kickTime never advances while getting ready, so this turns true only after all phase
        // durations have passed, 1.6 s with the default parameters.
        if (kickTime > totalKickDuration)
        {
            return true;
        }
        return false;
    }
}
