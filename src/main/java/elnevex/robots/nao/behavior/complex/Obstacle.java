package elnevex.robots.nao.behavior.complex;

import javax.vecmath.Vector2f;

/**
 * A circle on the field that the limit-cycle navigation steers around.
 */
public class Obstacle
{
    private Vector2f position = new Vector2f();

    private float radius;

    public Vector2f getPosition()
    {
        return this.position;
    }

    public void setPosition(Vector2f position)
    {
        this.position = new Vector2f(position);
    }

    public float getRadius()
    {
        return this.radius;
    }

    public void setRadius(float radius)
    {
        this.radius = radius;
    }

    /**
     * @return true if the two circles intersect
     */
    public boolean overlaps(Obstacle other)
    {
        Vector2f centerToCenter = new Vector2f(other.position);
        centerToCenter.sub(this.position);
        return centerToCenter.length() < this.radius + other.radius;
    }
}
