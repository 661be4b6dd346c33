/*
 * Holds a target angle for each of twenty joints, eight in the arms and twelve in the legs, with
 * joint-by-joint arithmetic over whole sets. Values come in through readFromAgentModel, which
 * turns model degrees into radians and applies the plus-or-minus-one factors of
 * getNaoDirectionsFixing. They go out through writeToAgentModel, which undoes both steps for the
 * send. In between, callers combine sets with add, subtract, multiply, scale, lerp, abs and the
 * saturate methods. getJointsNames, getValueByName and setValueByName tie each field to its
 * agent-model joint name, and toString walks them in that order.
 */
package elnevex.robots.nao.behavior.basic;

import java.util.ArrayList;
import java.util.List;

import magma.agent.agentmodel.IAgentModel;

public class JointsTargets {
	/**
	 * Angles are held in radians, in the sign convention that readFromAgentModel produces. Every
	 * joint-by-joint method below lists the fields in this same order, so a new joint has to be
	 * added to each of them and to getJointsNames, or those methods will silently skip it.
	 */
	public float LShoulderPitch;
	public float LShoulderYaw;
	public float LArmRoll;
	public float LArmYaw;

	public float RShoulderPitch;
	public float RShoulderYaw;
	public float RArmRoll;
	public float RArmYaw;

	public float LHipYawPitch;
	public float LHipRoll;
	public float LHipPitch;
	public float LKneePitch;
	public float LFootPitch;
	public float LFootRoll;

	public float RHipYawPitch;
	public float RHipRoll;
	public float RHipPitch;
	public float RKneePitch;
	public float RFootPitch;
	public float RFootRoll;

	public static float MAXIMUM_JOINT_DISPLACEMENT = 0.17453292f;

	/**
	 * Only getDefaultJointsOffsets reads these three constants. The right arm reuses them with the
	 * yaw and roll signs flipped, so the two arms mirror each other.
	 */
	private static final float DEFAULT_LSHOULDERPITCH_OFFSET = 1.5707964f;
	private static final float DEFAULT_LSHOULDERYAW_OFFSET = 0.34906584f;
	private static final float DEFAULT_LARMROLL_OFFSET = -1.5707964f;

	/**
	 * Created on the first call to getDefaultJointsOffsets and then reused, so every caller
	 * receives this same instance.
	 */
	private static JointsTargets defaultJointsOffsets;

	/**
	 * Java already starts float fields at zero, so the clear call only makes the all-zero starting
	 * state explicit.
	 */
	public JointsTargets() {
		clear();
	}

	/**
	 * Builds a set from the joints' current axis readings, already converted to radians and
	 * sign-corrected. agentModel must not be null, since its getHJ is called at once.
	 */
	public JointsTargets(IAgentModel agentModel) {
		readFromAgentModel(agentModel);
	}

	/**
	 * Resets all twenty joints to zero. The no-argument constructor calls it, and it lets an
	 * instance be reused instead of allocating a new one.
	 */
	public void clear() {
		LShoulderPitch = 0;
		LShoulderYaw = 0;
		LArmRoll = 0;
		LArmYaw = 0;

		RShoulderPitch = 0;
		RShoulderYaw = 0;
		RArmRoll = 0;
		RArmYaw = 0;

		LHipYawPitch = 0;
		LHipRoll = 0;
		LHipPitch = 0;
		LKneePitch = 0;
		LFootPitch = 0;
		LFootRoll = 0;

		RHipYawPitch = 0;
		RHipRoll = 0;
		RHipPitch = 0;
		RKneePitch = 0;
		RFootPitch = 0;
		RFootRoll = 0;
	}

	/**
	 * Lazily builds the shared offsets. The shoulder pitches, shoulder yaws and arm rolls carry
	 * the constant values, and every other joint is zero, including both arm yaws and all twelve
	 * leg joints. Because the cached object itself is returned, a caller that changes a field
	 * changes it for every later caller, so copy it with assign before modifying.
	 */
	public static JointsTargets getDefaultJointsOffsets() {
		if (defaultJointsOffsets == null) {
			defaultJointsOffsets = new JointsTargets();

			defaultJointsOffsets.LShoulderPitch = DEFAULT_LSHOULDERPITCH_OFFSET;
			defaultJointsOffsets.LShoulderYaw = DEFAULT_LSHOULDERYAW_OFFSET;
			defaultJointsOffsets.LArmRoll = DEFAULT_LARMROLL_OFFSET;
			defaultJointsOffsets.LArmYaw = 0;

			defaultJointsOffsets.RShoulderPitch = DEFAULT_LSHOULDERPITCH_OFFSET;
			defaultJointsOffsets.RShoulderYaw = -DEFAULT_LSHOULDERYAW_OFFSET;
			defaultJointsOffsets.RArmRoll = -DEFAULT_LARMROLL_OFFSET;
			defaultJointsOffsets.RArmYaw = 0;

			defaultJointsOffsets.LHipYawPitch = 0;
			defaultJointsOffsets.LHipRoll = 0;
			defaultJointsOffsets.LHipPitch = 0;
			defaultJointsOffsets.LKneePitch = 0;
			defaultJointsOffsets.LFootPitch = 0;
			defaultJointsOffsets.LFootRoll = 0;

			defaultJointsOffsets.RHipYawPitch = 0;
			defaultJointsOffsets.RHipRoll = 0;
			defaultJointsOffsets.RHipPitch = 0;
			defaultJointsOffsets.RKneePitch = 0;
			defaultJointsOffsets.RFootPitch = 0;
			defaultJointsOffsets.RFootRoll = 0;
		}

		return defaultJointsOffsets;
	}

	/**
	 * Copies all twenty values from other into this object field by field, and the two objects
	 * stay independent afterwards. This is how to take a private copy of a shared instance such as
	 * the default offsets.
	 */
	public void assign(JointsTargets other) {
		LShoulderPitch = other.LShoulderPitch;
		LShoulderYaw = other.LShoulderYaw;
		LArmRoll = other.LArmRoll;
		LArmYaw = other.LArmYaw;

		RShoulderPitch = other.RShoulderPitch;
		RShoulderYaw = other.RShoulderYaw;
		RArmRoll = other.RArmRoll;
		RArmYaw = other.RArmYaw;

		LHipYawPitch = other.LHipYawPitch;
		LHipRoll = other.LHipRoll;
		LHipPitch = other.LHipPitch;
		LKneePitch = other.LKneePitch;
		LFootPitch = other.LFootPitch;
		LFootRoll = other.LFootRoll;

		RHipYawPitch = other.RHipYawPitch;
		RHipRoll = other.RHipRoll;
		RHipPitch = other.RHipPitch;
		RKneePitch = other.RKneePitch;
		RFootPitch = other.RFootPitch;
		RFootRoll = other.RFootRoll;
	}

	/**
	 * Reads each joint's axis value by name from the agent model and converts it from degrees to
	 * radians. It then multiplies in the sign factors, so positive angles follow this class's
	 * convention rather than the model's. For example, a left knee reading of 30 degrees becomes
	 * about 0.5236 radians, and the knee factor of -1 stores -0.5236.
	 */
	public void readFromAgentModel(IAgentModel agentModel) {
		LShoulderPitch = (float) Math.toRadians(agentModel.getHJ("LShoulderPitch").getAxis());
		LShoulderYaw = (float) Math.toRadians(agentModel.getHJ("LShoulderYaw").getAxis());
		LArmRoll = (float) Math.toRadians(agentModel.getHJ("LArmRoll").getAxis());
		LArmYaw = (float) Math.toRadians(agentModel.getHJ("LArmYaw").getAxis());
		
		RShoulderPitch = (float) Math.toRadians(agentModel.getHJ("RShoulderPitch").getAxis());
		RShoulderYaw = (float) Math.toRadians(agentModel.getHJ("RShoulderYaw").getAxis());
		RArmRoll = (float) Math.toRadians(agentModel.getHJ("RArmRoll").getAxis());
		RArmYaw = (float) Math.toRadians(agentModel.getHJ("RArmYaw").getAxis());

		LHipYawPitch = (float) Math.toRadians(agentModel.getHJ("LHipYawPitch").getAxis());
		LHipRoll = (float) Math.toRadians(agentModel.getHJ("LHipRoll").getAxis());
		LHipPitch = (float) Math.toRadians(agentModel.getHJ("LHipPitch").getAxis());
		LKneePitch = (float) Math.toRadians(agentModel.getHJ("LKneePitch").getAxis());
		LFootPitch = (float) Math.toRadians(agentModel.getHJ("LFootPitch").getAxis());
		LFootRoll = (float) Math.toRadians(agentModel.getHJ("LFootRoll").getAxis());
		
		RHipYawPitch = (float) Math.toRadians(agentModel.getHJ("RHipYawPitch").getAxis());
		RHipRoll = (float) Math.toRadians(agentModel.getHJ("RHipRoll").getAxis());
		RHipPitch = (float) Math.toRadians(agentModel.getHJ("RHipPitch").getAxis());
		RKneePitch = (float) Math.toRadians(agentModel.getHJ("RKneePitch").getAxis());
		RFootPitch = (float) Math.toRadians(agentModel.getHJ("RFootPitch").getAxis());
		RFootRoll = (float) Math.toRadians(agentModel.getHJ("RFootRoll").getAxis());

		// Correct the values for the differing joint axes directions.
		JointsTargets directionsFixing = getNaoDirectionsFixing();

		// Multiplying by minus one is exact in floating point. A later write that applies the same
		// factors therefore hands the model back its original reading, apart from rounding in the
		// degree-radian round trip.
		multiply(directionsFixing);
	}

	/**
	 * The sign correction is multiplied into this object while it is sent and multiplied out again
	 * afterwards (each factor is plus or minus one), so the caller's values stay as they were.
	 */
	public void writeToAgentModel(IAgentModel agentModel) {
		// One factor set is built here and used for both multiplications, so the sign flip before
		// the sends and the one after them use identical factors.
		JointsTargets directionsFixing = getNaoDirectionsFixing();

		multiply(directionsFixing);

		// Each position goes out in degrees, the unit readFromAgentModel reads in. For example, a
		// stored left knee value of -0.5236 radians is flipped to 0.5236 and sent as about 30
		// degrees.
		agentModel.getWriteableHJ("LShoulderPitch").performAxisPosition(Math.toDegrees(LShoulderPitch));
		agentModel.getWriteableHJ("LShoulderYaw").performAxisPosition(Math.toDegrees(LShoulderYaw));
		agentModel.getWriteableHJ("LArmRoll").performAxisPosition(Math.toDegrees(LArmRoll));
		agentModel.getWriteableHJ("LArmYaw").performAxisPosition(Math.toDegrees(LArmYaw));

		agentModel.getWriteableHJ("RShoulderPitch").performAxisPosition(Math.toDegrees(RShoulderPitch));
		agentModel.getWriteableHJ("RShoulderYaw").performAxisPosition(Math.toDegrees(RShoulderYaw));
		agentModel.getWriteableHJ("RArmRoll").performAxisPosition(Math.toDegrees(RArmRoll));
		agentModel.getWriteableHJ("RArmYaw").performAxisPosition(Math.toDegrees(RArmYaw));

		agentModel.getWriteableHJ("LHipYawPitch").performAxisPosition(Math.toDegrees(LHipYawPitch));
		agentModel.getWriteableHJ("LHipRoll").performAxisPosition(Math.toDegrees(LHipRoll));
		agentModel.getWriteableHJ("LHipPitch").performAxisPosition(Math.toDegrees(LHipPitch));
		agentModel.getWriteableHJ("LKneePitch").performAxisPosition(Math.toDegrees(LKneePitch));
		agentModel.getWriteableHJ("LFootPitch").performAxisPosition(Math.toDegrees(LFootPitch));
		agentModel.getWriteableHJ("LFootRoll").performAxisPosition(Math.toDegrees(LFootRoll));

		agentModel.getWriteableHJ("RHipYawPitch").performAxisPosition(Math.toDegrees(RHipYawPitch));
		agentModel.getWriteableHJ("RHipRoll").performAxisPosition(Math.toDegrees(RHipRoll));
		agentModel.getWriteableHJ("RHipPitch").performAxisPosition(Math.toDegrees(RHipPitch));
		agentModel.getWriteableHJ("RKneePitch").performAxisPosition(Math.toDegrees(RKneePitch));
		agentModel.getWriteableHJ("RFootPitch").performAxisPosition(Math.toDegrees(RFootPitch));
		agentModel.getWriteableHJ("RFootRoll").performAxisPosition(Math.toDegrees(RFootRoll));

		// This has to stay after the last send: until it runs, the fields hold the model's signs
		// rather than this class's.
		multiply(directionsFixing);
	}

	/**
	 * Adds increment into this object joint by joint and leaves increment unchanged. Passing this
	 * object as increment doubles every value.
	 */
	public void add(JointsTargets increment) {
		LShoulderPitch += increment.LShoulderPitch;
		LShoulderYaw += increment.LShoulderYaw;
		LArmRoll += increment.LArmRoll;
		LArmYaw += increment.LArmYaw;

		RShoulderPitch += increment.RShoulderPitch;
		RShoulderYaw += increment.RShoulderYaw;
		RArmRoll += increment.RArmRoll;
		RArmYaw += increment.RArmYaw;

		LHipYawPitch += increment.LHipYawPitch;
		LHipRoll += increment.LHipRoll;
		LHipPitch += increment.LHipPitch;
		LKneePitch += increment.LKneePitch;
		LFootPitch += increment.LFootPitch;
		LFootRoll += increment.LFootRoll;

		RHipYawPitch += increment.RHipYawPitch;
		RHipRoll += increment.RHipRoll;
		RHipPitch += increment.RHipPitch;
		RKneePitch += increment.RKneePitch;
		RFootPitch += increment.RFootPitch;
		RFootRoll += increment.RFootRoll;
	}
	
	/**
	 * Returns a new set holding jt1 minus jt2 for each joint and changes neither argument. For
	 * example, jt1.LHipPitch 0.4 and jt2.LHipPitch 0.1 give about 0.3.
	 */
	public static JointsTargets subtract(JointsTargets jt1, JointsTargets jt2) {
		JointsTargets result = new JointsTargets();
		
		result.LShoulderPitch = jt1.LShoulderPitch - jt2.LShoulderPitch;
		result.LShoulderYaw = jt1.LShoulderYaw - jt2.LShoulderYaw;
		result.LArmRoll = jt1.LArmRoll - jt2.LArmRoll;
		result.LArmYaw = jt1.LArmYaw - jt2.LArmYaw;

		result.RShoulderPitch = jt1.RShoulderPitch - jt2.RShoulderPitch;
		result.RShoulderYaw = jt1.RShoulderYaw - jt2.RShoulderYaw;
		result.RArmRoll = jt1.RArmRoll - jt2.RArmRoll;
		result.RArmYaw = jt1.RArmYaw - jt2.RArmYaw;

		result.LHipYawPitch = jt1.LHipYawPitch - jt2.LHipYawPitch;
		result.LHipRoll = jt1.LHipRoll - jt2.LHipRoll;
		result.LHipPitch = jt1.LHipPitch - jt2.LHipPitch;
		result.LKneePitch = jt1.LKneePitch - jt2.LKneePitch;
		result.LFootPitch = jt1.LFootPitch - jt2.LFootPitch;
		result.LFootRoll = jt1.LFootRoll - jt2.LFootRoll;

		result.RHipYawPitch = jt1.RHipYawPitch - jt2.RHipYawPitch;
		result.RHipRoll = jt1.RHipRoll - jt2.RHipRoll;
		result.RHipPitch = jt1.RHipPitch - jt2.RHipPitch;
		result.RKneePitch = jt1.RKneePitch - jt2.RKneePitch;
		result.RFootPitch = jt1.RFootPitch - jt2.RFootPitch;
		result.RFootRoll = jt1.RFootRoll - jt2.RFootRoll;
		
		return result;
	}

	/**
	 * Multiplies each joint by the matching joint of other, element by element rather than as any
	 * matrix product. With a factor set of plus and minus ones, as from getNaoDirectionsFixing, it
	 * flips only the chosen signs.
	 */
	public void multiply(JointsTargets other) {
		LShoulderPitch *= other.LShoulderPitch;
		LShoulderYaw *= other.LShoulderYaw;
		LArmRoll *= other.LArmRoll;
		LArmYaw *= other.LArmYaw;

		RShoulderPitch *= other.RShoulderPitch;
		RShoulderYaw *= other.RShoulderYaw;
		RArmRoll *= other.RArmRoll;
		RArmYaw *= other.RArmYaw;

		LHipYawPitch *= other.LHipYawPitch;
		LHipRoll *= other.LHipRoll;
		LHipPitch *= other.LHipPitch;
		LKneePitch *= other.LKneePitch;
		LFootPitch *= other.LFootPitch;
		LFootRoll *= other.LFootRoll;

		RHipYawPitch *= other.RHipYawPitch;
		RHipRoll *= other.RHipRoll;
		RHipPitch *= other.RHipPitch;
		RKneePitch *= other.RKneePitch;
		RFootPitch *= other.RFootPitch;
		RFootRoll *= other.RFootRoll;
	}

	/**
	 * Clamps one value into the closed range from minimum to maximum, and NaN passes through
	 * unchanged. For example, 0.5 with bounds -0.2 and 0.3 returns 0.3. The lower bound is checked
	 * first, so if minimum exceeds maximum, values below minimum give minimum and all others give
	 * maximum.
	 */
	private float saturate(float value, float minimum, float maximum) {
		if (value < minimum)
			return minimum;
		if (value > maximum)
			return maximum;
		return value;
	}

	/**
	 * Clamps only the eight arm joints into the given range and leaves the twelve leg joints
	 * untouched.
	 */
	public void saturateArms(float minimum, float maximum) {
		LShoulderPitch = saturate(LShoulderPitch, minimum, maximum);
		LShoulderYaw = saturate(LShoulderYaw, minimum, maximum);
		LArmRoll = saturate(LArmRoll, minimum, maximum);
		LArmYaw = saturate(LArmYaw, minimum, maximum);

		RShoulderPitch = saturate(RShoulderPitch, minimum, maximum);
		RShoulderYaw = saturate(RShoulderYaw, minimum, maximum);
		RArmRoll = saturate(RArmRoll, minimum, maximum);
		RArmYaw = saturate(RArmYaw, minimum, maximum);
	}

	/**
	 * Clamps only the twelve leg joints, both hip yaw pitches included, and leaves the arms
	 * untouched.
	 */
	public void saturateLegs(float minimum, float maximum) {
		LHipYawPitch = saturate(LHipYawPitch, minimum, maximum);
		LHipRoll = saturate(LHipRoll, minimum, maximum);
		LHipPitch = saturate(LHipPitch, minimum, maximum);
		LKneePitch = saturate(LKneePitch, minimum, maximum);
		LFootPitch = saturate(LFootPitch, minimum, maximum);
		LFootRoll = saturate(LFootRoll, minimum, maximum);

		RHipYawPitch = saturate(RHipYawPitch, minimum, maximum);
		RHipRoll = saturate(RHipRoll, minimum, maximum);
		RHipPitch = saturate(RHipPitch, minimum, maximum);
		RKneePitch = saturate(RKneePitch, minimum, maximum);
		RFootPitch = saturate(RFootPitch, minimum, maximum);
		RFootRoll = saturate(RFootRoll, minimum, maximum);
	}

	/**
	 * Applies the same bounds to all twenty joints. It has the same effect as saturateArms
	 * followed by saturateLegs with identical arguments, and it calls the private three-argument
	 * overload for each field.
	 */
	public void saturate(float minimum, float maximum) {
		LShoulderPitch = saturate(LShoulderPitch, minimum, maximum);
		LShoulderYaw = saturate(LShoulderYaw, minimum, maximum);
		LArmRoll = saturate(LArmRoll, minimum, maximum);
		LArmYaw = saturate(LArmYaw, minimum, maximum);

		RShoulderPitch = saturate(RShoulderPitch, minimum, maximum);
		RShoulderYaw = saturate(RShoulderYaw, minimum, maximum);
		RArmRoll = saturate(RArmRoll, minimum, maximum);
		RArmYaw = saturate(RArmYaw, minimum, maximum);

		LHipYawPitch = saturate(LHipYawPitch, minimum, maximum);
		LHipRoll = saturate(LHipRoll, minimum, maximum);
		LHipPitch = saturate(LHipPitch, minimum, maximum);
		LKneePitch = saturate(LKneePitch, minimum, maximum);
		LFootPitch = saturate(LFootPitch, minimum, maximum);
		LFootRoll = saturate(LFootRoll, minimum, maximum);

		RHipYawPitch = saturate(RHipYawPitch, minimum, maximum);
		RHipRoll = saturate(RHipRoll, minimum, maximum);
		RHipPitch = saturate(RHipPitch, minimum, maximum);
		RKneePitch = saturate(RKneePitch, minimum, maximum);
		RFootPitch = saturate(RFootPitch, minimum, maximum);
		RFootRoll = saturate(RFootRoll, minimum, maximum);
	}

	/**
	 * Multiplies every joint by the same scalar. A scalar of zero zeroes the set, and minus one
	 * reverses every sign.
	 */
	public void scale(float scalar) {
		LShoulderPitch *= scalar;
		LShoulderYaw *= scalar;
		LArmRoll *= scalar;
		LArmYaw *= scalar;

		RShoulderPitch *= scalar;
		RShoulderYaw *= scalar;
		RArmRoll *= scalar;
		RArmYaw *= scalar;

		LHipYawPitch *= scalar;
		LHipRoll *= scalar;
		LHipPitch *= scalar;
		LKneePitch *= scalar;
		LFootPitch *= scalar;
		LFootRoll *= scalar;

		RHipYawPitch *= scalar;
		RHipRoll *= scalar;
		RHipPitch *= scalar;
		RKneePitch *= scalar;
		RFootPitch *= scalar;
		RFootRoll *= scalar;
	}
	
	/**
	 * Replaces each joint by its magnitude in place, so afterwards lInfiniteNorm equals the
	 * largest single field.
	 */
	public void abs() {
		LShoulderPitch = Math.abs(LShoulderPitch);
		LShoulderYaw = Math.abs(LShoulderYaw);
		LArmRoll = Math.abs(LArmRoll);
		LArmYaw = Math.abs(LArmYaw);

		RShoulderPitch = Math.abs(RShoulderPitch);
		RShoulderYaw = Math.abs(RShoulderYaw);
		RArmRoll = Math.abs(RArmRoll);
		RArmYaw = Math.abs(RArmYaw);

		LHipYawPitch = Math.abs(LHipYawPitch);
		LHipRoll = Math.abs(LHipRoll);
		LHipPitch = Math.abs(LHipPitch);
		LKneePitch = Math.abs(LKneePitch);
		LFootPitch = Math.abs(LFootPitch);
		LFootRoll = Math.abs(LFootRoll);

		RHipYawPitch = Math.abs(RHipYawPitch);
		RHipRoll = Math.abs(RHipRoll);
		RHipPitch = Math.abs(RHipPitch);
		RKneePitch = Math.abs(RKneePitch);
		RFootPitch = Math.abs(RFootPitch);
		RFootRoll = Math.abs(RFootRoll);
	}

	/**
	 * Returns the largest absolute value over all twenty joints, starting from zero, so an
	 * all-zero set gives 0. For example, LKneePitch -0.7 and RHipPitch 0.5 with the rest zero give
	 * 0.7. Applied to the result of subtract, it gives the largest single-joint difference between
	 * two sets. A NaN field makes the result NaN, because Math.max propagates NaN.
	 */
	public float lInfiniteNorm() {
		float norm = 0;

		norm = Math.max(Math.abs(LShoulderPitch), norm);
		norm = Math.max(Math.abs(LShoulderYaw), norm);
		norm = Math.max(Math.abs(LArmRoll), norm);
		norm = Math.max(Math.abs(LArmYaw), norm);

		norm = Math.max(Math.abs(RShoulderPitch), norm);
		norm = Math.max(Math.abs(RShoulderYaw), norm);
		norm = Math.max(Math.abs(RArmRoll), norm);
		norm = Math.max(Math.abs(RArmYaw), norm);

		norm = Math.max(Math.abs(LHipYawPitch), norm);
		norm = Math.max(Math.abs(LHipRoll), norm);
		norm = Math.max(Math.abs(LHipPitch), norm);
		norm = Math.max(Math.abs(LKneePitch), norm);
		norm = Math.max(Math.abs(LFootPitch), norm);
		norm = Math.max(Math.abs(LFootRoll), norm);

		norm = Math.max(Math.abs(RHipYawPitch), norm);
		norm = Math.max(Math.abs(RHipRoll), norm);
		norm = Math.max(Math.abs(RHipPitch), norm);
		norm = Math.max(Math.abs(RKneePitch), norm);
		norm = Math.max(Math.abs(RFootPitch), norm);
		norm = Math.max(Math.abs(RFootRoll), norm);

		return norm;
	}
	
	
	/**
	 * Important: The joint name has to be exactly equal as the one used in
	 * AgentModel
	 */
	public float getValueByName(String jointName) {
		// Matching is exact and case-sensitive, and a null name throws a NullPointerException from
		// equals. An unknown name returns 0, which a caller cannot tell apart from a joint whose
		// value really is zero.
		if (jointName.equals("LShoulderPitch"))
			return LShoulderPitch;
		if (jointName.equals("LShoulderYaw"))
			return LShoulderYaw;
		if (jointName.equals("LArmRoll"))
			return LArmRoll;
		if (jointName.equals("LArmYaw"))
			return LArmYaw;

		if (jointName.equals("RShoulderPitch"))
			return RShoulderPitch;
		if (jointName.equals("RShoulderYaw"))
			return RShoulderYaw;
		if (jointName.equals("RArmRoll"))
			return RArmRoll;
		if (jointName.equals("RArmYaw"))
			return RArmYaw;

		if (jointName.equals("LHipYawPitch"))
			return LHipYawPitch;
		if (jointName.equals("LHipRoll"))
			return LHipRoll;
		if (jointName.equals("LHipPitch"))
			return LHipPitch;
		if (jointName.equals("LKneePitch"))
			return LKneePitch;
		if (jointName.equals("LFootPitch"))
			return LFootPitch;
		if (jointName.equals("LFootRoll"))
			return LFootRoll;

		if (jointName.equals("RHipYawPitch"))
			return RHipYawPitch;
		if (jointName.equals("RHipRoll"))
			return RHipRoll;
		if (jointName.equals("RHipPitch"))
			return RHipPitch;
		if (jointName.equals("RKneePitch"))
			return RKneePitch;
		if (jointName.equals("RFootPitch"))
			return RFootPitch;
		if (jointName.equals("RFootRoll"))
			return RFootRoll;

		return 0;
	}
	
	/**
	 * Important: The joint name has to be exactly equal as the one used in
	 * AgentModel
	 */
	public void setValueByName(String jointName, float value) {
		// Every test runs even after a match, but at most one can succeed because the names all
		// differ. An unknown name changes nothing and reports nothing, and a null name throws a
		// NullPointerException.
		if (jointName.equals("LShoulderPitch"))
			LShoulderPitch = value;
		if (jointName.equals("LShoulderYaw"))
			LShoulderYaw = value;
		if (jointName.equals("LArmRoll"))
			LArmRoll = value;
		if (jointName.equals("LArmYaw"))
			LArmYaw = value;

		if (jointName.equals("RShoulderPitch"))
			RShoulderPitch = value;
		if (jointName.equals("RShoulderYaw"))
			RShoulderYaw = value;
		if (jointName.equals("RArmRoll"))
			RArmRoll = value;
		if (jointName.equals("RArmYaw"))
			RArmYaw = value;

		if (jointName.equals("LHipYawPitch"))
			LHipYawPitch = value;
		if (jointName.equals("LHipRoll"))
			LHipRoll = value;
		if (jointName.equals("LHipPitch"))
			LHipPitch = value;
		if (jointName.equals("LKneePitch"))
			LKneePitch = value;
		if (jointName.equals("LFootPitch"))
			LFootPitch = value;
		if (jointName.equals("LFootRoll"))
			LFootRoll = value;

		if (jointName.equals("RHipYawPitch"))
			RHipYawPitch = value;
		if (jointName.equals("RHipRoll"))
			RHipRoll = value;
		if (jointName.equals("RHipPitch"))
			RHipPitch = value;
		if (jointName.equals("RKneePitch"))
			RKneePitch = value;
		if (jointName.equals("RFootPitch"))
			RFootPitch = value;
		if (jointName.equals("RFootRoll"))
			RFootRoll = value;

	}

	/**
	 * Writes into result, for each joint, the linear blend (1 - t) * begin + t * end. A t of 0
	 * gives begin and 1 gives end, and t is not clamped, so values outside 0 to 1 extrapolate. For
	 * example, begin 0.2, end 0.6 and t 0.25 give 0.75 * 0.2 + 0.25 * 0.6 = 0.3. Each field reads
	 * begin and end before writing result, so result may be the same object as begin or end.
	 */
	public static void lerp(JointsTargets begin, JointsTargets end, float t, JointsTargets result) {
		result.LShoulderPitch = (1 - t) * begin.LShoulderPitch + t * end.LShoulderPitch;
		result.LShoulderYaw = (1 - t) * begin.LShoulderYaw + t * end.LShoulderYaw;
		result.LArmRoll = (1 - t) * begin.LArmRoll + t * end.LArmRoll;
		result.LArmYaw = (1 - t) * begin.LArmYaw + t * end.LArmYaw;

		result.RShoulderPitch = (1 - t) * begin.RShoulderPitch + t * end.RShoulderPitch;
		result.RShoulderYaw = (1 - t) * begin.RShoulderYaw + t * end.RShoulderYaw;
		result.RArmRoll = (1 - t) * begin.RArmRoll + t * end.RArmRoll;
		result.RArmYaw = (1 - t) * begin.RArmYaw + t * end.RArmYaw;

		result.LHipYawPitch = (1 - t) * begin.LHipYawPitch + t * end.LHipYawPitch;
		result.LHipRoll = (1 - t) * begin.LHipRoll + t * end.LHipRoll;
		result.LHipPitch = (1 - t) * begin.LHipPitch + t * end.LHipPitch;
		result.LKneePitch = (1 - t) * begin.LKneePitch + t * end.LKneePitch;
		result.LFootPitch = (1 - t) * begin.LFootPitch + t * end.LFootPitch;
		result.LFootRoll = (1 - t) * begin.LFootRoll + t * end.LFootRoll;

		result.RHipYawPitch = (1 - t) * begin.RHipYawPitch + t * end.RHipYawPitch;
		result.RHipRoll = (1 - t) * begin.RHipRoll + t * end.RHipRoll;
		result.RHipPitch = (1 - t) * begin.RHipPitch + t * end.RHipPitch;
		result.RKneePitch = (1 - t) * begin.RKneePitch + t * end.RKneePitch;
		result.RFootPitch = (1 - t) * begin.RFootPitch + t * end.RFootPitch;
		result.RFootRoll = (1 - t) * begin.RFootRoll + t * end.RFootRoll;
	}

	/**
	 * Returns a new set on each call, so callers may modify it freely. Each factor is plus or
	 * minus one: minus for both shoulder pitches, the left hip yaw pitch, and both legs' hip, knee
	 * and foot pitches. The right hip yaw pitch keeps plus one, unlike the left.
	 */
	public static JointsTargets getNaoDirectionsFixing() {
		JointsTargets jointsTargets = new JointsTargets();

		jointsTargets.LShoulderPitch = -1;
		jointsTargets.LShoulderYaw = 1;
		jointsTargets.LArmRoll = 1;
		jointsTargets.LArmYaw = 1;

		jointsTargets.RShoulderPitch = -1;
		jointsTargets.RShoulderYaw = 1;
		jointsTargets.RArmRoll = 1;
		jointsTargets.RArmYaw = 1;

		jointsTargets.LHipYawPitch = -1;
		jointsTargets.LHipRoll = 1;
		jointsTargets.LHipPitch = -1;
		jointsTargets.LKneePitch = -1;
		jointsTargets.LFootPitch = -1;
		jointsTargets.LFootRoll = 1;

		jointsTargets.RHipYawPitch = 1;
		jointsTargets.RHipRoll = 1;
		jointsTargets.RHipPitch = -1;
		jointsTargets.RKneePitch = -1;
		jointsTargets.RFootPitch = -1;
		jointsTargets.RFootRoll = 1;

		return jointsTargets;
	}

	/**
	 * Returns a new mutable list of the twenty joint names in field order. Each entry has to match
	 * a branch in getValueByName and setValueByName and the name used in the agent model reads and
	 * writes.
	 */
	public static List<String> getJointsNames() {
		List<String> jointsNames = new ArrayList<>();
		
		jointsNames.add("LShoulderPitch");
		jointsNames.add("LShoulderYaw");
		jointsNames.add("LArmRoll");
		jointsNames.add("LArmYaw");
		
		jointsNames.add("RShoulderPitch");
		jointsNames.add("RShoulderYaw");
		jointsNames.add("RArmRoll");
		jointsNames.add("RArmYaw");
		
		jointsNames.add("LHipYawPitch");
		jointsNames.add("LHipRoll");
		jointsNames.add("LHipPitch");
		jointsNames.add("LKneePitch");
		jointsNames.add("LFootPitch");
		jointsNames.add("LFootRoll");
		
		jointsNames.add("RHipYawPitch");
		jointsNames.add("RHipRoll");
		jointsNames.add("RHipPitch");
		jointsNames.add("RKneePitch");
		jointsNames.add("RFootPitch");
		jointsNames.add("RFootRoll");
		
		return jointsNames;
	}
	
	/**
	 * Produces one line per joint in getJointsNames order, giving the name and then the value in
	 * radians, each line ending in a newline.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		List<String> jointsNames = getJointsNames();
		
		// Each getValueByName call scans the name branches from the top again, so printing the
		// whole set makes 1 + 2 + ... + 20 = 210 string comparisons.
		for (String jointName : jointsNames) {
			builder.append(jointName + ": " + getValueByName(jointName) + "\n");
		}
		
		return builder.toString();
	}

}
