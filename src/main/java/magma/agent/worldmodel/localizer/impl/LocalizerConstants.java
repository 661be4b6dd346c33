/*
 * Holds the fixed tuning values of a particle filter: the particle count, the reference-point
 * variance and a displacement standard deviation, all set once by the constructor.
 */
package magma.agent.worldmodel.localizer.impl;

public class LocalizerConstants {
	
	//Number of particles
	private int Np;
	
	//Reference points variance
	private double pointVariance;
	
	//Displacement standard deviation
	private double displacementStd;

	public LocalizerConstants(int NumberOfParticles,
			double PointVariance, double displacementStDev) {
		this.Np = NumberOfParticles;
		this.pointVariance = PointVariance;
		this.displacementStd = displacementStDev;
	}
	
	public int getNp() {
		return Np;
	}
	
	public double getPointVariance() {
		return pointVariance;
	}

	/**
	 * The standard deviation is derived from the stored variance, so a variance of 0.04 gives 0.2.
	 */
	public double getPointStd() {
		return Math.sqrt(pointVariance);
	}
	
}
