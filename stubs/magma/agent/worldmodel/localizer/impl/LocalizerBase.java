/*
 * Narrows the environment model's reference points and field lines to those in view each cycle,
 * and discards any odometry it is given.
 */
package magma.agent.worldmodel.localizer.impl;

import java.util.List;
import java.util.stream.Collectors;

import magma.agent.worldmodel.localizer.IEnvironmentModel;
import magma.agent.worldmodel.localizer.ILocalizationLine;
import magma.agent.worldmodel.localizer.ILocalizer;
import magma.agent.worldmodel.localizer.IReferencePoint;

/**
 * Stand-in for the agent framework's localizer base: picks what is in view.
 */
public abstract class LocalizerBase implements ILocalizer {

	protected List<IReferencePoint> getVisibleReferencePoints(IEnvironmentModel environment) {
		return environment.getReferencePoints().stream().filter(IReferencePoint::isVisible).collect(Collectors.toList());
	}

	protected List<ILocalizationLine> getVisibleReferenceLines(IEnvironmentModel environment) {
		return environment.getLocalizationLines().stream().filter(ILocalizationLine::isVisible)
				.collect(Collectors.toList());
	}

	@Override
	public void setDisplacement(LocalizerState odometry) {
	}
}
