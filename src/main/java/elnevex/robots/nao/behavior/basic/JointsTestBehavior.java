/*
 * Holds one set of joint targets and writes it to the agent model on every perform call;
 * setJointsTargets swaps in a new set and prints it, and until then a default-constructed set is
 * written.
 */
package elnevex.robots.nao.behavior.basic;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.behavior.basic.Behavior;
import magma.agent.worldmodel.IGlobalMap;

public class JointsTestBehavior extends Behavior {

	JointsTargets jointsTargets = new JointsTargets();
	
	public JointsTestBehavior(IGlobalMap _worldModel,
			IAgentModel _agentModel) {
		super(IBehaviorConstants.JOINTS_TEST, _worldModel, _agentModel);
	}

	public void setJointsTargets(JointsTargets _jointsTargets) {
		jointsTargets = _jointsTargets;
		System.out.println(jointsTargets.toString());
	}
	
	@Override
	public void perform() {
		jointsTargets.writeToAgentModel(agentModel);
	}

}
