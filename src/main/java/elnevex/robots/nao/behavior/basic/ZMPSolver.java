package elnevex.robots.nao.behavior.basic;

import elnevex.robots.nao.behavior.movement.KickZMPParams;
import elnevex.robots.nao.behavior.movement.KickZMPPendulumParams;

/**
 * 
 * A ZMP equation solver based on a trajectory of ZMP and desired foot
 * positions.
 * 
 * TODO - review the mathematics
 * 
 */
public class ZMPSolver {

	/**
	 * Standard gravity in m/s^2; with zCom in metres, tZMP comes out in seconds.
	 */
	private final float GRAVITY = 9.80665f; // TODO - implement in
											// elnevex.utils

	/**
	 * Parameters that define the trajectory of ZMP.
	 */
	private ZMPParams zmpParams = new ZMPParams();

	/**
	 * Period of the exponential part of the ZMP solution. It is also the
	 * Inverted Pendulum period. Defined by zCom and gravity.
	 */
	private float tZMP;

	/**
	 * Creates a solver from OmnidirectionalWalkZMP params
	 * 
	 * @param walkParams
	 */
	public ZMPSolver(OmnidirectionalWalkZMPParams walkParams) {
		setWalkParams(walkParams);
	}

	/**
	 * Creates a solver from KickZMP params
	 * 
	 * @param kickParams
	 */
	public ZMPSolver(KickZMPParams kickParams) {
		setKickParams(kickParams);
	}

	/**
	 * Creates a solver from KickZMPPendulum params
	 * 
	 * @param kickParams
	 */
	public ZMPSolver(KickZMPPendulumParams kickParams) {
		setKickParams(kickParams);
	}

	/**
	 * Set the walking parameters, to provide a corresponding ZMP trajectory for
	 * the CoM solver
	 * 
	 * @param walkParams
	 */
	public void setWalkParams(OmnidirectionalWalkZMPParams walkParams) {
		zmpParams.setFromWalkParams(walkParams);
		// Inverted pendulum time constant, e.g. zCom 0.3 m gives sqrt(0.3 / 9.80665), about 0.175
		// s. It depends only on zCom, so every setter recomputes it.
		this.tZMP = (float) Math.sqrt(zmpParams.getZCom() / GRAVITY);
	}

	/**
	 * Set the kick parameters, to provide a corresponding ZMP trajectory for
	 * the CoM solver
	 * 
	 * @param kickParams
	 */
	public void setKickParams(KickZMPParams kickParams) {
		zmpParams.setFromKickParams(kickParams);
		this.tZMP = (float) Math.sqrt(zmpParams.getZCom() / GRAVITY);
	}

	/**
	 * Set the kick parameters, to provide a corresponding ZMP trajectory for
	 * the CoM solver
	 * 
	 * @param kickParams
	 */
	public void setKickParams(KickZMPPendulumParams kickParams) {
		zmpParams.setFromKickParams(kickParams);
		this.tZMP = (float) Math.sqrt(zmpParams.getZCom() / GRAVITY);
	}

	/**
	 * Solve for the coeficients of the ZMP solution.
	 * 
	 * zs is the ZMP for the current step. z1 is the ZMP for the current step,
	 * at the end of the first half of double support. z2 is the ZMP for the
	 * next step, at the end of the first half of double support. x1 and x2 are
	 * the x position of the CoM at the start and at the end of the step.
	 * 
	 * Return the exponential coeficients.
	 */
	public ZMPSolution solveZMP(float zs, float z1, float z2, float x1,
			float x2) {

		// Time (from the beginning of the step / seconds)
		float T1 = zmpParams.getPeriod() * zmpParams.getDoubleSupportRatio()
				/ 2;
		// Times in seconds, e.g. period 0.4 s and ratio 0.2 give T1 = 0.04 s and T2 = 0.36 s.
		float T2 = zmpParams.getPeriod() - T1;

		// Approximate increments for the zmp values and trajectory for when the
		// zmp values change abruptly.
		// Ramp based on the average of z1 and zs for T1, on zs and z2, for (T -
		// T2), on the line m1 (T -T1) and on the line m2(T - T2)
		// This should create a ramp that is the approximate result of a 1st
		// order filter on these rapid changes.

		float m1 = (zs - z1) / T1;
		// Ramp slopes; a zero double support ratio makes T1 and T - T2 zero, so both divide by
		// zero.
		float m2 = -(zs - z2) / (zmpParams.getPeriod() - T2);

		// Target values for the coefficients at the end of the trajectory.
		float c1 = x1 - z1 + (float)(tZMP * m1 * Math.sinh(-T1 / tZMP));
		float c2 = x2 - z2
				+ (float)(tZMP * m2 * Math.sinh((zmpParams.getPeriod() - T2) / tZMP));

		// Solve for the coefficients aP and aN.
		float expTStep = (float) Math.exp(zmpParams.getPeriod() / tZMP);
		// With E = e^(T/tZMP), these solve aP + aN = c1 and aP * E + aN / E = c2, the CoM
		// conditions at the start and end of the step.
		float aP = (c2 - c1 / expTStep) / (expTStep - 1.0F / expTStep);
		float aN = (c1 * expTStep - c2) / (expTStep - 1.0F / expTStep);
		
		return new ZMPSolution(aP, aN);
	}

	/**
	 * Return the x coordinate for the desired CoM trajectory t is the time
	 * (seconds) from the start of the step aP and aN are the exponential
	 * coefficients zmp solution found for the step zs is the ZMP for the
	 * current step z1 is the ZMP for the current step, at the end of the first
	 * half of double support z2 is the ZMP for the next step, at the end of the
	 * first half of double support
	 */
	public float getCoM(float t, float aP, float aN, float zs, float z1,
			float z2) {
		// I think doubleSupportRatio should be 2 * y in Red book, page 263
		float t1 = zmpParams.getDoubleSupportRatio() / 2;
		// Here t is used as a fraction of the period (0 to 1), so t1 and t2 are normalised and
		// multiplied by the period wherever seconds are needed.
		float t2 = 1 - t1;

		// Exponential part of the ZMP trajectory, tZMP = sqrt(zComx / Gravity)
		// Value aP and value aN are the solution for this equation given the
		// parameters zs, z1 and z2
		float expT = (float) Math.exp(zmpParams.getPeriod() * t / tZMP);
		float com = aP * expT + aN / expT;

		// Approximate Zero Moment line.
		float m1 = (zs - z1) / (t1 * zmpParams.getPeriod());
		float m2 = -(zs - z2) / (zmpParams.getPeriod() - t2 * zmpParams.getPeriod());

		// Ramp corrections apply only inside the double support phases; between t1 and t2 the CoM
		// is the exponential part alone.
		if (t < t1) {
			com += ((m1 * zmpParams.getPeriod() * (t - t1)) - (tZMP * m1 * Math
					.sinh((zmpParams.getPeriod() * (t - t1)) / tZMP)));
		} else if (t > t2) {
			com += ((m2 * zmpParams.getPeriod() * (t - t2)) - (tZMP * m2 * Math
					.sinh((zmpParams.getPeriod() * (t - t2)) / tZMP)));
		}

		return com;

	}
}
