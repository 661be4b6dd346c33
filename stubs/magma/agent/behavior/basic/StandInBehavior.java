package magma.agent.behavior.basic;

import java.util.HashMap;
import java.util.Map;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.worldmodel.IGlobalMap;

/**
 * Stand-in for the agent framework's behaviors that the decision makers only look up by name:
 * "none", "Win", "Loose", "getUpFront" and "moveArmToFallBack" do nothing, "FocusBall" turns the
 * head to the ball.
 */
public class StandInBehavior extends Behavior {

	public StandInBehavior(String name, IGlobalMap worldModel, IAgentModel agentModel) {
		super(name, worldModel, agentModel);
	}

	public static Map<String, IBehavior> createAll(IGlobalMap worldModel, IAgentModel agentModel) {
		Map<String, IBehavior> behaviors = new HashMap<String, IBehavior>();
		for (String name : new String[] { IBehaviorConstants.NONE, IBehaviorConstants.WIN, IBehaviorConstants.LOOSE,
				IBehaviorConstants.GET_UP_FRONT, IBehaviorConstants.MOVE_ARM_TO_FALL_BACK }) {
			behaviors.put(name, new StandInBehavior(name, worldModel, agentModel));
		}
		behaviors.put(IBehaviorConstants.FOCUS_BALL, new FocusBall(worldModel, agentModel));
		return behaviors;
	}

	@Override
	public void perform() {
	}

	/**
	 * Turns the head yaw toward the ball, within the joint's range of +-119.5 degrees.
	 */
	private static class FocusBall extends Behavior {

		FocusBall(IGlobalMap worldModel, IAgentModel agentModel) {
			super(IBehaviorConstants.FOCUS_BALL, worldModel, agentModel);
		}

		@Override
		public void perform() {
			double dx = worldModel.getBall().getPosition().getX() - worldModel.getThisPlayer().getPosition().getX();
			double dy = worldModel.getBall().getPosition().getY() - worldModel.getThisPlayer().getPosition().getY();
			double yaw = Math.atan2(dy, dx) - worldModel.getThisPlayer().getHorizontalAngle().radians();
			yaw = Math.toDegrees(Math.atan2(Math.sin(yaw), Math.cos(yaw)));
			agentModel.getWriteableHJ("HeadYaw").performAxisPosition(Math.max(-119.5, Math.min(119.5, yaw)));
		}
	}
}
