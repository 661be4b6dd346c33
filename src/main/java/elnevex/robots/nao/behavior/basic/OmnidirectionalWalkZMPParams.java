package elnevex.robots.nao.behavior.basic;

/**
 * Walk settings. A bare instance has every field 0; a period of 0 makes walk divide by zero, so
 * start from getDefaultParams.
 */
public class OmnidirectionalWalkZMPParams {
  /**
   * Duration in seconds of a walking step.
   */
  private float period;

  /**
   * Height of the torso relative to the ground.
   */
  private float zCom;

  /**
   * Height of the swing foot relative to the ground.
   */
  private float zStep;

  /**
   * Proportion of the walking step duration during which both feet are on the ground.
   */
  private float doubleSupportRatio;

  /**
   * Y component on the initial swing foot relative to the torso
   */
  private float ySeparation;

  /**
   * Factor to compensate the arms for the swing foot
   */
  private float armsCompensationFactor;

  public static OmnidirectionalWalkZMPParams getDefaultParams() {
    OmnidirectionalWalkZMPParams params = new OmnidirectionalWalkZMPParams();
	  
    // With these values a step lasts 0.08 s, the feet stand 0.06 from the torso sideways, and the
    // swing foot rises by at most 0.04.
    params.setPeriod(0.08f);
    params.setDoubleSupportRatio(0.2f);
    params.setYSeparation(0.06f);
    params.setZCom(0.32f);
    params.setZStep(0.04f);
    params.setArmsCompensationFactor(0.8f);

    return params;
  }
public float getPeriod() {
	return period;
}
public void setPeriod(float period) {
	this.period = period;
}
public float getZCom() {
	return zCom;
}
public void setZCom(float zCom) {
	this.zCom = zCom;
}
public float getZStep() {
	return zStep;
}
public void setZStep(float zStep) {
	this.zStep = zStep;
}
public float getDoubleSupportRatio() {
	return doubleSupportRatio;
}
public void setDoubleSupportRatio(float doubleSupportRatio) {
	this.doubleSupportRatio = doubleSupportRatio;
}
public float getYSeparation() {
	return ySeparation;
}
public void setYSeparation(float ySeparation) {
	this.ySeparation = ySeparation;
}
public float getArmsCompensationFactor() {
	return armsCompensationFactor;
}
public void setArmsCompensationFactor(float armsCompensationFactor) {
	this.armsCompensationFactor = armsCompensationFactor;
}

}
