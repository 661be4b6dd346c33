/*
 * Holds walking speed limits and navigation tuning values, with a static factory that fills in the
 * defaults. NavigateToPosition.configureUsingDefaultParams copies each value into its own fields,
 * so later changes to a params object do not reach a NavigateToPosition that already read it.
 */
package elnevex.robots.nao.behavior.complex;

public class NavigationParams
{
    private float maxVforward;

    private float maxVbackward;

    private float maxVy;

    private float maxVpsi;

    private float closeDistanceThreshold;

    private float lowVpsiFactor;

    private float lowVforwardFactor;

    private float lowVbackwardFactor;

    private float lowVyFactor;

    private float velocityGain;

    /**
     * Each call returns a new object, so a caller may change it without affecting other callers.
     */
    public static NavigationParams getDefaultNavigationParams()
    {
        NavigationParams navigationParams = new NavigationParams();
        navigationParams.maxVforward = 1.1f;
        navigationParams.maxVbackward = 1.1f;
        navigationParams.maxVy = 0.8f;
        navigationParams.maxVpsi = 5.235988f;
        // NavigateToPosition enters its close mode below 1.0 m to the target and leaves it only
        // beyond 1.5 m.
        navigationParams.closeDistanceThreshold = 1.0f;
        // With these factors, saturateWalkVelocity in NavigateToPosition treats rotation as
        // dominant above 5.235988 * 0.25 ≈ 1.309, backward below -1.1 * 0.5 = -0.55, forward above
        // 0.55 and sideways above 0.8 * 0.5 = 0.4 in magnitude.
        navigationParams.lowVpsiFactor = 0.25f;
        navigationParams.lowVforwardFactor = 0.5f;
        navigationParams.lowVbackwardFactor = 0.5f;
        navigationParams.lowVyFactor = 0.5f;
        // A gain of 1.0 leaves the computed walk velocity unscaled.
        navigationParams.velocityGain = 1.0f;

        return navigationParams;
    }

    public float getMaxVforward()
    {
        return this.maxVforward;
    }

    public void setMaxVforward(float maxVforward)
    {
        this.maxVforward = maxVforward;
    }

    public float getMaxVbackward()
    {
        return this.maxVbackward;
    }

    public void setMaxVbackward(float maxVbackward)
    {
        this.maxVbackward = maxVbackward;
    }

    public float getMaxVy()
    {
        return this.maxVy;
    }

    public void setMaxVy(float maxVy)
    {
        this.maxVy = maxVy;
    }

    public float getMaxVpsi()
    {
        return this.maxVpsi;
    }

    public void setMaxVpsi(float maxVpsi)
    {
        this.maxVpsi = maxVpsi;
    }

    public float getCloseDistanceThreshold()
    {
        return this.closeDistanceThreshold;
    }

    public void setCloseDistanceThreshold(float closeDistanceThreshold)
    {
        this.closeDistanceThreshold = closeDistanceThreshold;
    }

    public float getLowVpsiFactor()
    {
        return lowVpsiFactor;
    }

    public void setLowVpsiFactor(float lowVpsiFactor)
    {
        this.lowVpsiFactor = lowVpsiFactor;
    }

    public float getLowVforwardFactor()
    {
        return lowVforwardFactor;
    }

    public void setLowVforwardFactor(float lowVforwardFactor)
    {
        this.lowVforwardFactor = lowVforwardFactor;
    }

    public float getLowVbackwardFactor()
    {
        return lowVbackwardFactor;
    }

    public void setLowVbackwardFactor(float lowVbackwardFactor)
    {
        this.lowVbackwardFactor = lowVbackwardFactor;
    }

    public float getLowVyFactor()
    {
        return lowVyFactor;
    }

    public void setLowVyFactor(float lowVyFactor)
    {
        this.lowVyFactor = lowVyFactor;
    }

    public float getVelocityGain()
    {
        return velocityGain;
    }

    public void setVelocityGain(float velocityGain)
    {
        this.velocityGain = velocityGain;
    }


}
