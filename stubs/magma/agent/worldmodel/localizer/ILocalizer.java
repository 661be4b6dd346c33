package magma.agent.worldmodel.localizer;

import java.util.List;

import javax.vecmath.Matrix3d;

import magma.agent.worldmodel.localizer.impl.LocalizerState;
import magma.util.geometry.PositionOrientation3D;

/**
 * Stand-in for the agent framework's localizer interface.
 */
public interface ILocalizer {

	/**
	 * @param environment the field's reference points and lines as perceived in this cycle
	 * @param lines the field lines in view
	 * @param estimatedOrientation the torso orientation as far as it is known
	 * @return the estimated pose
	 */
	PositionOrientation3D localize(IEnvironmentModel environment, List<ILocalizationLine> lines,
			Matrix3d estimatedOrientation);

	/** Takes the odometry of one cycle, in the frame of the previous pose. */
	void setDisplacement(LocalizerState odometry);
}
