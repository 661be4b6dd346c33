package elnevex.robots.nao.behavior.movement;

/**
 * Tuning values for KickZMP. Durations are in seconds.
 */
public class KickZMPParams
{
    // move zmp to SS duration
    private float moveZmpDuration;
    // duration of the kicking phase (in seconds)
    private float kickDuration;
    // time taken to take foot off the ground (in seconds)
    private float takeFootDuration;
    // how high the kicking foot is lifted
    private float zFoot;
    // the ratio (time taken to wait) / takeFootDuration
    private float waitTakeFootRatio;
    // the ratio (time taken for the acceleration to reach maximum) / kickDuration
    private float accelerationMoveRatio;
    // half the distance between feet
    private float ySeparation;
    // the height of the CoM with respect to the ground
    private float zCom;

    /**
     * Scales the kick foot's x into the shoulder pitch compensation. A value of 0 disables it.
     */
    private float armsCompensationFactor;

    /**
     * With these values the kick foot lifts to 0.27 and the total is 1.6 s.
     */
    public static KickZMPParams getDefaultParams()
    {
        KickZMPParams params = new KickZMPParams();
        params.setMoveZmpDuration(0.2f);
        params.setKickDuration(0.2f);
        params.setTakeFootDuration(0.5f);
        params.setZCom(0.32f);
        params.setZFoot(0.05f);
        params.setWaitTakeFootRatio(0.2f);
        // This value must be above 0 and below 2, or the ramp coefficients divide by zero. Values
        // up to 1 keep a constant-speed middle.
        params.setAccelerationMoveRatio(0.2f);
        params.setYSeparation(0.06f);
        params.setArmsCompensationFactor(0.0f);
        return params;
    }

    public float getMoveZmpDuration()
    {
        return moveZmpDuration;
    }

    public void setMoveZmpDuration(float moveZmpDuration)
    {
        this.moveZmpDuration = moveZmpDuration;
    }

    public float getKickDuration()
    {
        return kickDuration;
    }

    public void setKickDuration(float kickDuration)
    {
        this.kickDuration = kickDuration;
    }

    public float getTakeFootDuration()
    {
        return takeFootDuration;
    }

    public void setTakeFootDuration(float takeFootDuration)
    {
        this.takeFootDuration = takeFootDuration;
    }

    public float getZFoot()
    {
        return zFoot;
    }

    public void setZFoot(float zFoot)
    {
        this.zFoot = zFoot;
    }

    public float getWaitTakeFootRatio()
    {
        return waitTakeFootRatio;
    }

    public void setWaitTakeFootRatio(float waitTakeFootRatio)
    {
        this.waitTakeFootRatio = waitTakeFootRatio;
    }

    public float getAccelerationMoveRatio()
    {
        return accelerationMoveRatio;
    }

    public void setAccelerationMoveRatio(float accelerationMoveRatio)
    {
        this.accelerationMoveRatio = accelerationMoveRatio;
    }

    public float getYSeparation()
    {
        return ySeparation;
    }

    public void setYSeparation(float ySeparation)
    {
        this.ySeparation = ySeparation;
    }

    public float getZCom()
    {
        return zCom;
    }

    public void setZCom(float zCom)
    {
        this.zCom = zCom;
    }

    public float getArmsCompensationFactor()
    {
        return armsCompensationFactor;
    }

    public void setArmsCompensationFactor(float armsCompensationFactor)
    {
        this.armsCompensationFactor = armsCompensationFactor;
    }

    /**
     * takeFootDuration and moveZmpDuration each count twice, once for going out and once for
     * coming back. The defaults give 0.2+0.5+0.2+0.5+0.2 = 1.6 s.
     */
    public float getTotalDuration()
    {
        return (moveZmpDuration + takeFootDuration + kickDuration +
                takeFootDuration + moveZmpDuration);
    }
}
