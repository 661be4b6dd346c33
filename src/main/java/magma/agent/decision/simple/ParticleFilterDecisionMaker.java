package magma.agent.decision.simple;

import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMP;

import java.util.Map;

import javax.vecmath.Vector3f;

import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.belief.IBelief;
import magma.agent.belief.IBeliefConstants;

/**
 * Decision maker that beams home once and then keeps walking forward,
 * restarting the walk after the robot has fallen.
 */
public class ParticleFilterDecisionMaker extends SoccerElneVexDecisionMaker {

  private boolean haveBeamed = false;
  private boolean fallen = false;

  /**
   * The constructor which receives the believes and behaviors access.
   * 
   * @param believes
   *          the map which associate believe names with believe instances
   * @param behaviors
   *          the map which associate behavior names withs behavior instances
   * @param serverVersion
   *          Indicates the server version we are using
   */
  public ParticleFilterDecisionMaker(Map<String, IBelief> believes, Map<String, IBehavior> behaviors, int serverVersion) {
    super(believes, behaviors, serverVersion);
  }

  @Override
  protected IBehavior beamHome() {
    // Beams only on the first call. Every later call returns null, so the decision moves on to the
    // later checks.
    if (haveBeamed) {
      return null;
    }
    haveBeamed = true;
    IBehavior result = behaviors.get(IBehaviorConstants.BEAM_HOME);
    ((OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).restart();
    return result;
  }

  /**
   * All three checks are strict, so a truth value of exactly 0.5 does not count as fallen.
   */
  private boolean hasFallen() {
    return (believes.get(IBeliefConstants.LAY_ON_BACK).getTruthValue() > 0.5f)
        || (believes.get(IBeliefConstants.LAY_ON_FRONT).getTruthValue() > 0.5f) || (believes.get(IBeliefConstants.LAY_ON_SIDE)
        .getTruthValue() > 0.5f);
  }

  @Override
  protected IBehavior getUp() {
    // This only records the fall so that movement() restarts the walk later. The get-up behavior
    // itself is still chosen by the superclass.
    if (hasFallen()) {
      fallen = true;
    }
    return super.getUp();
  }

  @Override
  protected IBehavior waitForGameStart() {

    return null;
  }

  /**
   * This decision maker performs no kick behavior
   * 
   * @return null
   */
  @Override
  protected IBehavior doKickBehavior() {
    return null;
  }

  /**
   * Just walks forward. While the robot lies on the ground no movement is
   * returned; after it has got up again the walk is restarted.
   * 
   * @return the movement behavior that should be performed
   */
  @Override
  protected IBehavior movement() {

    // No movement is returned while the robot lies on the ground.
    if (hasFallen()) {

      fallen = true;

      return null;

    } else if (fallen) {

      // This runs once per fall. The first call after getting up restarts the walk and clears the
      // flag.
      System.out.println("fallen");

      ((OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).restart();

      fallen = false;
    }

    OmnidirectionalWalkZMP walk = (OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP);

    walk.setVelocity(new Vector3f(3, 0, 0));

    return walk;
  }
}
