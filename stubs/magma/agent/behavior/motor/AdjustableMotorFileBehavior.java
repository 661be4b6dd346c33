package magma.agent.behavior.motor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.agentmodel.IBodyModel;
import magma.agent.behavior.basic.Behavior;
import magma.agent.behavior.basic.BehaviorParameter;
import magma.agent.worldmodel.IGlobalMap;

/**
 * Stand-in for the agent framework's motor file behavior. The motor file is plain text: lines
 * starting with '#' are comments, the first other line names the joints, and every following line
 * is one frame of angles in degrees for those joints. perform() sends one frame; each frame is held
 * for slowDown cycles, the first one for startSlowDown cycles. The behavior has finished once the
 * last frame has been sent; performing it again starts a new run.
 */
public class AdjustableMotorFileBehavior extends Behavior {

	private final String[] joints;

	private final List<double[]> frames = new ArrayList<double[]>();

	private final int slowDown;

	private final int startSlowDown;

	private int frame;

	private int cyclesInFrame;

	private int successes;

	private int failures;

	public AdjustableMotorFileBehavior(String name, IGlobalMap worldModel, IAgentModel agentModel,
			BehaviorParameter params, String filepath, int slowDown, int startSlowDown) throws IOException {
		super(name, worldModel, agentModel);
		this.slowDown = slowDown;
		this.startSlowDown = startSlowDown;
		String[] names = null;
		for (String line : Files.readAllLines(Paths.get(filepath))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] tokens = line.split("\\s+");
			if (names == null) {
				names = tokens;
				continue;
			}
			double[] angles = new double[tokens.length];
			for (int i = 0; i < tokens.length; i++) {
				angles[i] = Double.parseDouble(tokens[i]);
			}
			frames.add(angles);
		}
		joints = names;
		frame = frames.size();
	}

	@Override
	public void perform() {
		if (frame >= frames.size()) {
			frame = 0;
		}

		double[] angles = frames.get(frame);
		for (int i = 0; i < joints.length; i++) {
			agentModel.getWriteableHJ(joints[i]).performAxisPosition(angles[i]);
		}
		pastPerform(agentModel.getFutureBodyModel(), frame);

		cyclesInFrame++;
		if (cyclesInFrame >= (frame == 0 ? startSlowDown : slowDown)) {
			frame++;
			cyclesInFrame = 0;
		}
	}

	/**
	 * Hook called after each frame has been sent.
	 * 
	 * @param body the body model that will be sent
	 * @param realStep the index of the frame sent
	 */
	protected void pastPerform(IBodyModel body, int realStep) {
	}

	/**
	 * @return true once the last frame of the run has been sent
	 */
	@Override
	public boolean isFinished() {
		return frame >= frames.size();
	}

	/**
	 * Counts a finished run as successful or failed and prints the counts.
	 */
	protected void statisticsEnd(boolean success) {
		if (success) {
			successes++;
		} else {
			failures++;
		}
		System.out.println(getName() + " " + (success ? "succeeded" : "failed") + ": " + successes + " successful, "
				+ failures + " failed");
	}
}
