/*
 * Keeps a settable position; distances use x and y only.
 */
package magma.agent.worldmodel.impl;

import magma.agent.worldmodel.IMoveableObject;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Stand-in for the agent framework's objects on the field: a position.
 */
public class MoveableObject implements IMoveableObject {

	protected Vector3D position;

	public MoveableObject(Vector3D position) {
		this.position = position;
	}

	@Override
	public Vector3D getPosition() {
		return position;
	}

	public void setPosition(Vector3D position) {
		this.position = position;
	}

	@Override
	public double getDistanceToXY(Vector3D point) {
		return Math.hypot(point.getX() - position.getX(), point.getY() - position.getY());
	}
}
