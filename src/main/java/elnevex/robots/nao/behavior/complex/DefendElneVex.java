package elnevex.robots.nao.behavior.complex;

import elnevex.utils.DelaunayTriangulation;
import elnevex.utils.Vector3Utils;

import java.util.List;
import java.util.Map;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.worldmodel.IGlobalMap;
import magma.agent.worldmodel.IPlayer;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Defensive behaviour. It marks the closest opponent when that opponent stands near our Delaunay
 * strategic position, and otherwise walks to that position. Both paths drive the
 * "navigateToPosition" behaviour.
 */
public class DefendElneVex extends ComplexBehaviorElneVex
{
    /** Delaunay Triangulation */
    private DelaunayTriangulation delaunayTriangulation;

    public DefendElneVex(IGlobalMap worldModel, IAgentModel agentModel, Map<String, IBehavior> behaviors)
    {
        super(IBehaviorConstants.DEFEND_ELNEVEX, worldModel, agentModel, behaviors);
        this.delaunayTriangulation = new DelaunayTriangulation();
    }

    /** If the closest opponent is closer than this to our DT position, start marking */
    private float MARK_DISTANCE_THRESHOLD = 5.0f;

    /**
     * Returns true only after a marking target has been sent to navigation this cycle. False
     * leaves perform() to fall back to the strategic position.
     */
    private boolean mark()
    {
        // There are no opponents near us
        List<IPlayer> opponents = this.worldModel.getOpponentsAtMeList();
        if(opponents.isEmpty())
            return false;

        // Get closest opponent
        IPlayer closestOpponent = opponents.get(0);

        // Get our DT position
        Vector3D dtPosition = this.delaunayTriangulation.strategicPosition(this.worldModel.getThisPlayer().getID(), this.worldModel.getBall().getPosition());

        // Get distance to closest opponent
        float distanceClosestOpponent = (float) this.worldModel.getThisPlayer().getDistanceToXY(closestOpponent.getPosition());

        // Closest opponent is far from our DT position
        if(closestOpponent.getDistanceToXY(dtPosition) > this.MARK_DISTANCE_THRESHOLD)
            return false;

        // Check if there are any closer teammates
        List<IPlayer> teammates = this.worldModel.getTeammatesAtBall();
        // A single teammate nearer to the opponent than we are cancels marking.
        for(IPlayer teammate : teammates)
            if(teammate.getDistanceToXY(closestOpponent) < distanceClosestOpponent)
                return false;

        // We will mark!
        Vector3D ourGoal = this.worldModel.getOwnGoalPosition();
        // Points from the opponent toward our goal. The mark spot therefore lies on the goal side
        // of the opponent.
        Vector2f opponentToOurGoal = new Vector2f();
        opponentToOurGoal.x = (float) (ourGoal.getX() - closestOpponent.getPosition().getX());
        opponentToOurGoal.y = (float) (ourGoal.getY() - closestOpponent.getPosition().getY());

        // Get distance displacement
        Vector2f markDisplacement = new Vector2f(opponentToOurGoal);
        markDisplacement.normalize();
        markDisplacement.scale(1.0f);  // Stay 1.0m away from the closest opponent

        // Get position to go
        Vector2f markPosition = new Vector2f((float) closestOpponent.getPosition().getX(), (float) closestOpponent.getPosition().getY());
        // Example: opponent at (0, 0) and own goal at (-15, 0) give a displacement of (-1, 0) and
        // a mark position of (-1, 0).
        markPosition.add(markDisplacement);

        // Get angle to face the ball
        Vector3D ball3D = this.worldModel.getBall().getPosition();
        Vector2f markToBall = new Vector2f((float) ball3D.getX(), (float) ball3D.getY());
        markToBall.sub(markPosition);
        float markAngle = (float) Math.atan2(markToBall.getY(), markToBall.getX());

        NavigateToPosition navigateToPosition = (NavigateToPosition) this.behaviors.get(IBehaviorConstants.NAVIGATE_TO_POSITION);
        // The z component of the target carries the heading in radians, not a height.
        navigateToPosition.setTarget(new Vector3f(markPosition.x, markPosition.y, markAngle));
        navigateToPosition.perform();

        return true;
    }

    @Override
    public void perform()
    {
        // Test if we want to mark
        boolean willMark = this.mark();
        // Marking has already set and performed its own navigation target this cycle. Going on
        // would overwrite it.
        if(willMark)
            return;

        // Get self player ID
        int playerNumber = this.worldModel.getThisPlayer().getID();

        // Get strategic position given by Delaunay Triangulation
        Vector3f dtPosition = Vector3Utils.Vector3DToVector3f(this.delaunayTriangulation.strategicPosition(playerNumber, this.worldModel.getBall().getPosition()));

        // Get angle to face the ball
        Vector3f ballPosition = Vector3Utils.Vector3DToVector3f(this.worldModel.getBall().getPosition());
        Vector3f dtToBall = new Vector3f(ballPosition);
        dtToBall.sub(new Vector3f(dtPosition));
        // Example: a DT position of (3, 4) and the ball at the origin give the vector (-3, -4) and
        // a heading of atan2(-4, -3) ≈ -2.21 rad.
        float dtToBallAngle = (float) Math.atan2(dtToBall.getY(), dtToBall.getX());

        NavigateToPosition navigateToPosition = (NavigateToPosition) this.behaviors.get(IBehaviorConstants.NAVIGATE_TO_POSITION);
        navigateToPosition.setTarget(new Vector3f(dtPosition.x, dtPosition.y, dtToBallAngle));
        navigateToPosition.perform();
    }

}
