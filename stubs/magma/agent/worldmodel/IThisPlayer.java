package magma.agent.worldmodel;

import javax.vecmath.Matrix3d;

import magma.util.geometry.Angle;

/**
 * Stand-in for the agent framework's view of this player.
 */
public interface IThisPlayer extends IPlayer {

	/** @return the torso orientation in global coordinates */
	Matrix3d getOrientation();

	/** @return the heading in the ground plane */
	Angle getHorizontalAngle();
}
