/*
 * Runs a ZMP walk test: the first beamHome call returns the home beam and restarts the walk, and
 * every later upright cycle returns the walk with a fixed velocity, printing its odometry. A fall
 * seen in getUp or movement sets the fallen flag, movement returns null while lying, and the first
 * upright cycle afterwards restarts the walk before it is used again.
 */
package magma.agent.decision.simple;

import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMP;

import java.util.Map;

import javax.vecmath.Vector3f;

import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.belief.IBelief;
import magma.agent.belief.IBeliefConstants;

public class OmnidirectionalWalkZMPDecisionMaker extends SoccerElneVexDecisionMaker {

	 private boolean haveBeamed = false;
	 private boolean fallen = false;
	 
	   public OmnidirectionalWalkZMPDecisionMaker(Map<String, IBelief> believes,
			   Map<String, IBehavior> behaviors, int serverVersion) {
			   super(believes, behaviors, serverVersion);
			}
	   
	   @Override
	   protected IBehavior beamHome() {
		   if (haveBeamed)
			   return null;

		   haveBeamed = true;
		   // Restarts the walk together with the single beam, as movement also does after each
		   // fall.
		   IBehavior result = behaviors
				   .get(IBehaviorConstants.BEAM_HOME);
		   ((OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).restart();
		   
		   return result;
	   }
	   
	   /**
	    * True when any of the back, front or side lying beliefs is above 0.5.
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
		   // Marks the fall before delegating, so movement restarts the walk on the next upright
		   // cycle.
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
		   return null;
	   }

	   @Override
	   protected IBehavior movement() {
		   if (hasFallen()) {
			   fallen = true;
			   return null;
		   }
		   
		   
		   if (fallen) {
			   System.out.println("fallen");
			   ((OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).restart();
			   fallen = false;
		   }
		   
		   OmnidirectionalWalkZMP walk = (OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP);
		   // The velocity is set again on every cycle, after any restart, so the walk always runs
		   // with (-1.1, 0, 0).
		   walk.setVelocity(new Vector3f(-1.1f,0f,0f));
		   
		   System.out.println(walk.getOdometry());
		   
		   
		   return walk;
	   }

}
