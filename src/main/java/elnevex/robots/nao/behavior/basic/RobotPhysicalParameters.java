/*
 * Holds leg, arm and joint-offset geometry used by the walk; getNaoPhysicalParameters fills in a
 * fixed set, and the setters allow each value to be replaced.
 */
package elnevex.robots.nao.behavior.basic;

import javax.vecmath.Vector3f;

public class RobotPhysicalParameters {
  private Vector3f torsoToLeftHip; // Relative to torso
  private Vector3f leftAnkleToLeftFoot;
  private float upperLegLength;
  private float lowerLegLength;
  private float hipPitch0; // Radians
  private float kneePitch0; // Radians
  private float anklePitch0; // Radians
  private float armLength;

  /**
   * Each call builds a new object, so changes made through its setters affect only that instance.
   */
  public static RobotPhysicalParameters getNaoPhysicalParameters() {
    RobotPhysicalParameters naoPhysicalParams = new RobotPhysicalParameters();

    naoPhysicalParams.armLength = 0.2f;

    // The upper leg is tilted: its length is the hypotenuse of these offsets, sqrt(0.005² + 0.12²)
    // ≈ 0.1201.
    float dzUpperLeg = 0.12f;
    float dxUpperLeg = 0.005f;
    naoPhysicalParams.upperLegLength = (float)Math.sqrt(dxUpperLeg*dxUpperLeg + dzUpperLeg*dzUpperLeg);

    naoPhysicalParams.lowerLegLength = 0.10f;

    // The tilt angle atan2(0.005, 0.12) ≈ 0.0416 rad is subtracted at the hip and added at the
    // knee, so the two offsets are equal and opposite.
    naoPhysicalParams.hipPitch0 = -(float)Math.atan2(dxUpperLeg, dzUpperLeg);
    naoPhysicalParams.kneePitch0 = (float)Math.atan2(dxUpperLeg, dzUpperLeg);
    naoPhysicalParams.anklePitch0 = 0;

    // The hip offset has a positive y, placing the left hip on the positive-y side of the torso.
    naoPhysicalParams.torsoToLeftHip = new Vector3f(-0.01f, 0.055f, -0.115f);
    naoPhysicalParams.leftAnkleToLeftFoot = new Vector3f(0.03f, 0, -0.04f);

    return naoPhysicalParams;
  }

  public Vector3f getTorsoToLeftHip() {
	return torsoToLeftHip;
}

public void setTorsoToLeftHip(Vector3f torsoToLeftHip) {
	this.torsoToLeftHip = torsoToLeftHip;
}

public Vector3f getLeftAnkleToLeftFoot() {
	return leftAnkleToLeftFoot;
}

public void setLeftAnkleToLeftFoot(Vector3f leftAnkleToLeftFoot) {
	this.leftAnkleToLeftFoot = leftAnkleToLeftFoot;
}

public float getUpperLegLength() {
	return upperLegLength;
}

public void setUpperLegLength(float upperLegLength) {
	this.upperLegLength = upperLegLength;
}

public float getLowerLegLength() {
	return lowerLegLength;
}

public void setLowerLegLength(float lowerLegLength) {
	this.lowerLegLength = lowerLegLength;
}

public float getHipPitch0() {
	return hipPitch0;
}

public void setHipPitch0(float hipPitch0) {
	this.hipPitch0 = hipPitch0;
}

public float getKneePitch0() {
	return kneePitch0;
}

public void setKneePitch0(float kneePitch0) {
	this.kneePitch0 = kneePitch0;
}

public float getAnklePitch0() {
	return anklePitch0;
}

public void setAnklePitch0(float anklePitch0) {
	this.anklePitch0 = anklePitch0;
}

public float getArmLength() {
	return armLength;
}

public void setArmLength(float armLength) {
	this.armLength = armLength;
}

}
