package elnevex.robots.nao.behavior.complex;

import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMP;
import elnevex.robots.nao.behavior.basic.PoseTransformProvider;
import elnevex.utils.MathUtils;

import java.util.List;
import java.util.Map;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.worldmodel.IGlobalMap;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Walks toward a pose target (x, y, heading in z). It follows the limit-cycle direction, scales
 * speed by distance, then saturates the command sent to the omnidirectional walk.
 */
public class NavigateToPosition extends ComplexBehaviorElneVex
{
    /**
     * These initial values are overwritten in the constructor by configureUsingDefaultParams().
     */
    private float CLOSE_DISTANCE_THRESHOLD       = 1.0f;
    private float LOW_VPSI_FACTOR                = 0.5f;
    private float LOW_VFORWARD_FACTOR            = 0.5f;
    private float LOW_VBACKWARD_FACTOR           = 0.5f;
    private float LOW_VY_FACTOR                  = 0.5f;
    private float VELOCITY_GAIN			         = 0.5f;

    /**
     * Hysteresis flag for the close-range mode. It persists between perform() calls.
     */
    private boolean insideCloseDistance          = false;

    private Vector3f target = new Vector3f();

    private float maxVforward;

    private float maxVbackward;

    private float maxVy;

    private float maxVpsi;

    private LimitCycleNavigation limitCycleNavigation;

    public NavigateToPosition(IGlobalMap worldModel, IAgentModel agentModel, Map<String, IBehavior> behaviors)
    {
        super(IBehaviorConstants.NAVIGATE_TO_POSITION, worldModel, agentModel, behaviors);

        this.limitCycleNavigation = new LimitCycleNavigation();

        this.configureUsingDefaultParams();
    }

    public void configureUsingDefaultParams()
    {
        NavigationParams navigationParams = NavigationParams.getDefaultNavigationParams();

        this.maxVforward = navigationParams.getMaxVforward();
        this.maxVbackward = navigationParams.getMaxVbackward();
        this.maxVy = navigationParams.getMaxVy();
        this.maxVpsi = navigationParams.getMaxVpsi();

        this.CLOSE_DISTANCE_THRESHOLD = navigationParams.getCloseDistanceThreshold();
        this.LOW_VPSI_FACTOR = navigationParams.getLowVpsiFactor();
        this.LOW_VFORWARD_FACTOR = navigationParams.getLowVforwardFactor();
        this.LOW_VBACKWARD_FACTOR = navigationParams.getLowVbackwardFactor();
        this.LOW_VY_FACTOR = navigationParams.getLowVyFactor();
        this.VELOCITY_GAIN = navigationParams.getVelocityGain();
    }

    public void setMaximumSpeeds(float maxVforward, float maxVbackward, float maxVy, float maxVpsi)
    {
        this.maxVforward = maxVforward;
        this.maxVbackward = maxVbackward;
        this.maxVy = maxVy;
        this.maxVpsi = maxVpsi;
    }

    public void setTarget(Vector3f target)
    {
        // Copies the components, so later changes to the caller's vector do not move the target.
        this.target.x = target.x;
        this.target.y = target.y;
        this.target.z = target.z;
    }

    @Override
    public void perform()
    {
        OmnidirectionalWalkZMP walk = (OmnidirectionalWalkZMP) this.behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP);

        Vector3f walkVelocity = new Vector3f();

        Vector3D playerPosition3D = this.worldModel.getThisPlayer().getPosition();
        // Packs the heading in radians into z, the same convention as the target.
        Vector3f player = new Vector3f((float) playerPosition3D.getX(), (float) playerPosition3D.getY(), (float) this.worldModel.getThisPlayer().getHorizontalAngle().radians());

        // Transform the target relative to the player
        Vector3f targetRelativePlayer = PoseTransformProvider.poseRelative(this.target, player);
        Vector2f targetRelativePlayerXY = new Vector2f(targetRelativePlayer.x, targetRelativePlayer.y);

        // For the limit cycle method, the origin is the player coordinates and the target XY coordinate is relative to
        // the centre of the field.
        List<Vector2f> opponentsPositions = LimitCycleNavigation.getOpponentsPositions(this.worldModel);
        Vector3D ball = this.worldModel.getBall().getPosition();
        // Origin and target are in field coordinates. The ball is always passed, so it is always a
        // candidate obstacle.
        this.limitCycleNavigation.update(new Vector2f(player.x, player.y), new Vector2f(this.target.x, this.target.y), opponentsPositions, new Vector2f((float) ball.getX(), (float) ball.getY()));

        // Set the walk velocity to the norm of the target position relative to the player
        float distance = targetRelativePlayerXY.length();

        // Move direction in the player's local frame
        Vector2f moveDirection = this.limitCycleNavigation.getMoveDirection();
        Vector3f moveDirectionLocal = PoseTransformProvider.poseRelative(new Vector3f(moveDirection.x, moveDirection.y, 0.0f), new Vector3f(0, 0, player.z));

        // Hysteresis: the close mode starts below the threshold and lasts until 1.5 times the
        // threshold. Example: with a threshold of 1.0 it enters under 1.0 m and leaves at 1.5 m,
        // which avoids switching heading control back and forth at the boundary.
        if (targetRelativePlayerXY.length() < this.CLOSE_DISTANCE_THRESHOLD || (this.insideCloseDistance && targetRelativePlayerXY.length() < 1.5f * this.CLOSE_DISTANCE_THRESHOLD))
        {
            this.insideCloseDistance = true;
            walkVelocity.x = distance * moveDirectionLocal.x;
            walkVelocity.y = distance * moveDirectionLocal.y;
            walkVelocity.z = targetRelativePlayer.z;  // Align with target angle
        }
        else
        {
            this.insideCloseDistance = false;

            // Face the move direction
            float faceAngle = (float) Math.atan2(moveDirectionLocal.getY(), moveDirectionLocal.getX());

            walkVelocity.x = distance*moveDirectionLocal.x;
            walkVelocity.y = distance*moveDirectionLocal.y;
            walkVelocity.z = faceAngle;
        }

        // Apply calibration parameters
        walkVelocity.scale(VELOCITY_GAIN);

		/* Set the walk velocity with the saturated target */
        walkVelocity = this.saturateWalkVelocity(walkVelocity);

        walk.setVelocity(walkVelocity);
        walk.perform();
    }

    /**
     * Saturate the walk velocity according to the maximum allowed speed: the first component found above its low
     * threshold (rotation, then backward, then forward, then sideways) keeps its full range, while the other
     * components are limited to a fraction of theirs.
     *
     * @param walkVelocity The original walk velocity in (x, y, z) coordinates meaning (walkForward, walkSideways,
     *            walkRotation).
     * @return The saturated walk velocity in (x, y, z) coordinates meaning (walkForward, walkSideways, walkRotation).
     */
    private Vector3f saturateWalkVelocity(Vector3f walkVelocity)
    {
        // Only the first matching branch applies, checked in order: rotation, backward, forward,
        // sideways. The rotation test uses the magnitude, while the x tests use the sign.
        Vector3f saturatedWalkVelocity = new Vector3f(walkVelocity);
        float factor = 10.0f;   // Reduction applied to the non-dominant components

        // Example with defaults: 5.235988 * 0.25 ≈ 1.309. Above that, forward and backward are
        // capped at ±0.11 and sideways at ±0.08.
        if (Math.abs(walkVelocity.z) > this.maxVpsi * this.LOW_VPSI_FACTOR)
        {
            // Rotating fast: limit translation
            saturatedWalkVelocity.x = MathUtils.saturate(walkVelocity.x, -this.maxVbackward / factor, this.maxVforward / factor);
            saturatedWalkVelocity.y = MathUtils.saturate(walkVelocity.y, -this.maxVy / factor, this.maxVy / factor);
            saturatedWalkVelocity.z = MathUtils.saturate(walkVelocity.z, -this.maxVpsi, this.maxVpsi);
        }
        else if (walkVelocity.x < -this.maxVbackward * this.LOW_VBACKWARD_FACTOR)
        {
            // Walking backwards fast: limit sideways and rotation
            saturatedWalkVelocity.x = MathUtils.saturate(walkVelocity.x, -this.maxVbackward, this.maxVforward);
            saturatedWalkVelocity.y = MathUtils.saturate(walkVelocity.y, -this.maxVy / factor, this.maxVy / factor);
            saturatedWalkVelocity.z = MathUtils.saturate(walkVelocity.z, -this.maxVpsi / factor, this.maxVpsi / factor);
        }
        else if (walkVelocity.x > this.maxVforward * this.LOW_VFORWARD_FACTOR)
        {
            // Walking forward fast: limit sideways and rotation further
            saturatedWalkVelocity.x = MathUtils.saturate(walkVelocity.x, -this.maxVbackward, this.maxVforward);
            saturatedWalkVelocity.y = MathUtils.saturate(walkVelocity.y, -this.maxVy / factor, this.maxVy / factor);
            // Example with defaults: rotation is capped at 5.235988 / 30 ≈ 0.175 while walking
            // forward fast.
            saturatedWalkVelocity.z = MathUtils.saturate(walkVelocity.z, -this.maxVpsi / (3.0f*factor), this.maxVpsi / (3.0f*factor));
        }
        else if (Math.abs(walkVelocity.y) > this.maxVy * this.LOW_VY_FACTOR)
        {
            // Walking sideways fast: limit forward/backward and rotation
            saturatedWalkVelocity.x = MathUtils.saturate(walkVelocity.x, -this.maxVbackward / factor, this.maxVforward / factor);
            saturatedWalkVelocity.y = MathUtils.saturate(walkVelocity.y, -this.maxVy, this.maxVy);
            saturatedWalkVelocity.z = MathUtils.saturate(walkVelocity.z, -this.maxVpsi / factor, this.maxVpsi / factor);
        }
        else
        {
            // Below every threshold the command passes through unclamped.
            saturatedWalkVelocity.x = walkVelocity.x;
            saturatedWalkVelocity.y = walkVelocity.y;
            saturatedWalkVelocity.z = walkVelocity.z;
        }

        return saturatedWalkVelocity;
    }

}
