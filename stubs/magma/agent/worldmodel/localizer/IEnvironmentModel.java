package magma.agent.worldmodel.localizer;

import java.util.List;

/**
 * Stand-in for the agent framework's environment model: the field's known reference points and
 * lines.
 */
public interface IEnvironmentModel {

	List<IReferencePoint> getReferencePoints();

	List<ILocalizationLine> getLocalizationLines();
}
