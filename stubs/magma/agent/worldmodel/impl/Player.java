/*
 * Adds a fixed id and lying and goalie flags to a position.
 */
package magma.agent.worldmodel.impl;

import magma.agent.worldmodel.IPlayer;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Stand-in for the agent framework's players: id, position, lying and goalie flags.
 */
public class Player extends MoveableObject implements IPlayer {

	private final int id;

	private final boolean laying;

	private final boolean goalie;

	public Player(int id, Vector3D position, boolean laying, boolean goalie) {
		super(position);
		this.id = id;
		this.laying = laying;
		this.goalie = goalie;
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public double getDistanceToXY(IPlayer other) {
		return getDistanceToXY(other.getPosition());
	}

	@Override
	public boolean isLaying() {
		return laying;
	}

	@Override
	public boolean isGoalie() {
		return goalie;
	}
}
