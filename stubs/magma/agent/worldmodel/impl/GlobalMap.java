package magma.agent.worldmodel.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.vecmath.Matrix3d;

import magma.agent.worldmodel.GameState;
import magma.agent.worldmodel.IGlobalMap;
import magma.agent.worldmodel.IMoveableObject;
import magma.agent.worldmodel.IPlayer;
import magma.agent.worldmodel.IThisPlayer;
import magma.agent.worldmodel.localizer.ILocalizationLine;
import magma.agent.worldmodel.localizer.ILocalizer;
import magma.agent.worldmodel.localizer.impl.LocalizerState;
import magma.util.geometry.Angle;
import magma.util.geometry.PositionOrientation3D;
import server.SoccerServer;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Stand-in for the agent framework's world model, answered from the simulation server stand-in.
 * This player's position and heading are the localizer's answer, given what the player perceives
 * and the torso orientation the server reports, which is also this player's orientation; the
 * odometry goes to the localizer and moves the robot on the server. Everything else is the
 * server's.
 */
public class GlobalMap implements IGlobalMap {

	private final SoccerServer server;

	private final ILocalizer localizer;

	private final ThisPlayer thisPlayer;

	public GlobalMap(SoccerServer server, ILocalizer localizer) {
		this.server = server;
		this.localizer = localizer;
		this.thisPlayer = new ThisPlayer();
	}

	/**
	 * Localizes this player from what it perceives in the current cycle.
	 */
	public void update() {
		List<ILocalizationLine> lines = server.getLocalizationLines().stream().filter(ILocalizationLine::isVisible)
				.collect(Collectors.toList());
		Matrix3d torso = server.getOrientation();
		PositionOrientation3D pose = localizer.localize(server, lines, torso);
		thisPlayer.setPosition(pose.getPosition());
		thisPlayer.orientation = torso;
		thisPlayer.heading = new Angle(Math.atan2(pose.getOrientation().m10, pose.getOrientation().m00));
	}

	@Override
	public IThisPlayer getThisPlayer() {
		return thisPlayer;
	}

	@Override
	public GameState getGameState() {
		return server.getGameState();
	}

	@Override
	public float getGlobalTime() {
		return server.getTime();
	}

	@Override
	public int getOwnScore() {
		return server.getOwnScore();
	}

	@Override
	public int getOpponentScore() {
		return server.getOpponentScore();
	}

	@Override
	public IMoveableObject getBall() {
		return new MoveableObject(server.getBall());
	}

	@Override
	public Vector3D getOtherGoalPosition() {
		return new Vector3D(SoccerServer.HALF_LENGTH, 0, 0);
	}

	@Override
	public Vector3D getOwnGoalPosition() {
		return new Vector3D(-SoccerServer.HALF_LENGTH, 0, 0);
	}

	@Override
	public float goalHalfWith() {
		return SoccerServer.GOAL_HALF_WIDTH;
	}

	@Override
	public List<IPlayer> getTeammatesAtBall() {
		return sortedByDistance(server.getTeammates(), server.getBall());
	}

	@Override
	public List<IPlayer> getOpponentsAtBallList() {
		return sortedByDistance(server.getOpponents(), server.getBall());
	}

	@Override
	public List<IPlayer> getOpponentsAtMeList() {
		return sortedByDistance(server.getOpponents(), thisPlayer.getPosition());
	}

	@Override
	public IPlayer getOpponentAtBall() {
		List<IPlayer> opponents = getOpponentsAtBallList();
		return opponents.isEmpty() ? null : opponents.get(0);
	}

	@Override
	public void setDisplacement(LocalizerState odometry) {
		localizer.setDisplacement(odometry);
		server.move(odometry);
	}

	private static List<IPlayer> sortedByDistance(List<IPlayer> players, Vector3D point) {
		List<IPlayer> sorted = new ArrayList<IPlayer>(players);
		sorted.sort(Comparator.comparingDouble(player -> player.getDistanceToXY(point)));
		return sorted;
	}

	private class ThisPlayer extends Player implements IThisPlayer {

		private Matrix3d orientation = new Matrix3d(1, 0, 0, 0, 1, 0, 0, 0, 1);

		private Angle heading = new Angle(0);

		ThisPlayer() {
			super(server.getPlayerNumber(), Vector3D.ZERO, false, server.getPlayerNumber() == 1);
		}

		@Override
		public boolean isLaying() {
			return orientation.m22 < 0.5;
		}

		@Override
		public Matrix3d getOrientation() {
			return orientation;
		}

		@Override
		public Angle getHorizontalAngle() {
			return heading;
		}
	}
}
