/*
 * Runs a single pendulum kick test: after one home beam, doKickBehavior sets the kick parameters
 * on its first call and then returns the kick behavior on every cycle the robot is upright. A
 * fall, seen either in getUp or in doKickBehavior, sets the fallen flag; the first upright cycle
 * after it restarts the ZMP walk and clears the flag before the kick is returned again.
 */
package magma.agent.decision.simple;

import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMP;
import elnevex.robots.nao.behavior.movement.KickZMPPendulum;

import java.util.Map;

import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.belief.IBelief;
import magma.agent.belief.IBeliefConstants;

public class KickZMPDecisionMaker extends SoccerElneVexDecisionMaker {

	 private boolean haveBeamed = false;
	 private boolean fallen = false;
	 private boolean firstTime = true;
	 
	   public KickZMPDecisionMaker(Map<String, IBelief> believes,
			   Map<String, IBehavior> behaviors, int serverVersion) {
			   super(believes, behaviors, serverVersion);
			}
	   
	   @Override
	   protected IBehavior beamHome() {
		   if (haveBeamed)
			   return null;

		   haveBeamed = true;
		   return behaviors.get(IBehaviorConstants.BEAM_HOME);
	   }
	   
	   /**
	    * Counts as fallen when any of the back, front or side lying beliefs is above 0.5.
	    */
	   private boolean hasFallen() {
			if (believes.get(IBeliefConstants.LAY_ON_BACK)
					.getTruthValue() > 0.5f
					|| believes.get(IBeliefConstants.LAY_ON_FRONT).getTruthValue() > 0.5f
					|| believes.get(IBeliefConstants.LAY_ON_SIDE).getTruthValue() > 0.5f)
				return true;
			else
				return false;
		}

	   @Override
	   protected IBehavior getReady() {
		   return null;
	   }
	   
	   @Override
	   protected IBehavior getUp() {
		   // Records the fall before delegating, so doKickBehavior restarts the walk on the next
		   // upright cycle.
		   if (hasFallen())
			   fallen = true;

		   return super.getUp();
	   }   
	   
	   @Override
	   protected IBehavior waitForGameStart() {
		   return null;
	   }

	   @Override
	   protected IBehavior doKickBehavior() {
		   // Kick speed and flag are set only once, on the first call.
		   if (firstTime) {
			   firstTime = false;
			   KickZMPPendulum kickZMP = (KickZMPPendulum) behaviors.get(IBehaviorConstants.KICK_ZMP_PENDULUM);
			   kickZMP.setPendulumKickFromSpeed(5.0f, true);
		   }
		   
		   if (hasFallen()) {
			   fallen = true;
			   // No kick behavior is returned while the robot is lying.
			   return null;
		   }
		   
		   if (fallen) {
			   System.out.println("fallen");
			   ((OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).restart();
			   fallen = false;
		   }
		   
		   return behaviors.get(IBehaviorConstants.KICK_ZMP_PENDULUM);
	   }

	   @Override
	   protected IBehavior movement() {
		   return null;
	   }

}
