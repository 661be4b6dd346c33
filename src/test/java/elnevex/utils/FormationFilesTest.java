package elnevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnevex.agent.behavior.formation.StaticFormation;

import javax.vecmath.Vector2f;

import org.apache.commons.math.geometry.Vector3D;
import org.junit.Test;

/**
 * Both formation files, read by their own parsers from the working directory.
 */
public class FormationFilesTest {

	@Test
	public void beforeKickOffPutsEveryPlayerInItsOwnHalfOnTheField() {
		StaticFormation formation = new StaticFormation("before-kick-off.conf");
		for (int player = 1; player <= 11; player++) {
			Vector2f position = formation.getFormationPosition(player);
			assertTrue(position.x < 0 && position.x > -15 && Math.abs(position.y) < 10);
			assertTrue(position.lengthSquared() > 0.5);
		}
		assertEquals(-49 * 0.28846154f, formation.getFormationPosition(1).x, 1e-6);
	}

	@Test
	public void strategicPositionIsThePlayersSpotForTheNearestBallAnchor() {
		DelaunayTriangulation triangulation = new DelaunayTriangulation();
		// Anchors at file x 0 and 20 (0 m and 5.77 m); player 6 stands at file x 4 and 16 for them.
		assertEquals(new Vector3D(4 * 0.2884615361690521f, 0, 0), triangulation.strategicPosition(6, new Vector3D(2.8, 0.5, 0)));
		assertEquals(new Vector3D(16 * 0.2884615361690521f, 0, 0), triangulation.strategicPosition(6, new Vector3D(2.9, 0.5, 0)));
		// Every anchor has all 11 players: the goalie stands on its goal line.
		for (double x = -12; x <= 12; x += 6) {
			assertEquals(-49 * 0.2884615361690521f, triangulation.strategicPosition(1, new Vector3D(x, 6, 0)).getX(), 1e-6);
			assertTrue(triangulation.strategicPosition(11, new Vector3D(x, -6, 0)).getNorm() > 0.5);
		}
	}
}
