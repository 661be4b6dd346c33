package elnevex.utils;

import java.util.Random;

import magma.agent.worldmodel.localizer.IReferencePoint;
import magma.agent.worldmodel.localizer.impl.LocalizerState;
import magma.agent.worldmodel.localizer.impl.Particle;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Gathers some useful methods for localization using Monte Carlo Localization
 * 
 */
public class ElneVexLocalizerUtil {
	/**
	 * auxState is one shared object, so each localToGlobal call overwrites the previous result.
	 * Callers must copy it before calling again.
	 */
	Random rnd = new Random();
	LocalizerState auxState = new LocalizerState(0, 0, 0);

	/**
	 * Samples from a gaussian distribution with mean
	 * <code>mean</code> and std. deviation = <code>std</code>
	 * */
	public double sampleFromGaussian(double mean, double std) {
		return mean + std * rnd.nextGaussian();
	}

	/**
	 * @return a random double sampled using an uniform distribution ranging
	 *         from <code>0</code> to <code>1</code>
	 */
	public double sampleFromUniform() {
		return rnd.nextDouble();
	}

	/**
	 * Transforms the local position of a reference point into global
	 * coordinates using the pose of the given particle. The returned state is
	 * shared and reused between calls.
	 */
	public LocalizerState localToGlobal(IReferencePoint point3D, Particle part) {
		// Rotates the local point by the particle heading psi, then adds the particle position.
		// Example: local (1, 0), psi = PI/2, particle (2, 3) gives (2, 4).
		auxState.setX(point3D.getLocalPosition().getX() * Math.cos(part.getPsi())
				- point3D.getLocalPosition().getY() * Math.sin(part.getPsi())
				+ part.getX());
		auxState.setY(point3D.getLocalPosition().getX() * Math.sin(part.getPsi())
				+ point3D.getLocalPosition().getY() * Math.cos(part.getPsi())
				+ part.getY());
		// A point carries no heading, so psi is cleared.
		auxState.setPsi(0);
		return auxState;
	}

	/**
	 * Computes the squared L2 norm of the 2D difference between
	 * <code>viewedPoint</code> and <code>knownPosition</code>.
	 */
	public double squareNorm(LocalizerState viewedPoint, Vector3D knownPosition) {
		// No square root is taken, and z is ignored.
		return (viewedPoint.getX() - knownPosition.getX())
				* (viewedPoint.getX() - knownPosition.getX())
				+ (viewedPoint.getY() - knownPosition.getY())
				* (viewedPoint.getY() - knownPosition.getY());
	}
}
