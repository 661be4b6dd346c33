package elnevex.agent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import magma.agent.behavior.IBehavior;
import server.SoccerServer;

/**
 * The agent started as the program starts it, on a scenario given line by line.
 */
public class TestAgent {

	public final SoccerServer server;

	public final ElneVexAgent agent;

	public TestAgent(String decisionMaker, int playerNumber, String... scenario) throws IOException {
		server = new SoccerServer(playerNumber, Arrays.asList(scenario));
		agent = new ElneVexAgent(decisionMaker, server);
	}

	/** Runs cycles until the server's clock reaches the time. */
	public TestAgent runUntil(double time) {
		while (server.getTime() < time - 0.001) {
			agent.cycle();
		}
		return this;
	}

	/** @return the name of the behavior chosen in the last cycle */
	public String chosen() {
		IBehavior behavior = agent.getDecisionMaker().getCurrentBehavior();
		return behavior == null ? null : behavior.getName();
	}

	/** @return what the code printed */
	public static String output(Runnable code) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			code.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString().trim();
	}

	/** @return the angle commanded to the joint for the next cycle */
	public double joint(String name) {
		return server.getCommandedAngle(name);
	}
}
