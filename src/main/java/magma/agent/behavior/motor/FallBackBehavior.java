package magma.agent.behavior.motor;

import java.io.IOException;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.agentmodel.IBodyModel;
import magma.agent.agentmodel.IBodyPart;
import magma.agent.agentmodel.IForceResistance;
import magma.agent.behavior.basic.BehaviorParameter;
import magma.agent.worldmodel.IGlobalMap;
import magma.util.FuzzyCompare;

/**
 * This behavior is used to make the agent get up from the ground if it has fallen with
 * its back on the ground
 */
public class FallBackBehavior extends AdjustableMotorFileBehavior
{

    /**
     * Class constructor from the super class file behavior
     * @param name
     *            the behavior name
     * @param worldModel
     *            the object containing the world model
     * @param agentModel
     *            the object containing the agent model
     * @param params
     *            the parameter wrapper
     * @param filepath
     * @param slowDown
     * @param startSlowDown
     * @throws java.io.IOException
     *             if there are problems reading the motor file
     */
    public FallBackBehavior(String name, IGlobalMap worldModel, IAgentModel agentModel,
            BehaviorParameter params, String filepath, int slowDown, int startSlowDown) throws IOException
    {
        super(name, worldModel, agentModel, params, filepath, slowDown, startSlowDown);
    }

    /**
     * Success is recorded only once the motor file has finished. m22 is the cosine of the angle
     * between the body's z axis and the world z axis. Above 0.9 means a tilt of less than about
     * 25.8 degrees (acos 0.9), which counts as upright.
     */
    @Override
    public boolean isFinished()
    {
        boolean result = super.isFinished();

        if(result) {
            Matrix3d orientation = worldModel.getThisPlayer().getOrientation();
            double zOrientation = orientation.m22;

            if(zOrientation > 0.9) {
                statisticsEnd(true);
            }else {
                statisticsEnd(false);
            }
        }
        return result;
    }

    /**
     * Specified the past perform method to make the agent adjust the feet pitch according
     * to the foot force sensors
     * @param body the current base body model
     * @param realStep the cycle iteration number
     */
    @Override
    protected void pastPerform(IBodyModel body, int realStep)
    {
      // The first 22 steps (0 to 21) play the motor file unchanged. Foot pitch is corrected only
      // after that.
      if (realStep > 21) 
      {
          IBodyModel bodyModel = agentModel.getFutureBodyModel();
          IBodyPart lFoot = bodyModel.getBodyPart("lfoot");
          IBodyPart rFoot = bodyModel.getBodyPart("rfoot");
          Vector3d lFootForceOrigin = ((IForceResistance) lFoot.getSensorDeep("LFootForce")).getForceOrigin();
          Vector3d rFootForceOrigin = ((IForceResistance) rFoot.getSensorDeep("RFootForce")).getForceOrigin();
          // The force magnitude divided by 50 is the pitch correction. For example, a 25 N reading
          // adds or subtracts 0.5 on that foot's pitch joint.
          double lFootForce = ((IForceResistance) lFoot.getSensorDeep("LFootForce")).getForce().length() / 50;
          double rFootForce = ((IForceResistance) rFoot.getSensorDeep("RFootForce")).getForce().length() / 50;
         
          double distToTip = 0.06;
          double distToHeel = 0.1;

          // Both feet must have their force origin near edge 0, within 0.06 in y, for the pitch to
          // be reduced. The edge 0 test is checked first, so it wins if the edge 2 test also
          // holds. If the feet disagree, neither foot is adjusted.
          if (FuzzyCompare.eq(lFoot.getEdges()[0].getY(), lFootForceOrigin.getY(), distToTip) && 
              FuzzyCompare.eq(rFoot.getEdges()[0].getY(), rFootForceOrigin.getY(), distToTip))
          {
              bodyModel.adjustHingeJointPosition("LFootPitch", -lFootForce);
              bodyModel.adjustHingeJointPosition("RFootPitch", -rFootForce);
          } else if (FuzzyCompare.eq(lFoot.getEdges()[2].getY(), lFootForceOrigin.getY(), distToHeel) && 
                     FuzzyCompare.eq(rFoot.getEdges()[2].getY(), rFootForceOrigin.getY(), distToHeel))
          {
              bodyModel.adjustHingeJointPosition("LFootPitch", lFootForce);
              bodyModel.adjustHingeJointPosition("RFootPitch", rFootForce);
          }
      }
    }
}
