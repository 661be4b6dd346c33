package magma.agent.worldmodel.localizer;

/**
 * Stand-in for the agent framework's field lines.
 */
public interface ILocalizationLine {

	/** @return true if the line is in view in this cycle */
	boolean isVisible();
}
