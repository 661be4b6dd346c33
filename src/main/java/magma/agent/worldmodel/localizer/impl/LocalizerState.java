/*
 * Mutable planar pose of x, y and heading psi, overwritten in place through its setters; toString
 * prints a triple such as (1.0, 2.0, 0.5).
 */
package magma.agent.worldmodel.localizer.impl;

public class LocalizerState {
	
	/**
	 * Protected members
	 */
	protected double x;
	protected double y;
	/**
	 * psi is stored as given, with no wrapping to a fixed angle range.
	 */
	protected double psi;
	
	/**
	 * Default class constructor
	 */
	public LocalizerState(double xInit, double yInit, double psiInit) {
		
		x = xInit;
		y = yInit;
		psi = psiInit;
		
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getPsi() {
		return psi;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setPsi(double psi) {
		this.psi = psi;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + psi + ")";
	}

}
