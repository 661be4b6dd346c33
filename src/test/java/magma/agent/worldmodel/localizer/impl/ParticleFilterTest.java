/*
 * Runs the particle filter on one simulated scene whose assertions put the robot at (-5, 1) facing
 * 20 degrees, checking that enough visible lines reset every particle to that pose and that, with
 * no lines, weighting and resampling pull the particles to it.
 */
package magma.agent.worldmodel.localizer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.vecmath.Matrix3d;

import magma.agent.worldmodel.localizer.ILocalizationLine;
import magma.util.geometry.PositionOrientation3D;
import server.SoccerServer;

import org.apache.commons.math.geometry.Vector3D;
import org.junit.Test;

/**
 * The particle filter's reset from what is in view, and its weighting and resampling.
 */
public class ParticleFilterTest {

	private final SoccerServer server = new SoccerServer(2, Arrays.asList("0 pose -5 1 20"));

	private final LocalizerParticleFilter filter = new LocalizerParticleFilter(new LocalizerState(0, 0, 0),
			new LocalizerConstants(100, 0.04, 0.01));

	/**
	 * Only visible lines are kept; JUnit builds a new instance per test, so each test starts from
	 * a fresh server and filter.
	 */
	private final List<ILocalizationLine> lines = server.getLocalizationLines().stream()
			.filter(ILocalizationLine::isVisible).collect(Collectors.toList());

	@Test
	public void resetsToThePoseSeenOnlyWithThreeLinesAndTwoPointsInView() {
		assertTrue(lines.size() >= 3);
		// Two lines must not be enough to reset: the test requires the pose to stay more than 0.5
		// from the true one.
		PositionOrientation3D pose = filter.localize(server, lines.subList(0, 2), server.getOrientation());
		assertTrue(Vector3D.distance(pose.getPosition(), new Vector3D(-5, 1, 0)) > 0.5);

		pose = filter.localize(server, lines, server.getOrientation());
		assertEquals(-5, pose.getPosition().getX(), 1e-9);
		assertEquals(1, pose.getPosition().getY(), 1e-9);
		// atan2(m10, m00) reads the yaw from the rotation matrix.
		assertEquals(Math.toRadians(20), Math.atan2(pose.getOrientation().m10, pose.getOrientation().m00), 1e-9);
		for (Particle particle : filter.part) {
			assertEquals(-5, particle.getX(), 0.1);
			assertEquals(Math.toRadians(20), particle.getPsi(), 0.1);
			// After a reset every weight is 0.01, an equal share for each of the 100 particles.
			assertEquals(0.01, particle.getWeight(), 1e-9);
		}
	}

	@Test
	public void weighsParticlesByThePointsSeenAndResamplesTheBest() {
		for (int i = 0; i < 100; i++) {
			// Half the particles sit at the true x of -5 and half at -8, while y and heading match
			// the scene.
			filter.part[i].update(new LocalizerState(i < 50 ? -5 : -8, 1, Math.toRadians(20)));
		}
		// The heading handed in is unknown; the particles' heading is the answer.
		Matrix3d unknown = new Matrix3d();
		unknown.setIdentity();
		PositionOrientation3D pose = filter.localize(server, Collections.<ILocalizationLine> emptyList(), unknown);
		assertEquals(-5, pose.getPosition().getX(), 0.15);
		assertEquals(1, pose.getPosition().getY(), 0.01);
		assertEquals(Math.toRadians(20), Math.atan2(pose.getOrientation().m10, pose.getOrientation().m00), 1e-6);
		int nearTheRobot = 0;
		for (Particle particle : filter.part) {
			nearTheRobot += Math.abs(particle.getX() + 5) < 0.01 ? 1 : 0;
			assertEquals(0.01, particle.getWeight(), 1e-9);
		}
		// Resampling must copy the -5 half, so more than 90 of the 100 particles end within 0.01
		// of it.
		assertTrue(nearTheRobot > 90);
	}
}
