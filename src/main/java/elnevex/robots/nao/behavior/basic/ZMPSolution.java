package elnevex.robots.nao.behavior.basic;

/**
 * 
 * A solution for the positive and negative coeficients of the exponential part of the ZMP solution.
 * 
 */
public class ZMPSolution {

	/**
	 * Coefficients of the exponential part of the CoM, aP * e^(t/tZMP) + aN * e^(-t/tZMP); see
	 * ZMPSolver.getCoM.
	 */
	public ZMPSolution(float aP, float aN) {
		this.aP = aP;
		this.aN = aN;
	}
	
	/**
	 * Exponential coeficient for the positive exponential function 
	 */
	private float aP;
	
	/**
	 * Exponential coeficient for the negative exponential function 
	 */
	private float aN;

	/**
	 * @return the aP
	 */
	public float getAP() {
		return aP;
	}

	/**
	 * @param aP the aP to set
	 */
	public void setAP(float aP) {
		this.aP = aP;
	}

	/**
	 * @return the aN
	 */
	public float getAN() {
		return aN;
	}

	/**
	 * @param aN the aN to set
	 */
	public void setAN(float aN) {
		this.aN = aN;
	}
}
