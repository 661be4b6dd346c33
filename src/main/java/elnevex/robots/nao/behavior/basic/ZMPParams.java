package elnevex.robots.nao.behavior.basic;

import elnevex.robots.nao.behavior.movement.KickZMPParams;
import elnevex.robots.nao.behavior.movement.KickZMPPendulumParams;

/**
 * 
 * Auxiliar class that holds walk params for ZMP computation.
 * 
 */
public class ZMPParams {
	
	/**
	 * Fraction of the period spent in double support; the solver halves it to get the length of
	 * each ZMP ramp.
	 */
	private float doubleSupportRatio;
	
	private float period;
	
	/**
	 * Height of the centre of mass; the solver derives its pendulum time constant as sqrt(zCom /
	 * g), so it must be positive.
	 */
	private float zCom; 
	
	/**
	 * Default constructor
	 */
	public ZMPParams() {
	}
	
	/**
	 * Create a set of ZMP parameters from walking parameters
	 */
	public void setFromWalkParams(OmnidirectionalWalkZMPParams walkParams) {
		this.doubleSupportRatio = walkParams.getDoubleSupportRatio();
		this.period = walkParams.getPeriod();
		this.zCom = walkParams.getZCom();
	}
	
	/**
	 * Create a set of ZMP parameters from a kick
	 */
	public void setFromKickParams(KickZMPParams kickParams) {
		// Twice the ZMP shift duration over the total duration, e.g. 0.1 over 0.5 gives 0.4; a
		// zero total duration makes the ratio infinite or NaN.
		this.doubleSupportRatio = 2 * kickParams.getMoveZmpDuration() / kickParams.getTotalDuration();
		this.period = kickParams.getTotalDuration();
		this.zCom = kickParams.getZCom();
	}
	
	/**
	 * Create a set of ZMP parameters from a kick
	 */
	public void setFromKickParams(KickZMPPendulumParams kickParams) {
		this.doubleSupportRatio = 2 * kickParams.getMoveZmpDuration() / kickParams.getTotalDuration();
		this.period = kickParams.getTotalDuration();
		this.zCom = kickParams.getZCom();
	}

	/**
	 * @return the doubleSupportRatio
	 */
	public float getDoubleSupportRatio() {
		return doubleSupportRatio;
	}

	/**
	 * @param doubleSupportRatio the doubleSupportRatio to set
	 */
	public void setDoubleSupportRatio(float doubleSupportRatio) {
		this.doubleSupportRatio = doubleSupportRatio;
	}

	/**
	 * @return the period
	 */
	public float getPeriod() {
		return period;
	}

	/**
	 * @param period the period to set
	 */
	public void setPeriod(float period) {
		this.period = period;
	}

	/**
	 * @return the zCom
	 */
	public float getZCom() {
		return zCom;
	}

	/**
	 * @param zCom the zCom to set
	 */
	public void setZCom(float zCom) {
		this.zCom = zCom;
	}

	
}
