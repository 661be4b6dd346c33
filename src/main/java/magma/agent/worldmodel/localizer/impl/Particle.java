package magma.agent.worldmodel.localizer.impl;

import elnevex.utils.ElneVexLocalizerUtil;

/**
 * Keeps its own x, y, psi and weight w. The state object is synchronized only inside getState().
 */
public class Particle {
	
	/**
	 * Private members
	 */
	private double x;
	private double y;
	private double psi;
	private double w;
	
	private LocalizerState state;
	
	private ElneVexLocalizerUtil locUtil;
	
	/**
	 * Default class constructor
	 */
	public Particle(double xInit, double yInit, double psiInit, double wInit) {
		
		x = xInit;
		y = yInit;
		psi = psiInit;
		w = wInit;
		locUtil = new ElneVexLocalizerUtil();
		state = new LocalizerState(xInit, yInit, psiInit);
		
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
	
	public double getWeight() {
		return w;
	}
	
	public void setX(double X) {
		this.x = X;
	}

	public void setY(double Y) {
		this.y = Y;
	}

	public void setPsi(double Psi) {
		this.psi = Psi;
	}
	
	public void setWeight(double W) {
		this.w = W;
	}
	
	/**
	 * The update() method copies the given state's components into this particle.
	 * @param newPart 				Particle that will be used to update this particle's components.
	 */
	public void update(LocalizerState newPart) {
		
		this.x = newPart.getX();
		this.y = newPart.getY();
		this.psi = newPart.getPsi();
		
	}
	
	/**
	 * The update() method updates the particle's component of this particle's, according to a gaussian distribution for the calculation of each component
	 * of the particle.
	 * @param newPart 				Particle that will be used to update this particle's components.
	 */
	public void update(LocalizerState newPart, double noiseStd) {
		
		this.x = newPart.getX() + locUtil.sampleFromGaussian(0,noiseStd);
		this.y = newPart.getY() + locUtil.sampleFromGaussian(0,noiseStd);
		// The same noiseStd is used for heading and for position.
		this.psi = newPart.getPsi() + locUtil.sampleFromGaussian(0,noiseStd);
		
	}
	
	/**
	 * The addDisplacement() methods add's the displacement information to the particle's, according.
	 * @param disp 				Displacement information calculated by the motion model. It contains the displacement, that
	 * 							will be used to update this particle's x, y and psi components.
	 */
	public void addDisplacement(LocalizerState disp) {
		
		this.x += disp.getX();
		this.y += disp.getY();
		this.psi += disp.getPsi();
		
	}
	
	public void addDisplacement(LocalizerState disp, double noiseStd) {
		
		//Update particle position
		this.x += disp.getX()*Math.cos(this.psi + (disp.getPsi()/2))-disp.getY()*Math.sin(this.psi + (disp.getPsi()/2)) + locUtil.sampleFromGaussian(0,noiseStd);
		this.y += disp.getX()*Math.sin(this.psi + (disp.getPsi()/2))+disp.getY()*Math.cos(this.psi + (disp.getPsi()/2)) + locUtil.sampleFromGaussian(0,noiseStd);
		// Heading must change after x and y, because both use the old psi.
		this.psi += disp.getPsi() + locUtil.sampleFromGaussian(0,noiseStd);
		
	}
	
	/**
	 * The getState() method returns the particle's current state.
	 */
	public LocalizerState getState() {
		
		// Always returns the same internal object, so a caller holding it sees the values change
		// on the next call.
		this.state.setX(this.x);
		this.state.setY(this.y);
		this.state.setPsi(this.psi);
		
		return this.state;
		
	}

}
