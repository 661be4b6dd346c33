package magma.agent.worldmodel.localizer.impl;

import java.util.List;

import javax.vecmath.Matrix3d;

import magma.agent.worldmodel.localizer.IEnvironmentModel;
import magma.agent.worldmodel.localizer.ILocalizationLine;
import magma.agent.worldmodel.localizer.IReferencePoint;
import magma.util.geometry.PositionOrientation3D;

import org.apache.commons.math.geometry.Vector3D;

/**
 * Stand-in for the agent framework's plain localizer, for two or more reference points in view:
 * the heading is the known direction between two points less the direction in which they are
 * seen, the position is the first point's known position less its seen offset turned by that
 * heading.
 */
public class LocalizerFieldNormal extends LocalizerBase {

	@Override
	public PositionOrientation3D localize(IEnvironmentModel environment, List<ILocalizationLine> lines,
			Matrix3d estimatedOrientation) {
		List<IReferencePoint> points = getVisibleReferencePoints(environment);
		IReferencePoint first = points.get(0);
		IReferencePoint second = points.get(1);
		Vector3D known = second.getKnownPosition().subtract(first.getKnownPosition());
		Vector3D seen = second.getLocalPosition().subtract(first.getLocalPosition());
		double heading = Math.atan2(known.getY(), known.getX()) - Math.atan2(seen.getY(), seen.getX());

		double cos = Math.cos(heading);
		double sin = Math.sin(heading);
		Vector3D local = first.getLocalPosition();
		Vector3D position = new Vector3D(first.getKnownPosition().getX() - (cos * local.getX() - sin * local.getY()),
				first.getKnownPosition().getY() - (sin * local.getX() + cos * local.getY()), 0);
		Matrix3d orientation = new Matrix3d();
		orientation.rotZ(heading);
		return new PositionOrientation3D(position, orientation);
	}
}
