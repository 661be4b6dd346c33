package magma.agent.worldmodel;

/**
 * Stand-in for the agent framework's players.
 */
public interface IPlayer extends IMoveableObject {

	int getID();

	/** @return the distance to the other player in the ground plane */
	double getDistanceToXY(IPlayer other);

	boolean isLaying();

	boolean isGoalie();
}
