/*
 * Turns opponent and ball positions into a unit heading that steers around obstacles on a limit
 * cycle. Each update builds circular obstacles, keeps those ahead near the straight origin-target
 * path, fuses overlapping ones, and shrinks any circle containing the target. The obstacle met
 * first along the path then bends the straight heading. The result lives in one field that update
 * overwrites and getMoveDirection returns, so it must be read after each update.
 */
package elnevex.robots.nao.behavior.complex;

import elnevex.geometry.Line;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector2f;

import magma.agent.worldmodel.IGlobalMap;
import magma.agent.worldmodel.IPlayer;

import org.apache.commons.math.geometry.Vector3D;

public class LimitCycleNavigation
{
    /**
     * Used twice: as our own clearance added to every obstacle radius, and as an opponent's radius
     * in getObstacles.
     */
    private static final float AGENT_RADIUS = 0.4f;

    private static final float BALL_RADIUS = 0.042f;

    private static final float SAFETY_FACTOR = 1.5f;

    /**
     * Stays (0, 0) until the first update, after which each update rewrites it in place.
     */
    private Vector2f moveDirection;

    public LimitCycleNavigation()
    {
        this.moveDirection = new Vector2f();
    }

    /**
     * Keeps only the XY of each player from getOpponentsAtBallList; NavigateToPosition feeds the
     * result to update.
     */
    public static List<Vector2f> getOpponentsPositions(IGlobalMap worldModel)
    {
        List<Vector2f> opponentsPositions = new ArrayList<Vector2f>();
        List<IPlayer> opponents = worldModel.getOpponentsAtBallList();
        for (IPlayer opponent : opponents)
        {
            Vector3D opponent3D = opponent.getPosition();
            opponentsPositions.add(new Vector2f((float) opponent3D.getX(), (float) opponent3D.getY()));
        }
        return opponentsPositions;
    }

    /**
     * A null ball adds no ball obstacle. Merging runs after filtering, so a fused circle is not
     * checked against the path again.
     */
    public void update(Vector2f origin, Vector2f target, List<Vector2f> opponents, Vector2f ball)
    {
        List<Obstacle> obstacles = getObstacles(origin, target, opponents, ball);

        obstacles = mergeOverlappingObstacles(obstacles);

        // break the obstacles that cross the target
        for (Obstacle o : obstacles)
        {
            Vector2f aux = new Vector2f(target);
            aux.sub(o.getPosition());
            // Shrinking the radius to the target distance leaves the target on the circle edge: an
            // obstacle at (9, 5) of radius 1.2 with the target at (10, 5) drops to radius 1.0.
            if (aux.length() < o.getRadius())
            {
                o.setRadius(aux.length());
            }
        }

        // Picks by distance along the path, not straight-line distance; null when no obstacle
        // survived, which gives a straight heading.
        Obstacle closestObstacle = getClosestObstacle(origin, target, obstacles);

        updateMoveDirection(origin, target, closestObstacle);

    }

    private List<Obstacle> getObstacles(Vector2f origin, Vector2f target, List<Vector2f> opponents, Vector2f ball)
    {
        List<Obstacle> obstacles = new ArrayList<Obstacle>();

        // ADD OPPONENTS
        for (Vector2f opponent : opponents)
        {
            Obstacle obstacle = new Obstacle();
            obstacle.setPosition(opponent);
            obstacle.setRadius(getObstacleRadius(AGENT_RADIUS));
            boolean shouldAdd = shouldAddObstacle(origin, target, obstacle);

            if (shouldAdd)
            {
                obstacles.add(obstacle);
            }
        }

        // ADD BALL
        if (ball != null)
        {
            Obstacle obstacle = new Obstacle();
            obstacle.setPosition(ball);
            obstacle.setRadius(getObstacleRadius(BALL_RADIUS));
            boolean shouldAdd = shouldAddObstacle(origin, target, obstacle);

            if (shouldAdd)
            {
                obstacles.add(obstacle);
            }
        }

        return obstacles;
    }

    /**
     * Each unflagged obstacle i gathers every later unflagged obstacle that i itself overlaps, and
     * the group becomes one circle. Overlap is not followed further: with A overlapping B and B
     * overlapping C but not A, the groups are {A, B} and {C}.
     */
    private List<Obstacle> mergeOverlappingObstacles(List<Obstacle> obstacles)
    {
        boolean[] mergedFlags = new boolean[obstacles.size()];
        for (int i = 0; i < mergedFlags.length; i++)
        {
            mergedFlags[i] = false;
        }

        List<Obstacle> obstaclesToMerge = new ArrayList<Obstacle>();
        List<Obstacle> mergedObstacles = new ArrayList<Obstacle>();

        for (int i = 0; i < obstacles.size(); i++)
        {
            if (!mergedFlags[i])
            {
                mergedFlags[i] = true;
                obstaclesToMerge.clear();
                for (int j = i + 1; j < obstacles.size(); j++)
                {
                    if (!mergedFlags[j] && obstacles.get(i).overlaps(obstacles.get(j)))
                    {
                        obstaclesToMerge.add(obstacles.get(j));
                        mergedFlags[j] = true;
                    }
                }
                // Adding the seed keeps every group non-empty, so createMergedObstacle never
                // divides by zero.
                obstaclesToMerge.add(obstacles.get(i));
                Obstacle mergedObstacle = createMergedObstacle(obstaclesToMerge);
                mergedObstacles.add(mergedObstacle);
            }
        }

        return mergedObstacles;
    }

    /**
     * The centre is the mean position and the radius encloses each member circle: radius-1.2
     * obstacles at (0, 0) and (1, 0) give centre (0.5, 0) and radius 0.5 + 1.2 = 1.7; a single
     * obstacle keeps its position and radius.
     */
    private Obstacle createMergedObstacle(List<Obstacle> obstaclesToMerge)
    {
        Vector2f center = new Vector2f(0, 0);
        for (Obstacle obstacle : obstaclesToMerge)
        {
            center.add(obstacle.getPosition());
        }
        center.scale(1.0f / obstaclesToMerge.size());

        // radius is: max_i(center to obstacle_i + obstacle_i radius)
        float radius = 0.0f;
        for (Obstacle obstacle : obstaclesToMerge)
        {
            Vector2f centerToObstacle = new Vector2f(obstacle.getPosition());
            centerToObstacle.sub(center);
            if (centerToObstacle.length() + obstacle.getRadius() > radius)
            {
                radius = centerToObstacle.length() + obstacle.getRadius();
            }
        }

        Obstacle mergedObstacle = new Obstacle();
        mergedObstacle.setPosition(center);
        mergedObstacle.setRadius(radius);
        return mergedObstacle;
    }

    private Obstacle getClosestObstacle(Vector2f origin, Vector2f target, List<Obstacle> obstacles)
    {
        if (obstacles.isEmpty())
        {
            return null;
        }

        int closestIndex = 0;
        float minDistance = Float.MAX_VALUE;   // Distance projected onto the origin-target direction
        for (int i = 0; i < obstacles.size(); i++)
        {
            Obstacle obstacle = obstacles.get(i);

            Vector2f originToTarget = new Vector2f(target);
            originToTarget.sub(origin);

            Vector2f direction = new Vector2f(originToTarget);
            direction.normalize();

            Vector2f originToObstacle = new Vector2f(obstacle.getPosition());
            originToObstacle.sub(origin);
            // On ties the strict comparison keeps the earlier obstacle.
            float projectedDistance = Math.abs(direction.dot(originToObstacle));

            if (projectedDistance < minDistance)
            {
                minDistance = projectedDistance;
                closestIndex = i;
            }

        }
        return obstacles.get(closestIndex);
    }

    public void updateMoveDirection(Vector2f origin, Vector2f target, Obstacle obstacle)
    {
        Vector2f originToTarget = new Vector2f(target);
        originToTarget.sub(origin);
        if (obstacle == null)
        {
            this.moveDirection.x = originToTarget.x;
            this.moveDirection.y = originToTarget.y;
            this.moveDirection.normalize();
        }
        else
        {
            Line line = new Line(origin, originToTarget);
            // Only the sign of this distance is used, choosing which way to circle the obstacle.
            float d = line.distanceToPoint(obstacle.getPosition());
            float x = origin.x - obstacle.getPosition().x;
            float y = origin.y - obstacle.getPosition().y;
            float r = obstacle.getRadius();

            // Side of the line the obstacle is on; an obstacle on the line picks one side
            float side = d < 0.0f ? -1.0f : 1.0f;

            // The (y, -x) term, signed by side, runs tangent to the obstacle circle; the (r² - x²
            // - y²) term points outward inside the circle and inward outside it, so the field
            // leads onto radius r. Example: obstacle (5, 5), r = 1.2, origin (3, 5): x = -2, y =
            // 0, giving (5.12, 2 * side), about (0.93, 0.36) for side 1.
            this.moveDirection.x = y * side + x * (r * r - x * x - y * y);
            this.moveDirection.y = -x * side + y * (r * r - x * x - y * y);

            this.moveDirection.normalize();
        }
    }

    /**
     * An opponent gets 1.5 * (0.4 + 0.4) = 1.2 and the ball 1.5 * (0.4 + 0.042) = 0.663.
     */
    public float getObstacleRadius(float radius)
    {
        return SAFETY_FACTOR * (AGENT_RADIUS + radius);
    }

    /**
     * Determine if the avoidance algorithm should be considered for this obstacle. To be considered the obstacle must
     * not be behind the origin, must be within its radius from the straight line between origin and target, must not
     * be farther along that line than the target, and must be within 5 times its radius from the origin.
     *
     * @param origin
     * @param target
     * @param obstacle
     * @return true if the obstacle should be avoided
     */
    public boolean shouldAddObstacle(Vector2f origin, Vector2f target, Obstacle obstacle)
    {
        Vector2f originToTarget = new Vector2f(target);
        originToTarget.sub(origin);

        Vector2f originToObstacle = new Vector2f(obstacle.getPosition());
        originToObstacle.sub(origin);

        // Test if the obstacle is behind the origin
        if (originToTarget.dot(originToObstacle) < 0)
        {
            return false;
        }

        // Test if the obstacle is far from the straight line between origin and destination
        Line line = new Line(origin, originToTarget);
        // distanceToPoint is signed, as updateMoveDirection relies on; only the magnitude matters
        // here.
        float distance = Math.abs(line.distanceToPoint(obstacle.getPosition()));
        if (distance > obstacle.getRadius())
        {
            return false;
        }

        // Test if the obstacle is farther from the origin than the target is
        Vector2f originToTargetNormalized = new Vector2f(originToTarget);
        originToTargetNormalized.normalize();
        if (originToObstacle.dot(originToTargetNormalized) > originToTarget.length())
        {
            return false;
        }

        // Test if the obstacle is near
        if (originToObstacle.length() > 5 * obstacle.getRadius())
        {
            return false;
        }

        return true;
    }

    /**
     * Returns the field itself, so its values change on the next update.
     */
    public Vector2f getMoveDirection()
    {
        return this.moveDirection;
    }

    /**
     * Samples the field for one opponent at (5, 5), target (10, 5) and no ball over a 20 by 20
     * grid of origins from 3.0 to 6.8 in steps of 0.2, writing the x and y components to px.txt
     * and py.txt.
     */
    public static void main(String[] args) throws IOException
    {
        PrintWriter writerPx = new PrintWriter(new FileOutputStream("px.txt"));
        PrintWriter writerPy = new PrintWriter(new FileOutputStream("py.txt"));

        Vector2f target = new Vector2f(10, 5);
        Vector2f opponent = new Vector2f(5, 5);
        List<Vector2f> opponents = new ArrayList<Vector2f>();

        opponents.add(opponent);

        LimitCycleNavigation limitCycleNavigation = new LimitCycleNavigation();

        float[][] px = new float[20][20];
        float[][] py = new float[20][20];

        for (int i = 0; i < 20; i++)
        {
            for (int j = 0; j < 20; j++)
            {
                float x = 3.0f + 4.0f * (i / 20.0f);
                float y = 3.0f + 4.0f * (j / 20.0f);
                Vector2f origin = new Vector2f(x, y);
                limitCycleNavigation.update(origin, target, opponents, null);
                Vector2f moveDirection = limitCycleNavigation.getMoveDirection();
                // Copying the components matters because the next update overwrites the returned
                // vector.
                px[i][j] = moveDirection.x;
                py[i][j] = moveDirection.y;
            }
        }

        for (int i = 0; i < 20; i++)
        {
            for (int j = 0; j < 20; j++)
            {
                // Each output row holds one i (fixed x), with y increasing along the row.
                writerPx.write(px[i][j] + " ");
            }
            writerPx.write("\n");
        }

        for (int i = 0; i < 20; i++)
        {
            for (int j = 0; j < 20; j++)
            {
                writerPy.write(py[i][j] + " ");
            }
            writerPy.write("\n");
        }

        writerPx.flush();
        writerPy.flush();

        writerPx.close();
        writerPy.close();
    }

}
