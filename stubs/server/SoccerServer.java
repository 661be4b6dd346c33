package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.vecmath.Matrix3d;

import magma.agent.worldmodel.GameState;
import magma.agent.worldmodel.IPlayer;
import magma.agent.worldmodel.impl.Player;
import magma.agent.worldmodel.localizer.IEnvironmentModel;
import magma.agent.worldmodel.localizer.ILocalizationLine;
import magma.agent.worldmodel.localizer.IReferencePoint;
import magma.agent.worldmodel.localizer.impl.LocalizerState;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Stand-in for the RoboCup 3D soccer simulation server, played in-process: it is not the real
 * server and simulates no physics. It keeps the clock (0.02 s a cycle), the play mode, this
 * player's pose, the ball and the other players as a scenario gives them, applies beams, joint
 * commands (a joint is at its commanded angle on the next cycle) and the walk's odometry, and shows
 * the flags, goal posts and field lines within 60 degrees of this player's heading, none while it
 * lies. The own goal is at negative x.
 * <p>
 * A scenario is text, one event a line: {@code <time> <command> <arguments>}, '#' starting a
 * comment. The scenario ends with its last event. Commands:
 * <ul>
 * <li>{@code mode <GameState>}: the play mode, e.g. {@code mode PLAY_ON}</li>
 * <li>{@code score <own> <opponent>}</li>
 * <li>{@code pose <x> <y> <heading in degrees>}: this player's pose</li>
 * <li>{@code ball <x> <y>}</li>
 * <li>{@code teammate|opponent <id> <x> <y> [lying] [goalie]}: places another player</li>
 * <li>{@code lie back|front|side|up}: this player lies on its back, front or side, or stands</li>
 * <li>{@code feet <left force> <left y> <right force> <right y>}: each foot's pressure in newtons
 * and where it acts along the sole (y forward, toes at 0.08, heel at -0.08)</li>
 * <li>{@code end}: marks the end</li>
 * </ul>
 */
public class SoccerServer implements IEnvironmentModel {

	public static final float CYCLE = 0.02f;

	public static final float HALF_LENGTH = 15;

	public static final float HALF_WIDTH = 10;

	public static final float GOAL_HALF_WIDTH = 1.05f;

	private static final double VIEW_HALF_ANGLE = Math.toRadians(60);

	private final int playerNumber;

	private final List<String[]> events = new ArrayList<String[]>();

	private int nextEvent;

	private int cycle;

	private boolean paced;

	private long cycleStartNanos = System.nanoTime();

	private GameState gameState = GameState.NONE;

	private int ownScore;

	private int opponentScore;

	private double x;

	private double y;

	private double heading;

	private String lying = "up";

	private Vector3D ball = Vector3D.ZERO;

	private final Map<Integer, IPlayer> teammates = new TreeMap<Integer, IPlayer>();

	private final Map<Integer, IPlayer> opponents = new TreeMap<Integer, IPlayer>();

	private final double[] footForce = new double[2];

	private final double[] footForceOriginY = new double[2];

	private final Map<String, Double> joints = new HashMap<String, Double>();

	private final Map<String, Double> commands = new HashMap<String, Double>();

	private final List<IReferencePoint> referencePoints = new ArrayList<IReferencePoint>();

	private final List<ILocalizationLine> lines = new ArrayList<ILocalizationLine>();

	public SoccerServer(int playerNumber, List<String> scenario) {
		this.playerNumber = playerNumber;
		for (String line : scenario) {
			line = line.replaceAll("#.*", "").trim();
			if (!line.isEmpty()) {
				events.add(line.split("\\s+"));
			}
		}
		events.sort(Comparator.comparingDouble(event -> Float.parseFloat(event[0])));

		for (int sx = -1; sx <= 1; sx += 2) {
			for (int sy = -1; sy <= 1; sy += 2) {
				referencePoints.add(new Landmark(new Vector3D(sx * HALF_LENGTH, sy * HALF_WIDTH, 0)));
				referencePoints.add(new Landmark(new Vector3D(sx * HALF_LENGTH, sy * GOAL_HALF_WIDTH, 0.8)));
			}
			lines.add(new FieldLine(sx * HALF_LENGTH, -HALF_WIDTH, sx * HALF_LENGTH, HALF_WIDTH));
			lines.add(new FieldLine(-HALF_LENGTH, sx * HALF_WIDTH, HALF_LENGTH, sx * HALF_WIDTH));
		}
		lines.add(new FieldLine(0, -HALF_WIDTH, 0, HALF_WIDTH));
		applyEvents();
	}

	/**
	 * Ends a cycle, once 20 ms of real time have passed since the last when paced: the clock
	 * advances, the commanded joint angles are reached and the scenario's events up to the new time
	 * take place.
	 */
	public void step() {
		if (paced) {
			long wait = cycleStartNanos + (long) (CYCLE * 1e9) - System.nanoTime();
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1000000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			cycleStartNanos = System.nanoTime();
		}
		cycle++;
		joints.putAll(commands);
		applyEvents();
	}

	/** Paces the cycles at 20 ms of real time when true. */
	public void setPaced(boolean paced) {
		this.paced = paced;
	}

	public boolean hasEnded() {
		return events.isEmpty() || getTime() >= Float.parseFloat(events.get(events.size() - 1)[0]);
	}

	private void applyEvents() {
		while (nextEvent < events.size() && Float.parseFloat(events.get(nextEvent)[0]) <= getTime() + CYCLE / 2) {
			apply(events.get(nextEvent++));
		}
	}

	private void apply(String[] event) {
		List<String> flags = Arrays.asList(event).subList(2, event.length);
		switch (event[1]) {
		case "mode":
			gameState = GameState.valueOf(event[2]);
			break;
		case "score":
			ownScore = Integer.parseInt(event[2]);
			opponentScore = Integer.parseInt(event[3]);
			break;
		case "pose":
			setPose(Double.parseDouble(event[2]), Double.parseDouble(event[3]), Math.toRadians(Double.parseDouble(event[4])));
			break;
		case "ball":
			ball = new Vector3D(Double.parseDouble(event[2]), Double.parseDouble(event[3]), 0);
			break;
		case "teammate":
		case "opponent":
			int id = Integer.parseInt(event[2]);
			Player player = new Player(id, new Vector3D(Double.parseDouble(event[3]), Double.parseDouble(event[4]), 0),
					flags.contains("lying"), flags.contains("goalie"));
			(event[1].equals("teammate") ? teammates : opponents).put(id, player);
			break;
		case "lie":
			lying = event[2];
			break;
		case "feet":
			for (int i = 0; i < 2; i++) {
				footForce[i] = Double.parseDouble(event[2 + 2 * i]);
				footForceOriginY[i] = Double.parseDouble(event[3 + 2 * i]);
			}
			break;
		case "end":
			break;
		default:
			throw new IllegalArgumentException("unknown scenario command: " + String.join(" ", event));
		}
	}

	public void beam(float x, float y, float angleDegrees) {
		System.out.println("beam to (" + x + ", " + y + ") facing " + angleDegrees + " degrees");
		setPose(x, y, Math.toRadians(angleDegrees));
	}

	private void setPose(double x, double y, double heading) {
		this.x = x;
		this.y = y;
		this.heading = Math.atan2(Math.sin(heading), Math.cos(heading));
	}

	/**
	 * Moves this player by the odometry of one cycle, given in the frame of its pose.
	 */
	public void move(LocalizerState odometry) {
		double cos = Math.cos(heading);
		double sin = Math.sin(heading);
		setPose(x + cos * odometry.getX() - sin * odometry.getY(), y + sin * odometry.getX() + cos * odometry.getY(),
				heading + odometry.getPsi());
	}

	/**
	 * @return the torso orientation: turned by the heading, and tilted when lying
	 */
	public Matrix3d getOrientation() {
		Matrix3d orientation = new Matrix3d();
		orientation.rotZ(heading);
		Matrix3d tilt = new Matrix3d();
		tilt.setIdentity();
		if (lying.equals("back")) {
			tilt.rotY(-Math.PI / 2);
		} else if (lying.equals("front")) {
			tilt.rotY(Math.PI / 2);
		} else if (lying.equals("side")) {
			tilt.rotX(Math.PI / 2);
		}
		orientation.mul(tilt);
		return orientation;
	}

	private boolean inView(double px, double py) {
		double angle = Math.atan2(py - y, px - x) - heading;
		return lying.equals("up") && Math.abs(Math.atan2(Math.sin(angle), Math.cos(angle))) <= VIEW_HALF_ANGLE;
	}

	public int getPlayerNumber() {
		return playerNumber;
	}

	public float getTime() {
		return cycle * CYCLE;
	}

	public GameState getGameState() {
		return gameState;
	}

	public int getOwnScore() {
		return ownScore;
	}

	public int getOpponentScore() {
		return opponentScore;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getHeading() {
		return heading;
	}

	public Vector3D getBall() {
		return ball;
	}

	public List<IPlayer> getTeammates() {
		return new ArrayList<IPlayer>(teammates.values());
	}

	public List<IPlayer> getOpponents() {
		return new ArrayList<IPlayer>(opponents.values());
	}

	public double getFootForce(boolean left) {
		return footForce[left ? 0 : 1];
	}

	public double getFootForceOriginY(boolean left) {
		return footForceOriginY[left ? 0 : 1];
	}

	/** @return the angle of the joint in degrees in this cycle */
	public double getJointAngle(String name) {
		return joints.getOrDefault(name, 0.0);
	}

	/** @return the angle the joint will have in the next cycle */
	public double getCommandedAngle(String name) {
		return commands.getOrDefault(name, getJointAngle(name));
	}

	public void commandJoint(String name, double degrees) {
		commands.put(name, degrees);
	}

	@Override
	public List<IReferencePoint> getReferencePoints() {
		return referencePoints;
	}

	@Override
	public List<ILocalizationLine> getLocalizationLines() {
		return lines;
	}

	/** A flag or goal post. */
	private class Landmark implements IReferencePoint {

		private final Vector3D known;

		Landmark(Vector3D known) {
			this.known = known;
		}

		@Override
		public Vector3D getKnownPosition() {
			return known;
		}

		@Override
		public Vector3D getLocalPosition() {
			double dx = known.getX() - x;
			double dy = known.getY() - y;
			return new Vector3D(Math.cos(heading) * dx + Math.sin(heading) * dy,
					-Math.sin(heading) * dx + Math.cos(heading) * dy, known.getZ());
		}

		@Override
		public boolean isVisible() {
			return inView(known.getX(), known.getY());
		}
	}

	/** A straight field line, in view when a point of it is. */
	private class FieldLine implements ILocalizationLine {

		private final double x1, y1, x2, y2;

		FieldLine(double x1, double y1, double x2, double y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		@Override
		public boolean isVisible() {
			for (int i = 0; i <= 20; i++) {
				if (inView(x1 + (x2 - x1) * i / 20, y1 + (y2 - y1) * i / 20)) {
					return true;
				}
			}
			return false;
		}
	}
}
