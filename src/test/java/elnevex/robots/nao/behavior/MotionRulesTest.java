/*
 * Drives the walk and the pendulum kick directly, with no decision maker. Each cycle is one
 * perform followed by one server step. The tests check the walk's stop-and-restart rule, the
 * timing of the kick's phases, and the mirroring and amplitude forms of the kick, using the
 * commanded joint angles and the server pose.
 */
package elnevex.robots.nao.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import elnevex.agent.TestAgent;
import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMP;
import elnevex.robots.nao.behavior.movement.KickZMPPendulum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3f;

import magma.agent.behavior.IBehavior;

import org.junit.Test;

/**
 * The walk's stop sequence and the order of the pendulum kick's phases.
 */
public class MotionRulesTest {

	/**
	 * perform comes first, so the step carries out the commands just issued.
	 */
	private static void cycle(TestAgent t, IBehavior behavior) {
		behavior.perform();
		t.server.step();
	}

	@Test
	public void walkStopsAfterTwoStepsAtZeroVelocityAndRestarts() throws IOException {
		TestAgent t = new TestAgent("walk", 2, "0 mode PLAY_ON");
		OmnidirectionalWalkZMP walk = (OmnidirectionalWalkZMP) t.agent.getBehaviors().get("omnidirectionalWalkZMP");
		walk.setVelocity(new Vector3f(0.5f, 0, 0));
		for (int i = 0; i < 100; i++) {
			cycle(t, walk);
		}
		// After 100 cycles the step velocity has reached the requested 0.5.
		assertEquals(0.5f, walk.getCurrentStepVelocity().x, 1e-6);

		walk.requestStop();
		int cycles = 0;
		while (!walk.hasStopped()) {
			cycle(t, walk);
			cycles++;
			// From the fifth cycle after the stop request until the walk reports stopped, the
			// forward step velocity must be exactly 0.
			if (cycles > 4 && !walk.hasStopped()) {
				assertEquals(0, walk.getCurrentStepVelocity().x, 0);
			}
		}
		// three step changes, 4 cycles (0.08 s) apart: two zero-velocity steps, then stopped
		assertTrue(cycles > 8 && cycles <= 12);
		double x = t.server.getX();
		for (int i = 0; i < 20; i++) {
			cycle(t, walk);
		}
		// Once stopped, 20 further performs leave the robot's x unchanged.
		assertEquals(x, t.server.getX(), 1e-6);

		// restart clears the stopped flag; the walk then resumes at the velocity set before.
		walk.restart();
		assertFalse(walk.hasStopped());
		for (int i = 0; i < 100; i++) {
			cycle(t, walk);
		}
		assertTrue(t.server.getX() > x + 0.1);
	}

	@Test
	public void kickLiftsSwingsBackKicksAndPutsDownInTwoSeconds() throws IOException {
		TestAgent t = new TestAgent("kick", 2, "0 mode PLAY_ON");
		KickZMPPendulum kick = (KickZMPPendulum) t.agent.getBehaviors().get("kickZMPPendulum");
		// Each sample holds the time, the right knee pitch minus the left, and the left hip pitch.
		kick.setPendulumKickFromSpeed(5, true);
		List<double[]> timeLiftHip = new ArrayList<double[]>();
		while (!kick.hasStoppedKicking()) {
			cycle(t, kick);
			timeLiftHip.add(new double[] { t.server.getTime(), t.joint("RKneePitch") - t.joint("LKneePitch"),
					t.joint("LHipPitch") });
		}
		// The kick takes 2 s once the joints have eased into its start pose.
		double ready = t.server.getTime() - 2.0;
		// Easing into the start pose must take under 0.3 s.
		assertTrue(ready > 0 && ready < 0.3);
		// lifted stays -1 until the knee difference first exceeds 10 degrees.
		double lifted = -1, back = 0, forward = 0, minHip = 0, maxHip = 0;
		for (double[] sample : timeLiftHip) {
			if (lifted < 0 && sample[1] > 10) {
				lifted = sample[0];
			}
			if (sample[2] < minHip) {
				minHip = sample[2];
				back = sample[0];
			}
			if (sample[2] > maxHip) {
				maxHip = sample[2];
				forward = sample[0];
			}
		}
		// Phases: ZMP to the support foot 0.2 s, lift 0.3 s, swing back 0.3 s, kick 0.4 s, back to
		// neutral 0.3 s, put down 0.3 s, ZMP back 0.2 s.
		assertTrue(ready + 0.2 < lifted && lifted <= ready + 0.5);
		// The lowest hip pitch falls in the swing-back window. For example, with ready = 0.1 it
		// must come between 0.6 s and 0.9 s.
		assertTrue(ready + 0.5 < back && back <= ready + 0.8);
		// The highest hip pitch falls in the kick window, 0.8 s to 1.2 s after ready.
		assertTrue(ready + 0.8 < forward && forward <= ready + 1.2);
		// The last sample has both knees level again, within 0.5.
		assertEquals(0, timeLiftHip.get(timeLiftHip.size() - 1)[1], 0.5);
	}

	@Test
	public void aRightLegKickMirrorsALeftOneAndAnAmplitudeKicksAsItsSpeed() throws IOException {
		// Three independent agents are stepped in lockstep, so their samples line up cycle by
		// cycle.
		TestAgent left = new TestAgent("kick", 2, "0 mode PLAY_ON"), right = new TestAgent("kick", 2, "0 mode PLAY_ON"),
				byAmplitude = new TestAgent("kick", 2, "0 mode PLAY_ON");
		KickZMPPendulum leftKick = (KickZMPPendulum) left.agent.getBehaviors().get("kickZMPPendulum");
		KickZMPPendulum rightKick = (KickZMPPendulum) right.agent.getBehaviors().get("kickZMPPendulum");
		KickZMPPendulum amplitudeKick = (KickZMPPendulum) byAmplitude.agent.getBehaviors().get("kickZMPPendulum");
		// 7 rad/s over half the 0.4 s kick swings 1.4 rad, past the bent knee's angle.
		leftKick.setPendulumKickFromSpeed(7, true);
		// The same speed with the right leg as the kicking leg.
		rightKick.setPendulumKickFromSpeed(7, false);
		amplitudeKick.setPendulumKick(1.4f, true);
		while (!leftKick.hasStoppedKicking()) {
			cycle(left, leftKick);
			cycle(right, rightKick);
			cycle(byAmplitude, amplitudeKick);
			// Each pair compares a left-kick joint with its mirror in the right kick. The last
			// pair checks the left kick's right foot pitch against the right kick's left foot
			// pitch.
			for (String[] mirrored : new String[][] { { "LHipPitch", "RHipPitch" }, { "LKneePitch", "RKneePitch" },
					{ "LFootPitch", "RFootPitch" }, { "RFootPitch", "LFootPitch" } }) {
				assertEquals(left.joint(mirrored[0]), right.joint(mirrored[1]), 0.5);
				// A kick given by amplitude must match one given by speed within 1e-3.
				assertEquals(left.joint(mirrored[0]), byAmplitude.joint(mirrored[0]), 1e-3);
			}
		}
	}
}
