package elnevex.robots.nao.behavior.basic;

public class InverseKinematics {

	/**
	 * NAO's upper leg length.
	 */
	private float upperLegLength;

	/**
	 * NAO's lower leg length.
	 */
	private float lowerLegLength;

	/**
	 * Default hip pitch.
	 */
	private float hipPitch0;
	/**
	 * Default knee pitch.
	 */
	private float kneePitch0;
	/**
	 * Default ankle pitch.
	 */
	private float anklePitch0;
	
	private RobotPhysicalParameters physicalParams;

	public InverseKinematics(RobotPhysicalParameters physicalParams) {
		this.upperLegLength = physicalParams.getUpperLegLength();
		this.lowerLegLength = physicalParams.getLowerLegLength();
		this.hipPitch0 = physicalParams.getHipPitch0();
		this.kneePitch0 = physicalParams.getKneePitch0();
		this.anklePitch0 = physicalParams.getAnklePitch0();
		this.physicalParams = physicalParams;
	}

	/**
	 * Compute the joints targets of both legs from the positions and yaw angles
	 * of the feet relative to the torso.
	 * @param xLeft
	 * @param yLeft
	 * @param zLeft
	 * @param thetaLeft
	 * @param xRight
	 * @param yRight
	 * @param zRight
	 * @param thetaRight
	 * @param jointsPositions
	 */
	public void computeJointsTargets(float xLeft, float yLeft,
			float zLeft, float thetaLeft,
			float xRight, float yRight,
			float zRight, float thetaRight,
			JointsTargets jointsPositions){

		// This moves the foot targets from the torso frame to each hip. The right leg reuses the
		// left-hip offset with y mirrored.
		xLeft -= physicalParams.getTorsoToLeftHip().x;
		yLeft -= physicalParams.getTorsoToLeftHip().y;

		xRight -= physicalParams.getTorsoToLeftHip().x;
		yRight += physicalParams.getTorsoToLeftHip().y;

		zLeft += physicalParams.getTorsoToLeftHip().z;
		zRight += physicalParams.getTorsoToLeftHip().z;

		float xLeftAux = xLeft;
		float yLeftAux = yLeft;

		// This rotates by minus theta into the foot's yaw frame, after the hip shift and before
		// the ankle shift. With theta = π/2, (1, 0) becomes (0, -1).
		xLeft = (float)(xLeftAux *  Math.cos(thetaLeft) + yLeftAux *  Math.sin(thetaLeft));
		yLeft = (float)(-xLeftAux *  Math.sin(thetaLeft) + yLeftAux *  Math.cos(thetaLeft));

		float xRightAux = xRight;
		float yRightAux = yRight;

		xRight = (float)(xRightAux *  Math.cos(thetaRight) + yRightAux *  Math.sin(thetaRight));
		yRight = (float)(-xRightAux *  Math.sin(thetaRight) + yRightAux *  Math.cos(thetaRight));
		
		// The ankle-to-foot offset lives in the foot frame, so it is removed only after the
		// rotation. The right leg again mirrors y.
		xLeft -= physicalParams.getLeftAnkleToLeftFoot().x;
		yLeft -= physicalParams.getLeftAnkleToLeftFoot().y;

		xRight -= physicalParams.getLeftAnkleToLeftFoot().x;
		yRight += physicalParams.getLeftAnkleToLeftFoot().y;

		zLeft += physicalParams.getLeftAnkleToLeftFoot().z;
		zRight += physicalParams.getLeftAnkleToLeftFoot().z;
		
		float[] leftJointsTargets = computeJointsTargetsOneLeg(xLeft,yLeft,zLeft, thetaLeft);
		float[] rightJointsTargets = computeJointsTargetsOneLeg(xRight,yRight,zRight, thetaRight);
		
		setLeftLeg(leftJointsTargets, jointsPositions);
		setRightLeg(rightJointsTargets, jointsPositions);
		
	}

	/**
	 * Compute the joints targets of both legs from the positions and yaw angles
	 * of the feet relative to the torso, writing them into the given arrays.
	 * @param xLeft
	 * @param yLeft
	 * @param zLeft
	 * @param thetaLeft
	 * @param xRight
	 * @param yRight
	 * @param zRight
	 * @param thetaRight
	 * @param leftLeg
	 * @param rightLeg
	 */
	public void computeJointsTargets(float xLeft, float yLeft,
			float zLeft, float thetaLeft,
			float xRight, float yRight,
			float zRight, float thetaRight,
			float[] leftLeg,
			float[] rightLeg){

		xLeft -= physicalParams.getTorsoToLeftHip().x;
		yLeft -= physicalParams.getTorsoToLeftHip().y;

		xRight -= physicalParams.getTorsoToLeftHip().x;
		yRight += physicalParams.getTorsoToLeftHip().y;

		zLeft += physicalParams.getTorsoToLeftHip().z;
		zRight += physicalParams.getTorsoToLeftHip().z;

		float xLeftAux = xLeft;
		float yLeftAux = yLeft;

		xLeft = (float)(xLeftAux *  Math.cos(thetaLeft) + yLeftAux *  Math.sin(thetaLeft));
		yLeft = (float)(-xLeftAux *  Math.sin(thetaLeft) + yLeftAux *  Math.cos(thetaLeft));

		float xRightAux = xRight;
		float yRightAux = yRight;

		xRight = (float)(xRightAux *  Math.cos(thetaRight) + yRightAux *  Math.sin(thetaRight));
		yRight = (float)(-xRightAux *  Math.sin(thetaRight) + yRightAux *  Math.cos(thetaRight));
		
		xLeft -= physicalParams.getLeftAnkleToLeftFoot().x;
		yLeft -= physicalParams.getLeftAnkleToLeftFoot().y;

		xRight -= physicalParams.getLeftAnkleToLeftFoot().x;
		yRight += physicalParams.getLeftAnkleToLeftFoot().y;

		zLeft += physicalParams.getLeftAnkleToLeftFoot().z;
		zRight += physicalParams.getLeftAnkleToLeftFoot().z;
		
		// Unlike the JointsTargets overload, this writes the raw per-leg angles without the
		// tilted-axis conversion in setLeftLeg and setRightLeg. Each array needs at least six
		// slots.
		computeJointsTargetsOneLeg(xLeft,yLeft,zLeft, thetaLeft, leftLeg);
		computeJointsTargetsOneLeg(xRight,yRight,zRight, thetaRight, rightLeg);
		
	}

	/**
	 * Computes the six joint targets of one leg, writing them into jointsTargets.
	 * @param x
	 * @param y
	 * @param z
	 * @param theta
	 * @param jointsTargets
	 */
	public void computeJointsTargetsOneLeg(float x, float y, float z, float theta, float[] jointsTargets){

		// c is the hip-to-ankle distance. With a = b = 1, c = √2 gives gamma = π/2, and c = 2
		// gives gamma = π, so the knee target is -kneePitch0. For c beyond a + b, or c = 0, the
		// acos or the division yields NaN.
		float yz = (float) Math.sqrt(y*y+z*z);
		float c = (float) Math.sqrt(x*x+y*y+z*z);
		float a = upperLegLength;
		float b = lowerLegLength;

		// angles of the leg triangle (law of cosines)
		float gamma = (float)Math.acos((a*a + b*b - c*c)/(2*a*b));
		float beta = (float)Math.acos((a*a + c*c - b*b)/(2*a*c));
		float alpha = (float)Math.acos((b*b + c*c - a*a)/(2*b*c));

		//hipPitch
		jointsTargets[0] = (float)(-(Math.atan2(x, yz) + beta) - hipPitch0);
		//kneePitch
		jointsTargets[1] = (float)(Math.PI - gamma - kneePitch0);
		//anklePitch
		jointsTargets[2] = (float)(Math.atan2(x, yz) - alpha - anklePitch0);

		//hipRoll
		jointsTargets[3] = (float) Math.atan2(y, z);
		//ankleRoll
		jointsTargets[4] = -jointsTargets[3];

		// Yaw is passed through unchanged; setLeftLeg and setRightLeg fold it into the hip
		// yaw-pitch.
		jointsTargets[5] = theta;

	}
	
	/**
	 * This is the same as the array-filling version but returns a new array: hip pitch, knee
	 * pitch, ankle pitch, hip roll, ankle roll, yaw.
	 */
	public float[] computeJointsTargetsOneLeg(float x, float y, float z, float theta){

		float yz = (float) Math.sqrt(y*y+z*z);
		float c = (float) Math.sqrt(x*x+y*y+z*z);
		float a = upperLegLength;
		float b = lowerLegLength;

		// angles of the leg triangle (law of cosines)
		float gamma = (float)Math.acos((a*a + b*b - c*c)/(2*a*b));
		float beta = (float)Math.acos((a*a + c*c - b*b)/(2*a*c));
		float alpha = (float)Math.acos((b*b + c*c - a*a)/(2*b*c));

		float[] jointsTargets = new float[6];
		//hipPitch
		jointsTargets[0] = (float)(-(Math.atan2(x, yz) + beta) - hipPitch0);
		//kneePitch
		jointsTargets[1] = (float)(Math.PI - gamma - kneePitch0);
		//anklePitch
		jointsTargets[2] = (float)(Math.atan2(x, yz) - alpha - anklePitch0);

		//hipRoll
		jointsTargets[3] = (float) Math.atan2(y, z);
		//ankleRoll
		jointsTargets[4] = -jointsTargets[3];

		jointsTargets[5] = theta;
		
		return jointsTargets;
	}

	public void setLeftLeg(float[] leftLeg, JointsTargets jointsPositions){

		float theta = leftLeg[5];
		float beta = leftLeg[3];
		float alpha = leftLeg[0];

		// Rh combines yaw (index 5), hip roll (index 3) and hip pitch (index 0). Only knee, foot
		// pitch and foot roll are copied straight from the array.
		float[][] Rh = getHipRotationMatrix(theta, beta, alpha);

		// hip rotation seen from the 45-degree tilted hip yaw-pitch axis
		float rp32 = (float)((Math.sqrt(2)/2f)*(-Rh[1][1]+Rh[2][1]));
		float rp12 = Rh[0][1];
		float rp22 = (float)((Math.sqrt(2)/2f)*(Rh[1][1]+Rh[2][1]));
		float rp31 = (float)((Math.sqrt(2)/2f)*(-Rh[1][0]+Rh[2][0]));
		float rp33 = (float)((Math.sqrt(2)/2f)*(-Rh[1][2]+Rh[2][2]));

		//hipRoll
		float hipRoll = (float) (Math.asin(rp32)  + Math.PI/4f);
		//hipYawPitch
		float hipYawPitch = ((float)Math.atan2(-rp12,rp22));
		//hipPitch
		float hipPitch = ((float)Math.atan2(-rp31,rp33));


		jointsPositions.LHipPitch = hipPitch;
		jointsPositions.LKneePitch = leftLeg[1];
		jointsPositions.LFootPitch = leftLeg[2];
		jointsPositions.LHipRoll = hipRoll;
		jointsPositions.LFootRoll = leftLeg[4];
		jointsPositions.LHipYawPitch = hipYawPitch;

	}
	
	public void setRightLeg(float[] rightLeg, JointsTargets jointsPositions){

		float theta = rightLeg[5];
		float beta = rightLeg[3];
		float alpha = rightLeg[0];

		float[][] Rh = getHipRotationMatrix(theta, beta, alpha);

		// hip rotation seen from the 45-degree tilted hip yaw-pitch axis
		float rp32 = (float)((Math.sqrt(2)/2f)*(Rh[1][1]+Rh[2][1]));
		float rp12 = Rh[0][1];
		float rp22 = (float)((Math.sqrt(2)/2f)*(Rh[1][1]-Rh[2][1]));
		float rp31 = (float)((Math.sqrt(2)/2f)*(Rh[1][0]+Rh[2][0]));
		float rp33 = (float)((Math.sqrt(2)/2f)*(Rh[1][2]+Rh[2][2]));

		//hipRoll
		float hipRoll = (float) (Math.asin(rp32)  - Math.PI/4f);
		//hipYawPitch
		float hipYawPitch = ((float)Math.atan2(-rp12,rp22));
		//hipPitch
		float hipPitch = ((float)Math.atan2(-rp31,rp33));

		jointsPositions.RHipPitch = hipPitch;
		jointsPositions.RKneePitch = rightLeg[1];
		jointsPositions.RFootPitch = rightLeg[2];
		jointsPositions.RHipRoll = hipRoll;
		jointsPositions.RFootRoll = rightLeg[4];
		jointsPositions.RHipYawPitch = hipYawPitch;

	}
	
	/**
	 * This returns Rz(theta)·Rx(beta)·Ry(alpha), meaning yaw, then roll, then pitch, as a new
	 * row-major array on each call.
	 */
	private float[][] getHipRotationMatrix(float theta, float beta, float alpha){

		float[][] ret = new float[3][3];

		float cosBeta = (float)Math.cos(beta);
		float sinBeta = (float)Math.sin(beta);

		float cosAlpha = (float)Math.cos(alpha);
		float sinAlpha = (float)Math.sin(alpha);

		float cosTheta = (float)Math.cos(theta);
		float sinTheta = (float)Math.sin(theta);

		ret[0][0] = cosAlpha * cosTheta - sinBeta * sinAlpha * sinTheta;
		ret[0][1] = -cosBeta * sinTheta;
		ret[0][2] = cosTheta * sinAlpha + cosAlpha * sinBeta * sinTheta;

		ret[1][0] = cosTheta * sinBeta * sinAlpha + cosAlpha * sinTheta;
		ret[1][1] = cosBeta * cosTheta;
		ret[1][2] = -cosAlpha * cosTheta * sinBeta + sinAlpha * sinTheta;

		ret[2][0] = -cosBeta * sinAlpha;
		ret[2][1] = sinBeta;
		ret[2][2] = cosBeta * cosAlpha;

		return ret;

	}

}
