/*
 * Runs each decision maker end to end through TestAgent on short scripted scenarios, where each
 * line is a time followed by an event. It checks the server's true pose and the commanded joint
 * angles at chosen times. Movement is measured along the robot's own heading, so walking backwards
 * gives a negative value.
 */
package elnevex.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import elnevex.robots.nao.behavior.movement.KickZMP;

import java.awt.Frame;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSlider;

import magma.agent.decision.simple.JointsTestDecisionMaker;

import org.junit.Test;

/**
 * Runs each decision maker through the agent as the program starts it.
 */
public class ElneVexAgentTest {

	/** Player 2's spot in before-kick-off.conf. */
	private static final double HOME_X = -38 * 0.28846154, HOME_Y = -14 * 0.29411766;

	/**
	 * Projects the displacement from (x0, y0) onto the current heading's unit vector (cos h, sin
	 * h). For example, at heading 0, moving from x = -10 to x = -11.5 gives -1.5.
	 */
	private static double forward(TestAgent t, double x0, double y0) {
		return (t.server.getX() - x0) * Math.cos(t.server.getHeading())
				+ (t.server.getY() - y0) * Math.sin(t.server.getHeading());
	}

	@Test
	public void walkBeamsWalksBackwardAndRestartsAfterAFall() throws IOException {
		// Scenario: play on, lying on the back from 2 s, upright from 3 s, end at 6 s.
		TestAgent t = new TestAgent("walk", 2, "0 mode PLAY_ON", "2 lie back", "3 lie up", "6 end");
		// After the first 20 ms cycle the robot already stands at its home spot.
		t.runUntil(0.02);
		assertEquals(HOME_X, t.server.getX(), 1e-4);
		t.runUntil(2);
		// By 2 s it has walked more than 1 m backwards along its heading.
		assertTrue(forward(t, HOME_X, HOME_Y) < -1);

		t.runUntil(2.5);
		assertEquals("getUpBack", t.chosen());
		// Remembers where the fall happened, to measure movement from that point.
		double x = t.server.getX(), y = t.server.getY();
		t.runUntil(3.6);
		// While getting up, the robot makes no progress along its heading.
		assertEquals(0, forward(t, x, y), 1e-9);
		t.runUntil(6);
		assertEquals("omnidirectionalWalkZMP", t.chosen());
		// Once upright, the walk is chosen again and carries it backwards more than 1 m from the
		// fall point.
		assertTrue(forward(t, x, y) < -1);
	}

	@Test
	public void kickSwingsTheLeftLegBackThenForwardAndStands() throws IOException {
		TestAgent t = new TestAgent("kick", 2, "0 mode PLAY_ON", "3 end").runUntil(0.02);
		// min and max start at 0, so min changes only when the hip pitch goes negative and max
		// only when it goes positive.
		double min = 0, max = 0, timeOfMin = 0, timeOfMax = 0;
		while (t.server.getTime() < 3) {
			t.runUntil(t.server.getTime() + 0.02);
			double hip = t.joint("LHipPitch");
			if (hip < min) {
				min = hip;
				timeOfMin = t.server.getTime();
			}
			if (hip > max) {
				max = hip;
				timeOfMax = t.server.getTime();
			}
			assertEquals("kickZMPPendulum", t.chosen());
		}
		// The back swing below -20 degrees must come before the forward swing above 60 degrees.
		assertTrue(min < -20 && max > 60 && timeOfMin < timeOfMax);
		// At the end both legs stand with equal hip and knee pitch, within 0.1.
		assertEquals(t.joint("RHipPitch"), t.joint("LHipPitch"), 0.1);
		assertEquals(t.joint("RKneePitch"), t.joint("LKneePitch"), 0.1);
	}

	@Test
	public void particleFilterFollowsTheWalkingRobot() throws IOException {
		TestAgent t = new TestAgent("particleFilter", 2, "0 mode PLAY_ON", "5 end").runUntil(4);
		// In 4 s it walks more than 3 m forward, and its belief stays within 0.3 m of the true
		// position.
		assertTrue(forward(t, HOME_X, HOME_Y) > 3);
		assertEquals(t.server.getX(), t.agent.getWorldModel().getThisPlayer().getPosition().getX(), 0.3);
		assertEquals(t.server.getY(), t.agent.getWorldModel().getThisPlayer().getPosition().getY(), 0.3);
	}

	@Test
	public void soccerBeamsBeforeKickOffAndPlaysTheExampleMatch() throws IOException {
		TestAgent t = new TestAgent("soccer", 2, "0 mode BEFORE_KICK_OFF", "1 end").runUntil(0.5);
		assertEquals(HOME_X, t.server.getX(), 1e-4);
		assertEquals(HOME_Y, t.server.getY(), 1e-4);
		// atan2(-HOME_Y, -HOME_X) is the heading from home toward the field centre, so the beam
		// faces the robot toward (0, 0).
		assertEquals(Math.atan2(-HOME_Y, -HOME_X), t.server.getHeading(), 1e-4);
		assertEquals("none", t.chosen());

		List<String> match = Files.readAllLines(Paths.get("stubs/scenarios/soccer.txt"));
		// Plays the full example match as player 6 and expects "Win" at 40.5 s.
		t = new TestAgent("soccer", 6, match.toArray(new String[0])).runUntil(40.5);
		assertEquals("Win", t.chosen());
	}

	@Test
	public void jointsTestSendsAReleasedSliderToItsJoint() throws IOException {
		TestAgent t = new TestAgent("jointsTest", 2, "0 mode PLAY_ON").runUntil(0.04);
		JointsTestDecisionMaker.JointsTestUI window = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof JointsTestDecisionMaker.JointsTestUI && frame.isVisible()) {
				window = (JointsTestDecisionMaker.JointsTestUI) frame;
			}
		}
		// These component indexes follow the window's layout; changing that layout breaks this
		// lookup.
		JSlider kneeSlider = (JSlider) ((JPanel) ((JPanel) ((JPanel) window.getContentPane().getComponent(2))
				.getComponent(3)).getComponent(1)).getComponent(0);
		kneeSlider.setValue(-40);
		t.runUntil(0.06);
		// A slider value of -40 is commanded as 40 degrees to the knee, and the value is still
		// held at 0.2 s.
		assertEquals(40, t.joint("LKneePitch"), 1e-3);
		t.runUntil(0.2);
		assertEquals(40, t.joint("LKneePitch"), 1e-3);
		window.dispose();
	}

	@Test
	public void trainingScoresARunOnceAndBeamsForTheNext() throws IOException {
		Path folder = Paths.get("/home/trainer/Octave/Optimization");
		Files.createDirectories(folder);
		Path condition = folder.resolve("condition.txt");
		Path fitness = folder.resolve("fitness.txt");
		// Earlier runs may have left these files, so they are removed first.
		Files.deleteIfExists(condition);
		Files.deleteIfExists(fitness);

		TestAgent t = new TestAgent("trainingGetUp", 2, "0 mode PLAY_ON", "1 lie back", "1.5 lie up", "2 pose 0 0 0",
				"9 end").runUntil(3);
		// No fitness is written until the condition file answers.
		assertFalse(Files.exists(fitness));
		Files.write(condition, "y\n".getBytes());
		t.runUntil(4);
		// Half a second lying, from 1 s to 1.5 s, gives 1000 - 10000 · 0.5 = -4000.
		assertEquals(1000 - 10000 * 0.5, Double.parseDouble(Files.readAllLines(fitness).get(0)), 0.01);
		assertEquals("y", Files.readAllLines(folder.resolve("fitnessCondition.txt")).get(0));

		Files.delete(fitness);
		t.runUntil(5);
		// The same run is not scored a second time.
		assertFalse(Files.exists(fitness));
		Files.write(condition, "n\n".getBytes());
		t.runUntil(5.1);
		// Answering "n" beams the robot home for the next run.
		assertEquals(HOME_X, t.server.getX(), 1e-4);

	}

	@Test
	public void straightKickLiftsSwingsAndPutsDownTheLeftFoot() throws IOException {
		// The kick is driven directly, one perform and one server step per cycle, bypassing the
		// decision maker.
		TestAgent t = new TestAgent("soccer", 2, "0 mode PLAY_ON");
		KickZMP kick = (KickZMP) t.agent.getBehaviors().get("kickZmp");
		kick.setStraightKick(0.05f, true);
		double maxKneeBend = 0;
		while (!kick.hasStoppedKicking()) {
			kick.perform();
			t.server.step();
			maxKneeBend = Math.max(maxKneeBend, t.joint("RKneePitch") - t.joint("LKneePitch"));
		}
		assertTrue(maxKneeBend > 10);
		// The legs end level again, within 0.5 degrees at the knees.
		assertEquals(t.joint("RKneePitch"), t.joint("LKneePitch"), 0.5);
	}
}
