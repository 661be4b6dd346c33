package magma.agent.worldmodel.localizer.impl;

import elnevex.utils.ElneVexLocalizerUtil;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.vecmath.Matrix3d;

import magma.agent.worldmodel.localizer.IEnvironmentModel;
import magma.agent.worldmodel.localizer.ILocalizationLine;
import magma.agent.worldmodel.localizer.ILocalizer;
import magma.agent.worldmodel.localizer.IReferencePoint;
import magma.util.geometry.PositionOrientation3D;

import org.apache.commons.math.geometry.Vector3D;

public class LocalizerParticleFilter extends LocalizerBase {
	
	//Probabilistic Models constants
	LocalizerConstants locConst;
	
	//Probabilistic Localization utils
	ElneVexLocalizerUtil locUtil;
	
	//Particle filter
	Particle[] part;
	/**
	 * This buffer and part always hold distinct Particle objects, so resampling can read one array
	 * while writing the other.
	 */
	Particle[] ressampledPart;
	/**
	 * Holds the old particle array during the buffer swap in ressampling().
	 */
	Particle[] pointerStorage;
	double[] partialError;
	
	//Position State
	LocalizerState estimative;
	
	//Auxiliary Localization State
	LocalizerState auxState;
	
	//Displacement
	LocalizerState displacement;
	
	//Auxiliary variables
	double errorMin;
	double accWeight;
	double xAux;
	double yAux;
	double psiAux;
	double realError;
		
	//private variables for the evaluation of the position from the particle's state
	private Vector3D position;
	private Matrix3d orientation;
	
	public LocalizerState initialState;
	
	//Debug structures
	Particle debugParticle;
	
	//Initialize
	int initialize;
	
	//Reset
	int resetIterator;
	
	//Reset localizer
	ILocalizer magmaLocalizer;
	
	//Print localization log
	boolean printLocalizationLog;
	PrintWriter writer;
	
	//Reset signal
	private boolean reset;
			
	/**
	 * The class's constructor.
	 */
	public LocalizerParticleFilter(LocalizerState initialState, LocalizerConstants modelConst) {
		
		this.initialState = initialState;
		
		/**
		 * Initialization of the localization constants.
		 */
		locConst = modelConst;
		
		/**
		 * Initialization of the particles' filter.
		 */
		part = new Particle[locConst.getNp()];
		ressampledPart = new Particle[locConst.getNp()];
		partialError = new double[locConst.getNp()];
		
		/**
		 * Generate Ressampling matrix.
		 */
		for (int index = 0; index < locConst.getNp(); index++) {
			part[index] = new Particle(0,0,0,0);
			ressampledPart[index] = new Particle(0,0,0,0);
		}
				
		//Initialize Particles
		for (Particle auxPart : part) {
			
			// The initial spread uses noise std 20 around initialState, with equal weights of 1/Np
			// (Np = 100 gives 0.01 each).
			auxPart.update(initialState, 20);
			auxPart.setWeight((float)1/locConst.getNp());
			
		}
		
		displacement = new LocalizerState(0,0,0);
		
		locUtil = new ElneVexLocalizerUtil();
		
		/**
		 * Keeps track of the last good estimative of the position.
		 */
		estimative = new LocalizerState(0,0,0);
		
		//Initialize
		initialize = 0;
				
		//Reset
		reset = false;
		
		//Print localization log
		printLocalizationLog = false;
		// The flag is false here, so no log file is opened. If opening fails, the stack trace is
		// printed and writer stays null.
		if(printLocalizationLog) {
			try {
				writer = new PrintWriter("LocalizationLog.txt", "UTF-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		//Reset iterator (to correct self localization errors)
		resetIterator = 0;
		
		//Reset localizer
		magmaLocalizer = new LocalizerFieldNormal();
		
	}
	
	@Override
	public void setDisplacement(LocalizerState odometry) {
		
		//Stores the odometry displacement
		displacement = odometry;
		
		// Each particle gets the same odometry step with its own noise of std 0.01, so the cloud
		// spreads between observations.
		for (int index = 0; index < locConst.getNp(); index++) {
			
			//Add linear and angular velocities to the particles
			part[index].addDisplacement(displacement, 0.01);
			
		}
	}

	@Override
	public PositionOrientation3D localize(IEnvironmentModel environment, List<ILocalizationLine> lines, Matrix3d estimatedOrientation) {
				
		// Sentinel so the first particle error becomes the minimum. It is reset on every call.
		errorMin = 1000000;
		List<IReferencePoint> refPoints = getVisibleReferencePoints(environment);
		getVisibleReferenceLines(environment);
		
		// The first 10 calls request a reset. The flag stays set until a call sees enough lines
		// and points to clear it.
		if(initialize < 10) {
			reset = true;
			initialize++;
		}
		
		resetIterator++;
		// A forced reset every 100 calls, to correct drift the filter cannot recover from.
		if(resetIterator == 100) {
			reset = true;
			resetIterator = 0;
		}
				
		/**
		 * Case that we need to reset the position of the particles, during the first calls or periodically
		 * every 100 calls.
		 */
		if (reset && lines != null && lines.size() >= 3 && refPoints.size() >= 2) {
			
			// Cleared only here, so a pending reset waits for a call with at least 3 lines and 2
			// reference points.
			reset = false;
			
			/**
			 * Self Localization Reset.
			 */
			PositionOrientation3D resetedState = magmaLocalizer.localize(environment, lines, estimatedOrientation);
			
			LocalizerState stateParser = new LocalizerState(0,0,0);
			
			/**
			 * Spread the particles around the reset state.
			 */
			for (int index = 0; index < locConst.getNp(); index++) {
				
				stateParser.setX(resetedState.getPosition().getX());
				stateParser.setY(resetedState.getPosition().getY());
				// Yaw about z from the rotation matrix. For a 90 degree turn, m10 = 1 and m00 = 0,
				// which gives pi/2.
				stateParser.setPsi(Math.atan2(resetedState.getOrientation().m10,resetedState.getOrientation().m00));
				
				part[index].update(stateParser, 0.01);
				
				part[index].setWeight((float)1/locConst.getNp());
				
			}
			
			// A reset returns the other localizer's pose directly and skips weighting and
			// resampling.
			return resetedState;
			
		}
		
		/**
		 * Case that there are visible reference points, and therefore the position error is based on them, and on the odometry data.
		 */
		if(!refPoints.isEmpty()) {
		
			/**
			 * Particle Filtering
			 */
			for (int index = 0; index < locConst.getNp(); index++) {
				
				//Initialize as 0
				partialError[index] = 0;
				
				/**
				 * Reference Points
				 */
				for (IReferencePoint auxPoint : refPoints) {
	
					auxState = locUtil.localToGlobal(auxPoint, part[index]);
					// Squared distance between the mapped point and its known position, scaled by
					// 1/5 and summed over all visible points.
					partialError[index] += locUtil.squareNorm(auxState, auxPoint.getKnownPosition()) / 5;
	
				}
				
				if(partialError[index] < errorMin) {
					errorMin = partialError[index];
				}
				
			}
			
			//Weight particles using the computed partialError
			accWeight = 0;
			for (int index = 0; index < locConst.getNp(); index++) {
				
				// Shifting by the minimum gives the best particle a factor of exp(0) = 1. Without
				// it, errors of 1000 and 1002 would both underflow to zero weight. After the shift
				// they are 0 and 2, giving factors 1 and exp(-1).
				partialError[index] = partialError[index] - errorMin;
				
				part[index].setWeight(part[index].getWeight()*Math.exp(-0.5*partialError[index]));
				accWeight += part[index].getWeight();
				
			}
			
		} else {
			
			// With no reference points the weights are left as they are. Dividing by 1 assumes
			// they already sum to 1, as they do after resampling.
			accWeight = 1;
			
		}
		
		xAux = 0;
		yAux = 0;
		psiAux = 0;
		
		for (int index = 0; index < locConst.getNp(); index++) {
			
			part[index].setWeight(part[index].getWeight()/accWeight);
			xAux += part[index].getWeight()*part[index].getX();
			yAux += part[index].getWeight()*part[index].getY();
			psiAux += part[index].getWeight()*part[index].getPsi();
			
		}
		
		//Keeps track of the last good estimative of the robot's position
		estimative.setX(xAux);
		estimative.setY(yAux);
		estimative.setPsi(psiAux);
		
		//Ressampling
		ressampling();
		
		//Convert from particle to position and orientation
		position = new Vector3D(estimative.getX(), estimative.getY(), 0);
		orientation = new Matrix3d();
		orientation.rotZ(estimative.getPsi());
				
		return(new PositionOrientation3D(position,orientation));
		
	}

	/**
	 * Systematic resampling: one random offset r, then Np evenly spaced pointers r + k/Np over the
	 * cumulative weights. With Np = 4 and r = 0.1, the pointers are 0.1, 0.35, 0.6 and 0.85.
	 */
	private void ressampling(){
		
		pointerStorage = part;
		
		double r = locUtil.sampleFromUniform()/locConst.getNp();
		int indexOldPart = 0;
		int indexNewPart = 0;
		double u = 0;
		double acc = 0;
		
		for (indexNewPart = 0; indexNewPart < locConst.getNp(); indexNewPart++) {
			
			u = r + (float) indexNewPart/locConst.getNp();
			
			// The index bound stops the walk at the last particle when rounding leaves acc just
			// below u.
			while(u > acc && indexOldPart < locConst.getNp()) {
				
				acc += part[indexOldPart].getWeight();
				indexOldPart++;
				
			}
			
			//The particle whose weight was added last is the one drawn
			int drawnPart = Math.max(indexOldPart - 1, 0);
			
			// Small jitter keeps duplicated particles from staying identical.
			ressampledPart[indexNewPart].setX(part[drawnPart].getX() + locUtil.sampleFromGaussian(0, 0.001));
			ressampledPart[indexNewPart].setY(part[drawnPart].getY() + locUtil.sampleFromGaussian(0, 0.001));
			ressampledPart[indexNewPart].setPsi(part[drawnPart].getPsi() + locUtil.sampleFromGaussian(0, 0.0001));
			ressampledPart[indexNewPart].setWeight((float) 1/locConst.getNp());
			
		}
			
		// Swap buffers instead of allocating. The old array becomes the output buffer for the next
		// call.
		part = ressampledPart;
		ressampledPart = pointerStorage;
		
	}

}
