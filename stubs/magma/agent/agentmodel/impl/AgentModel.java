package magma.agent.agentmodel.impl;

import javax.vecmath.Vector3d;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.agentmodel.IBodyModel;
import magma.agent.agentmodel.IBodyPart;
import magma.agent.agentmodel.IForceResistance;
import magma.agent.agentmodel.IHingeJoint;
import server.SoccerServer;

/**
 * Stand-in for the agent framework's agent model, answered from the simulation server stand-in:
 * joints read the angles perceived in this cycle and command the angles of the next one; the
 * future body model holds those commands and the feet with their pressure sensors.
 */
public class AgentModel implements IAgentModel, IBodyModel {

	/** Corners of a foot in its frame, y forward: front left, front right, back right, back left. */
	private static final Vector3d[] FOOT_EDGES = { new Vector3d(-0.04, 0.08, 0), new Vector3d(0.04, 0.08, 0),
			new Vector3d(0.04, -0.08, 0), new Vector3d(-0.04, -0.08, 0) };

	private final SoccerServer server;

	public AgentModel(SoccerServer server) {
		this.server = server;
	}

	@Override
	public IHingeJoint getHJ(String name) {
		return new Joint(name);
	}

	@Override
	public IHingeJoint getWriteableHJ(String name) {
		return new Joint(name);
	}

	@Override
	public IBodyModel getFutureBodyModel() {
		return this;
	}

	@Override
	public void beam(float x, float y, float angleDegrees) {
		server.beam(x, y, angleDegrees);
	}

	@Override
	public IBodyPart getBodyPart(String name) {
		return new Foot(name.startsWith("l"));
	}

	@Override
	public void adjustHingeJointPosition(String joint, double delta) {
		server.commandJoint(joint, server.getCommandedAngle(joint) + delta);
	}

	private class Joint implements IHingeJoint {

		private final String name;

		Joint(String name) {
			this.name = name;
		}

		@Override
		public double getAxis() {
			return server.getJointAngle(name);
		}

		@Override
		public void performAxisPosition(double degrees) {
			server.commandJoint(name, degrees);
		}
	}

	private class Foot implements IBodyPart, IForceResistance {

		private final boolean left;

		Foot(boolean left) {
			this.left = left;
		}

		@Override
		public Object getSensorDeep(String name) {
			return name.equals(left ? "LFootForce" : "RFootForce") ? this : null;
		}

		@Override
		public Vector3d[] getEdges() {
			return FOOT_EDGES;
		}

		@Override
		public Vector3d getForce() {
			return new Vector3d(0, 0, server.getFootForce(left));
		}

		@Override
		public Vector3d getForceOrigin() {
			return new Vector3d(0, server.getFootForceOriginY(left), 0);
		}
	}
}
