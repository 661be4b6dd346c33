/*
 * Exercises the soccer decision maker and the get-up training through TestAgent. It covers the
 * priority of decisions, the teammateCloserToBall belief, how often the robot beams, attack kicks
 * and dribbling, defence positioning, the foot-pitch correction during a get-up, the counting of
 * get-up successes, and the training fitness file. Scenarios are built from base lines plus extra
 * lines with scenario, and most checks read the chosen behavior's name, the server pose or the
 * commanded joints.
 */
package magma.agent.decision.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnevex.agent.TestAgent;
import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMP;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Vector3f;

import org.junit.Test;

/**
 * The rules the soccer match and the get-up training rest on, through the agent as the program
 * starts it.
 */
public class SoccerRulesTest {

	/**
	 * Appends the extra lines after the base lines.
	 */
	private static String[] scenario(String[] base, String... more) {
		List<String> lines = new ArrayList<String>(Arrays.asList(base));
		lines.addAll(Arrays.asList(more));
		return lines.toArray(new String[0]);
	}

	/**
	 * Straight-line distance from the robot's true position to (x, y).
	 */
	private static double distance(TestAgent t, double x, double y) {
		return Math.hypot(t.server.getX() - x, t.server.getY() - y);
	}

	@Test
	public void decisionsAreTakenInOrder() throws IOException {
		// At game over only the score decides: "0 score 1 2" gives Loose and "0 score 2 1" gives
		// Win.
		assertEquals("Loose", new TestAgent("soccer", 2, "0 mode GAME_OVER", "0 score 1 2").runUntil(0.04).chosen());
		assertEquals("Win", new TestAgent("soccer", 2, "0 mode GAME_OVER", "0 score 2 1").runUntil(0.04).chosen());

		TestAgent t = new TestAgent("soccer", 2, "0 mode BEFORE_KICK_OFF", "0 lie back").runUntil(0.02);
		// Before kick-off the beam is chosen in the first cycle even while lying, and nothing is
		// chosen in the next cycle.
		assertEquals("beamHomeElneVex", t.chosen());
		assertEquals("none", t.runUntil(0.04).chosen());

		// Lies on its side until 1 s, on its front until 2 s, on its back until 3 s, then upright.
		// Play starts at 5 s near the ball, and at 6 s teammate 3 stands on the ball.
		t = new TestAgent("soccer", 2, "0 mode OPPONENT_KICK_OFF", "0 lie side", "1 lie front", "2 lie back", "3 lie up",
				"5 mode PLAY_ON", "5 pose -11 -4 0", "5 ball -10 -4", "6 teammate 3 -10 -4");
		// Each posture picks its own reaction in turn: side, then front, then back, then none
		// while upright before play, then attack, then defence once the teammate is at the ball.
		assertEquals("moveArmToFallBack", t.runUntil(0.5).chosen());
		assertEquals("getUpFront", t.runUntil(1.5).chosen());
		assertEquals("getUpBack", t.runUntil(3.5).chosen());
		assertEquals("none", t.runUntil(4.5).chosen());
		assertEquals("attackElneVex", t.runUntil(5.5).chosen());
		assertEquals("defendElneVex", t.runUntil(6.5).chosen());
	}

	/** @return whether a teammate is closer to the ball than player 3 at (-1, 0), the ball at (0, 0) */
	private static float teammateCloser(String... others) throws IOException {
		// Player 3 is 1 m from the ball.
		TestAgent t = new TestAgent("soccer", 3, scenario(new String[] { "0 mode PLAY_ON", "0 ball 0 0", "0 pose -1 0 0" },
				others)).runUntil(0.04);
		return t.agent.getBelieves().get("teammateCloserToBall").getTruthValue();
	}

	@Test
	public void closerTeammatesAreRankedWithPenaltiesAndThisPlayersBonus() throws IOException {
		// With no teammate the value is 0. A teammate 0.85 m away ranks first, but one 0.95 m away
		// does not, although it is nearer than 1 m.
		assertEquals(0, teammateCloser(), 0);
		assertEquals(1, teammateCloser("0 teammate 4 0 0.85"), 0);
		assertEquals(0, teammateCloser("0 teammate 4 0 0.95"), 0);
		// A lying teammate, one at (0.5, 0), and one at (0.2, 0.3) with an opponent at (0.1, 2)
		// all rank behind player 3; the same teammate without the opponent ranks first.
		assertEquals(0, teammateCloser("0 teammate 4 0 0.5 lying"), 0);
		assertEquals(1, teammateCloser("0 teammate 4 0.2 0.3"), 0);
		assertEquals(0, teammateCloser("0 teammate 4 0.2 0.3", "0 opponent 5 0.1 2"), 0);
		assertEquals(0, teammateCloser("0 teammate 4 0.5 0"), 0);
	}

	/** @return the belief, evaluated every cycle as in play, at the times */
	private static float[] teammateCloserAt(TestAgent t, double... times) {
		float[] values = new float[times.length];
		for (int i = 0; i < times.length; i++) {
			while (t.server.getTime() < times[i] - 0.001) {
				// The belief is read before each cycle as well, as the decision maker would read
				// it during play.
				t.agent.getBelieves().get("teammateCloserToBall").getTruthValue();
				t.agent.cycle();
			}
			values[i] = t.agent.getBelieves().get("teammateCloserToBall").getTruthValue();
		}
		return values;
	}

	@Test
	public void afterOwnKickOffPlayerSixAttacksAndElevenHoldsBackForTenSeconds() throws IOException {
		String[] kickOff = { "0 mode OWN_KICK_OFF", "0 ball 0 0", "1 mode PLAY_ON" };
		TestAgent eleven = new TestAgent("soccer", 11, scenario(kickOff, "0 pose -0.5 0 0"));
		// Play starts at 1 s. Player 11 reads 1 from then until between 10.9 s and 11.1 s, about
		// ten seconds.
		assertTrue(Arrays.equals(new float[] { 0, 1, 1, 0 }, teammateCloserAt(eleven, 0.5, 5, 10.9, 11.1)));
		// Player 6 lies on its back, so the teammate at the ball ranks first.
		TestAgent six = new TestAgent("soccer", 6, scenario(kickOff, "0 lie back", "0 teammate 2 0 0"));
		// Player 6 gives the opposite values over the same window, because the teammate at the
		// ball outranks it while it lies on its back.
		assertTrue(Arrays.equals(new float[] { 1, 0, 0, 1 }, teammateCloserAt(six, 0.5, 5, 10.9, 11.1)));
	}

	@Test
	public void beamsOncePerBeforeKickOffOrGoalWhenAwayFromHome() throws IOException {
		TestAgent t = new TestAgent("soccer", 2, "0 mode BEFORE_KICK_OFF", "1 mode PLAY_ON", "2 pose 0 0 0",
				"3 mode OPPONENT_GOAL", "4 mode OWN_GOAL", "5 end");
		int beams = 0;
		while (!t.server.hasEnded()) {
			t.agent.cycle();
			beams += "beamHomeElneVex".equals(t.chosen()) ? 1 : 0;
		}
		// Across one before-kick-off, a move away from home at 2 s and two goal modes, the beam is
		// chosen in exactly two cycles.
		assertEquals(2, beams);
	}

	@Test
	public void attackStopsAndKicksOnOwnKickOffAndDribblesInPlay() throws IOException {
		TestAgent t = new TestAgent("soccer", 6, "0 mode BEFORE_KICK_OFF", "0.1 mode OWN_KICK_OFF", "0 ball 0 0");
		OmnidirectionalWalkZMP walk = (OmnidirectionalWalkZMP) t.agent.getBehaviors().get("omnidirectionalWalkZMP");
		boolean stopped = false, swungBack = false;
		int kicks = 0;
		while (t.server.getTime() < 9) {
			t.agent.cycle();
			stopped |= walk.hasStopped();
			// Counts each drop of the hip below -20 degrees once. swungBack keeps the following
			// cycles of the same swing from counting again.
			if (t.joint("LHipPitch") < -20 && !swungBack) {
				kicks++;
				// Every kick must start within 0.15 m of (-0.03, -0.06), just behind the ball.
				assertTrue(distance(t, -0.03, -0.06) < 0.15);
			}
			swungBack = t.joint("LHipPitch") < -20;
		}
		// The walk must have stopped at some point for the kick-off kicks.
		assertTrue(stopped);
		assertTrue(kicks >= 2);

		t = new TestAgent("soccer", 6, "0 mode PLAY_ON", "0 pose -1.2 0 0", "0 ball 1 0").runUntil(6);
		double maxX = t.server.getX(), minHip = 0;
		while (t.server.getTime() < 9) {
			t.agent.cycle();
			maxX = Math.max(maxX, t.server.getX());
			minHip = Math.min(minHip, t.joint("LHipPitch"));
		}
		// In play it passes x = 1.2 without a back swing below -20 degrees, so it dribbles rather
		// than kicks.
		assertTrue(maxX > 1.2);
		assertTrue(minHip > -20);

		// Dribbling with the goal heading 50 degrees to the right: it goes behind the ball again
		// instead of walking on.
		t = new TestAgent("soccer", 6, "0 mode PLAY_ON", "0 pose 0 0 50", "0 ball 0.16 0.19").runUntil(1);
		assertTrue(t.server.getX() < 0.05);
	}

	@Test
	public void defenceMarksANearOpponentOrGoesToTheStrategicSpot() throws IOException {
		// Player 6 starts at the strategic spot (1.15, 0), with teammate 7 at the ball and
		// opponent 9 at (-1, 0.5).
		String[] play = { "0 mode PLAY_ON", "0 pose 1.15 0 0", "0 ball 2.5 0", "0 teammate 7 2.5 0", "0 opponent 9 -1 0.5" };
		// The spot 1 m from the opponent toward the own goal.
		TestAgent t = new TestAgent("soccer", 6, play);
		double before = distance(t, -2, 0.46);
		t.runUntil(8);
		assertEquals("defendElneVex", t.chosen());
		// Within 8 s it closes at least 1.5 m on the marking spot.
		assertTrue(distance(t, -2, 0.46) < before - 1.5);
		// A teammate nearer to that opponent marks it: the strategic spot for the ball, facing the ball.
		t = new TestAgent("soccer", 6, scenario(play, "0 teammate 2 -1.5 0.5")).runUntil(6);
		// The strategic spot is x = 4 · 0.28846154 ≈ 1.15, and the robot stays within 0.3 m of it,
		// heading within 0.2 rad of 0.
		assertTrue(distance(t, 4 * 0.28846154, 0) < 0.3);
		assertEquals(0, t.server.getHeading(), 0.2);
		// Near the spot and facing 60 degrees away from the ball, it turns with short steps.
		t = new TestAgent("soccer", 6, scenario(play, "0 teammate 2 -1.5 0.5", "0 pose 1.05 0 -60"));
		OmnidirectionalWalkZMP walk = (OmnidirectionalWalkZMP) t.agent.getBehaviors().get("omnidirectionalWalkZMP");
		while (t.server.getTime() < 1.5) {
			t.agent.cycle();
			Vector3f step = walk.getCurrentStepVelocity();
			// It starts 0.1 m short of the spot and faces -60 degrees. Every step's horizontal
			// speed must stay below 0.15.
			assertTrue(Math.hypot(step.x, step.y) < 0.15);
		}
	}

	/** @return per cycle, the foot pitches commanded with the pressure less those without */
	private static List<double[]> footPitchCorrection(String feet) throws IOException {
		String[] lying = { "0 mode PLAY_ON", "0 lie back" };
		// The two agents differ only in the extra feet line, so differences in their commands come
		// from it alone.
		TestAgent plain = new TestAgent("soccer", 2, lying), pressed = new TestAgent("soccer", 2, scenario(lying, feet));
		List<double[]> corrections = new ArrayList<double[]>();
		for (int cycle = 0; cycle < 80; cycle++) {
			plain.agent.cycle();
			pressed.agent.cycle();
			corrections.add(new double[] { pressed.joint("LFootPitch") - plain.joint("LFootPitch"),
					pressed.joint("RFootPitch") - plain.joint("RFootPitch") });
		}
		return corrections;
	}

	@Test
	public void getUpLowersFeetOnToesAndRaisesThemOnHeelsFromFrame22() throws IOException {
		// The first frame is held 4 cycles, the others 2: frame 22 starts on cycle 46.
		double[][] expected = { { -0.5, -0.5 }, { 0.5, 0.5 }, { 0, 0 } };
		String[] feet = { "0 feet 25 0.07 25 0.07", "0 feet 25 -0.07 25 -0.07", "0 feet 25 0.07 25 -0.07" };
		for (int i = 0; i < feet.length; i++) {
			List<double[]> corrections = footPitchCorrection(feet[i]);
			for (int cycle = 0; cycle < corrections.size(); cycle++) {
				// Before cycle 46 the feet line changes nothing. Afterwards, both positive second
				// values pitch each foot by -0.5, both negative by +0.5, and mixed values by 0.
				double[] correction = cycle < 46 ? new double[] { 0, 0 } : expected[i];
				assertEquals(correction[0], corrections.get(cycle)[0], 1e-9);
				assertEquals(correction[1], corrections.get(cycle)[1], 1e-9);
			}
		}
	}

	@Test
	public void getUpCountsARunUprightAtItsEndAsASuccess() throws IOException {
		TestAgent t = new TestAgent("soccer", 2, "0 mode PLAY_ON", "0 lie back", "2 lie up");
		// Captures what is printed while lying on the back until 2 s and upright after.
		String printed = TestAgent.output(() -> t.runUntil(3.5));
		// The first report counts a failure; after standing up by the end of the run, the second
		// report counts one success next to it.
		assertTrue(printed.contains("getUpBack failed: 0 successful, 1 failed"));
		assertTrue(printed.contains("getUpBack succeeded: 1 successful, 1 failed"));
	}

	/** @return the fitness written when the optimizer asks for it at 2 s, lying from 1 s on */
	private static double fitness(String lying) throws IOException {
		// Removes an answer left by an earlier run so none is given before 2 s.
		Path folder = Files.createDirectories(Paths.get("/home/trainer/Octave/Optimization"));
		Files.deleteIfExists(folder.resolve("condition.txt"));
		TestAgent t = new TestAgent("trainingGetUp", 2, "0 mode PLAY_ON", "1 lie " + lying).runUntil(2);
		Files.write(folder.resolve("condition.txt"), "y".getBytes());
		// A few 20 ms cycles after the answer are enough for the fitness to be written.
		t.runUntil(2.1);
		return Double.parseDouble(Files.readAllLines(folder.resolve("fitness.txt")).get(0));
	}

	@Test
	public void trainingFitnessWeighsTheTimeLyingAndPenalisesTheFinalPosture() throws IOException {
		// 51 cycles of 20 ms lying, from 1 s to 2 s
		assertEquals(1000 - 10000 * 1.02 - 500, fitness("back"), 0.5);
		// Lying on the front costs 700 more, against 500 for the back.
		assertEquals(1000 - 10000 * 1.02 - 700, fitness("front"), 0.5);
		// Lying on the side adds no posture penalty.
		assertEquals(1000 - 10000 * 1.02, fitness("side"), 0.5);
	}
}
