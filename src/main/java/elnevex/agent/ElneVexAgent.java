/*
 * Builds one simulated agent and runs it. The constructor creates a particle-filter world model
 * over the server and registers walk, kick, navigation, attack, defence, joint-test, beam and
 * get-up behaviors, plus beliefs, in two maps keyed by name. It then hands both maps to the one
 * decision maker chosen by name. main reads the player number and scenario file into a
 * SoccerServer and calls cycle repeatedly. Each cycle updates the world model, lets the decision
 * maker decide, prints the true pose, the believed pose and the commanded hip and knee angles, and
 * steps the server.
 */
package elnevex.agent;

import elnevex.agent.behavior.basic.BeamHomeElneVex;
import elnevex.agent.belief.impl.BeamTimeElneVex;
import elnevex.robots.nao.behavior.basic.InverseKinematics;
import elnevex.robots.nao.behavior.basic.JointsTestBehavior;
import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMP;
import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMPParams;
import elnevex.robots.nao.behavior.basic.RobotPhysicalParameters;
import elnevex.robots.nao.behavior.complex.AttackElneVex;
import elnevex.robots.nao.behavior.complex.DefendElneVex;
import elnevex.robots.nao.behavior.complex.NavigateToPosition;
import elnevex.robots.nao.behavior.movement.KickZMP;
import elnevex.robots.nao.behavior.movement.KickZMPParams;
import elnevex.robots.nao.behavior.movement.KickZMPPendulum;
import elnevex.robots.nao.behavior.movement.KickZMPPendulumParams;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import magma.agent.agentmodel.impl.AgentModel;
import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.behavior.basic.BehaviorParameter;
import magma.agent.behavior.basic.StandInBehavior;
import magma.agent.behavior.motor.FallBackBehavior;
import magma.agent.belief.IBelief;
import magma.agent.belief.impl.Belief;
import magma.agent.belief.impl.StandInBelief;
import magma.agent.belief.impl.TeammateCloserToBall;
import magma.agent.decision.simple.DecisionMakerBase;
import magma.agent.decision.simple.ElneVexTrainingGetUpDecisionMaker;
import magma.agent.decision.simple.JointsTestDecisionMaker;
import magma.agent.decision.simple.KickZMPDecisionMaker;
import magma.agent.decision.simple.OmnidirectionalWalkZMPDecisionMaker;
import magma.agent.decision.simple.ParticleFilterDecisionMaker;
import magma.agent.decision.simple.SoccerElneVexDecisionMaker;
import magma.agent.worldmodel.impl.GlobalMap;
import magma.agent.worldmodel.localizer.impl.LocalizerConstants;
import magma.agent.worldmodel.localizer.impl.LocalizerParticleFilter;
import magma.agent.worldmodel.localizer.impl.LocalizerState;
import server.SoccerServer;

/**
 * Starts the agent: creates its behaviors, beliefs, localizer and the chosen decision maker, joins
 * them to the simulation server and decides once per 20 ms cycle until the scenario ends.
 * <p>
 * Usage: ElneVexAgent soccer|walk|kick|particleFilter|jointsTest|trainingGetUp player-number
 * scenario-file
 */
public class ElneVexAgent {

	/** The get-up motor file, read from the working directory. */
	public static final String GET_UP_BACK_FILE = "getUpBack.mot";

	/**
	 * Passed unchanged to whichever decision maker createDecisionMaker builds.
	 */
	private static final int SERVER_VERSION = 0;

	private final SoccerServer server;

	private final GlobalMap worldModel;

	private final Map<String, IBehavior> behaviors = new HashMap<String, IBehavior>();

	private final Map<String, IBelief> believes = new HashMap<String, IBelief>();

	private final DecisionMakerBase decisionMaker;

	/**
	 * The order of steps matters: the maps are filled first and the decision maker is built last,
	 * because it receives both maps.
	 */
	public ElneVexAgent(String decisionMakerName, SoccerServer server) throws IOException {
		this.server = server;
		AgentModel agentModel = new AgentModel(server);
		// Localization starts from the state (0, 0, 0). The behaviors below all read this same
		// world model.
		worldModel = new GlobalMap(server, new LocalizerParticleFilter(new LocalizerState(0, 0, 0),
				new LocalizerConstants(100, 0.04, 0.01)));

		// One set of physical parameters and one InverseKinematics instance are shared by the walk
		// and both kicks.
		RobotPhysicalParameters physicalParams = RobotPhysicalParameters.getNaoPhysicalParameters();
		InverseKinematics inverseKinematics = new InverseKinematics(physicalParams);
		add(new OmnidirectionalWalkZMP(worldModel, agentModel, OmnidirectionalWalkZMPParams.getDefaultParams(),
				physicalParams, inverseKinematics));
		add(new KickZMP(worldModel, agentModel, KickZMPParams.getDefaultParams(), physicalParams, inverseKinematics));
		add(new KickZMPPendulum(worldModel, agentModel, KickZMPPendulumParams.getDefaultParams(), physicalParams,
				inverseKinematics));
		// Navigation, attack and defence receive the behaviors map itself while it is still being
		// filled, not a snapshot of it.
		add(new NavigateToPosition(worldModel, agentModel, behaviors));
		add(new AttackElneVex(worldModel, agentModel, behaviors));
		add(new DefendElneVex(worldModel, agentModel, behaviors));
		add(new JointsTestBehavior(worldModel, agentModel));
		// The same beam instance is reachable under its own name, BEAM_HOME and BEAM_TRAINING, so
		// a lookup by any of the three keys returns one object with one state.
		BeamHomeElneVex beamHome = new BeamHomeElneVex(worldModel, agentModel);
		add(beamHome);
		behaviors.put(IBehaviorConstants.BEAM_HOME, beamHome);
		behaviors.put(IBehaviorConstants.BEAM_TRAINING, beamHome);
		// The back get-up motion is loaded from GET_UP_BACK_FILE, which is read from the working
		// directory.
		add(new FallBackBehavior(IBehaviorConstants.GET_UP_BACK, worldModel, agentModel, new BehaviorParameter(), GET_UP_BACK_FILE, 2, 4));
		behaviors.putAll(StandInBehavior.createAll(worldModel, agentModel));

		add(new BeamTimeElneVex(agentModel, worldModel));
		add(new TeammateCloserToBall(agentModel, worldModel));
		believes.putAll(StandInBelief.createAll(agentModel, worldModel));

		// An unknown name throws here, so construction fails before any cycle runs.
		decisionMaker = createDecisionMaker(decisionMakerName);
	}

	/**
	 * If a second behavior has the same name as an earlier one, it replaces the earlier one.
	 */
	private void add(IBehavior behavior) {
		behaviors.put(behavior.getName(), behavior);
	}

	private void add(Belief belief) {
		believes.put(belief.getName(), belief);
	}

	/**
	 * Maps each of the six command-line names to a decision maker. All of them share the belief
	 * and behavior maps and SERVER_VERSION.
	 */
	private DecisionMakerBase createDecisionMaker(String name) {
		switch (name) {
		case "soccer":
			return new SoccerElneVexDecisionMaker(believes, behaviors, SERVER_VERSION);
		case "walk":
			return new OmnidirectionalWalkZMPDecisionMaker(believes, behaviors, SERVER_VERSION);
		case "kick":
			return new KickZMPDecisionMaker(believes, behaviors, SERVER_VERSION);
		case "particleFilter":
			return new ParticleFilterDecisionMaker(believes, behaviors, SERVER_VERSION);
		case "jointsTest":
			return new JointsTestDecisionMaker(believes, behaviors, SERVER_VERSION);
		case "trainingGetUp":
			return new ElneVexTrainingGetUpDecisionMaker(believes, behaviors, SERVER_VERSION);
		default:
			throw new IllegalArgumentException("unknown decision maker: " + name);
		}
	}

	/**
	 * One cycle: localize from what is perceived, decide and perform, print, and let the server
	 * go on to the next cycle.
	 */
	public void cycle() {
		// The world model is updated first so the decision uses this cycle's perception. The
		// server is stepped last, so the angles printed are the ones commanded for the next step.
		worldModel.update();
		decisionMaker.decide();
		// This can be null, for example before anything has been chosen; the print then shows "-".
		IBehavior chosen = decisionMaker.getCurrentBehavior();
		// The true heading comes from the server in radians. The believed heading is the world
		// model's horizontal angle. Both are printed in degrees next to the positions.
		System.out.println(String.format(
				"%.2f %s %s true=(%.2f, %.2f, %.0f) believed=(%.2f, %.2f, %.0f) hip/knee L=(%.1f, %.1f) R=(%.1f, %.1f)",
				server.getTime(), server.getGameState(), chosen == null ? "-" : chosen.getName(), server.getX(),
				server.getY(), Math.toDegrees(server.getHeading()), worldModel.getThisPlayer().getPosition().getX(),
				worldModel.getThisPlayer().getPosition().getY(),
				Math.toDegrees(worldModel.getThisPlayer().getHorizontalAngle().radians()),
				server.getCommandedAngle("LHipPitch"), server.getCommandedAngle("LKneePitch"),
				server.getCommandedAngle("RHipPitch"), server.getCommandedAngle("RKneePitch")));
		// Advances the server clock one cycle. In the tests each step is 0.02 s.
		server.step();
	}

	/**
	 * Returns the live world model that cycle updates.
	 */
	public GlobalMap getWorldModel() {
		return worldModel;
	}

	/**
	 * Returns the map itself; changes to it reach the decision maker and the complex behaviors.
	 */
	public Map<String, IBehavior> getBehaviors() {
		return behaviors;
	}

	/**
	 * Returns the map itself, as shared with the decision maker.
	 */
	public Map<String, IBelief> getBelieves() {
		return believes;
	}

	/**
	 * Returns the decision maker chosen at construction.
	 */
	public DecisionMakerBase getDecisionMaker() {
		return decisionMaker;
	}

	public static void main(String[] args) throws IOException {
		// Any argument count other than three prints the usage and exits with status 2.
		if (args.length != 3) {
			System.err.println("usage: ElneVexAgent soccer|walk|kick|particleFilter|jointsTest|trainingGetUp"
					+ " player-number scenario-file");
			System.exit(2);
		}
		// A non-numeric player number throws NumberFormatException. An unreadable scenario file
		// throws IOException out of main.
		SoccerServer server = new SoccerServer(Integer.parseInt(args[1]), Files.readAllLines(Paths.get(args[2])));
		ElneVexAgent agent = new ElneVexAgent(args[0], server);
		// The joints test runs until its window is closed. It and the training, which an outside
		// optimizer follows, run in real time.
		boolean jointsTest = args[0].equals("jointsTest");
		server.setPaced(jointsTest || args[0].equals("trainingGetUp"));
		// In every mode except the joints test, the loop ends at the first check after the server
		// reports the scenario has ended.
		while (jointsTest || !server.hasEnded()) {
			agent.cycle();
		}
	}
}
