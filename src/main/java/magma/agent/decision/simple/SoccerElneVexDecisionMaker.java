package magma.agent.decision.simple;

import elnevex.robots.nao.behavior.basic.OmnidirectionalWalkZMP;

import java.util.Map;

import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.belief.IBelief;
import magma.agent.belief.IBeliefConstants;

/**
 * The SoccerElneVexDecisionMaker contains the game logic which decides what
 * have to be done at each instant of time.
 */
public class SoccerElneVexDecisionMaker extends DecisionMakerBase {

  protected int              serverVersion;

  private boolean            fallen   = false;

  /**
   * The constructor which receives the believe and behaviors access.
   * 
   * @param believes
   *          the map which associate believe names with believe instances
   * @param behaviors
   *          the map which associate behavior names withs behavior instances
   * @param serverVersion
   *          Indicates the server version we are using
   */
  public SoccerElneVexDecisionMaker(Map<String, IBelief> believes,
      Map<String, IBehavior> behaviors, int serverVersion) {
    super(believes, behaviors);
    this.serverVersion = serverVersion;
  }

  /**
   * Keeps focusing the ball and then checks the believes in a fixed order to
   * decide the behavior that has to be done. Order of the evaluation is:
   * <ul>
   * <li>Celebrate a win or react to a loss when the game is over</li>
   * <li>Beam home if it is time to do so</li>
   * <li>Wait for game to start</li>
   * <li>Get up if it has fallen</li>
   * <li>Get ready</li>
   * <li>Wait if it is the opponent's kick off</li>
   * <li>Perform a kick behavior if is the turn to do so</li>
   * <li>For other actions, move</li>
   * </ul>
   * 
   * @return the behavior that has to be done
   */
  @Override
  public IBehavior decideSoccer() {
    // FocusBall runs on every cycle, before and regardless of the behavior chosen below.
    IBehavior focusBehavior = behaviors.get(IBehaviorConstants.FOCUS_BALL);
    focusBehavior.perform();
    IBehavior result = super.decideSoccer();
    if (result != null) {
      return result;
    }
    // The checks below run in order, and the first non-null result wins. winOrLoose must come
    // before waitForGameStart because both act while gameRunning is below 0.5, and
    // waitForGameStart always returns a behavior in that case.
    result = winOrLoose();
    if (result != null) {
      return result;
    }
    result = beamHome();
    if (result != null) {
      return result;
    }
    result = waitForGameStart();
    if (result != null) {
      return result;
    }
    // This is reached only while the game runs, because waitForGameStart ends the chain otherwise.
    result = getUp();
    if (result != null) {
      // Remembered so that the next movement() call restarts the walk.
      fallen = true;
      return result;
    }
    result = getReady();
    if (result != null) {
      return result;
    }
    result = waitForOpponentActions();
    if (result != null) {
      return result;
    }
    result = doKickBehavior();
    if (result != null) {
      return result;
    }
    IBehavior toExecute = movement();
    if (toExecute != null) {
      return toExecute;
    }
    // "none" is the fallback when movement() returns nothing.
    return behaviors.get(IBehaviorConstants.NONE);
  }

  /**
   * This restarts the walk on every call while the beam-time belief holds, not just once.
   */
  protected IBehavior beamHome() {
    IBelief beamTime = believes.get(IBeliefConstants.BEAM_TIME_ELNEVEX);
    if (beamTime.getTruthValue() > 0.5) {
      ((OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).restart();
      return behaviors.get(IBehaviorConstants.BEAM_HOME_ELNEVEX);
    }
    return null;
  }

  protected IBehavior winOrLoose() {
    IBelief gameRunning = believes.get(IBeliefConstants.GAME_RUNNING);
    // Win is checked before Loose. Nothing is returned while the game runs or when neither belief
    // is above 0.5.
    if (gameRunning.getTruthValue() < 0.5) {
      if (believes.get(IBeliefConstants.WIN).getTruthValue() > 0.5) {
        return behaviors.get(IBehaviorConstants.WIN);
      }
      else if (believes.get(IBeliefConstants.LOOSE).getTruthValue() > 0.5) { return behaviors.get(IBehaviorConstants.LOOSE); }
    }
    return null;
  }

  protected IBehavior waitForGameStart() {
    IBelief gameRunning = believes.get(IBeliefConstants.GAME_RUNNING);
    // A truth value of exactly 0.5 counts as running here, while the other checks require strictly
    // more than 0.5.
    if (gameRunning.getTruthValue() < 0.5) {
      return behaviors.get(IBehaviorConstants.NONE);
    }
    return null;
  }

  protected IBehavior waitForOpponentActions() {
    IBelief opponentKickOff = believes.get(IBeliefConstants.OPPONENT_KICK_OFF);
    if (opponentKickOff.getTruthValue() > 0.5) { return behaviors.get(IBehaviorConstants.NONE); }
    return null;
  }

  /**
   * Priority is back, then front, then side. A side fall returns moveArmToFallBack instead of a
   * get-up behavior.
   */
  protected IBehavior getUp() {
    IBelief onBack = believes.get(IBeliefConstants.LAY_ON_BACK);
    if (onBack.getTruthValue() > 0.5) {
      return behaviors.get(IBehaviorConstants.GET_UP_BACK);
    }
    IBelief onFront = believes.get(IBeliefConstants.LAY_ON_FRONT);
    if (onFront.getTruthValue() > 0.5) {
      return behaviors.get(IBehaviorConstants.GET_UP_FRONT);
    }
    IBelief onSide = believes.get(IBeliefConstants.LAY_ON_SIDE);
    if (onSide.getTruthValue() > 0.5) {
      return behaviors.get(IBehaviorConstants.MOVE_ARM_TO_FALL_BACK);
    }
    return null;
  }

  protected IBehavior getReady() {
    return null;
  }

  protected IBehavior doKickBehavior() {
    return null;
  }

  /**
   * Restarts the walk if the robot has fallen before. Then attacks unless a
   * teammate is closer to the ball, in which case the robot defends.
   * 
   * @return the movement behavior that should be performed
   */
  protected IBehavior movement() {
    // The walk is restarted only once after a fall, then the flag is cleared.
    if (fallen) {
      fallen = false;
      ((OmnidirectionalWalkZMP) behaviors.get(IBehaviorConstants.OMNIDIRECTIONAL_WALK_ZMP)).restart();
    }
    // A truth value of exactly 0.5 leads to defending.
    if (believes.get(IBeliefConstants.TEAMMATE_CLOSER_TO_BALL).getTruthValue() < 0.5f) {
      return behaviors.get(IBehaviorConstants.ATTACK_ELNEVEX);
    }
    return behaviors.get(IBehaviorConstants.DEFEND_ELNEVEX);
  }

  public int getServerVersion() {

    return serverVersion;

  }

  
}
