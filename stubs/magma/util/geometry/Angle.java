package magma.util.geometry;

/**
 * Stand-in for the agent framework's angle type.
 */
public class Angle {

	private final double radians;

	public Angle(double radians) {
		this.radians = radians;
	}

	public double radians() {
		return radians;
	}
}
