package elnevex.robots.nao.behavior.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import elnevex.geometry.Line;

import java.util.Arrays;

import javax.vecmath.Vector2f;

import org.junit.Test;

/**
 * The avoidance rules of the limit-cycle navigation and the sign of a point's distance to a line.
 */
public class NavigationRulesTest {

	private static final Vector2f ORIGIN = new Vector2f(0, 0), TARGET = new Vector2f(10, 0);

	private static Obstacle opponentAt(float x, float y, float radius) {
		Obstacle obstacle = new Obstacle();
		obstacle.setPosition(new Vector2f(x, y));
		obstacle.setRadius(radius);
		return obstacle;
	}

	/** The direction that update gives for the opponents, and the one for a single obstacle. */
	private static void assertSameDirection(Obstacle expected, Vector2f... opponents) {
		LimitCycleNavigation navigation = new LimitCycleNavigation();
		navigation.update(ORIGIN, TARGET, Arrays.asList(opponents), null);
		Vector2f actual = new Vector2f(navigation.getMoveDirection());
		navigation.updateMoveDirection(ORIGIN, TARGET, expected);
		assertEquals(navigation.getMoveDirection().x, actual.x, 1e-5);
		assertEquals(navigation.getMoveDirection().y, actual.y, 1e-5);
	}

	@Test
	public void obstaclesAreKeptOnlyAheadNearThePathBeforeTheTargetAndClose() {
		LimitCycleNavigation navigation = new LimitCycleNavigation();
		float radius = navigation.getObstacleRadius(0.4f);
		assertEquals(1.2f, radius, 1e-6);
		assertTrue(navigation.shouldAddObstacle(ORIGIN, TARGET, opponentAt(3, 1, radius)));
		assertFalse(navigation.shouldAddObstacle(ORIGIN, TARGET, opponentAt(-1, 0, radius)));
		assertFalse(navigation.shouldAddObstacle(ORIGIN, TARGET, opponentAt(3, 1.3f, radius)));
		assertFalse(navigation.shouldAddObstacle(ORIGIN, new Vector2f(3, 0), opponentAt(3.5f, 0, radius)));
		assertFalse(navigation.shouldAddObstacle(ORIGIN, TARGET, opponentAt(6.1f, 0, radius)));
	}

	@Test
	public void obstaclesAreMergedShrunkAtTheTargetOrIgnored() {
		// Overlapping opponents become one circle around their mean that holds both.
		assertSameDirection(opponentAt(3.5f, 0, 1.2f + (float) Math.hypot(0.5, 0.3)), new Vector2f(3, 0.3f),
				new Vector2f(4, -0.3f));
		// A target inside an obstacle ends up on its edge.
		Vector2f origin = new Vector2f(5, 0);
		LimitCycleNavigation navigation = new LimitCycleNavigation();
		navigation.update(origin, TARGET, Arrays.asList(new Vector2f(9.5f, 0.2f)), null);
		Vector2f actual = new Vector2f(navigation.getMoveDirection());
		navigation.updateMoveDirection(origin, TARGET, opponentAt(9.5f, 0.2f, (float) Math.hypot(0.5, 0.2)));
		assertEquals(navigation.getMoveDirection(), actual);
		// Without an obstacle in the way the robot heads straight for the target.
		navigation.update(ORIGIN, TARGET, Arrays.asList(new Vector2f(3, 5)), new Vector2f(-1, 0));
		assertEquals(new Vector2f(1, 0), navigation.getMoveDirection());
	}

	@Test
	public void pointsLeftOfALineAreNegativeAndRightPositive() {
		Line line = new Line(new Vector2f(1, 1), new Vector2f(2, 0));
		assertEquals(-2, line.distanceToPoint(new Vector2f(5, 3)), 1e-6);
		assertEquals(0.5, line.distanceToPoint(new Vector2f(-3, 0.5f)), 1e-6);
	}
}
