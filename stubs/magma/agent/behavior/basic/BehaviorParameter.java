package magma.agent.behavior.basic;

/**
 * Stand-in for the agent framework's behavior parameter wrapper. The project only hands it
 * through, so it carries nothing.
 */
public class BehaviorParameter {
}
