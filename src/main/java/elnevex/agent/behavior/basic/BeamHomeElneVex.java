/*
 * Beams the player to its before-kick-off formation spot, facing the field centre: the spot comes
 * from the formation file by player ID, and the heading is the angle from home to (0,0,0), passed
 * to setPos before BeamBehavior.perform runs.
 */
package elnevex.agent.behavior.basic;

import elnevex.agent.behavior.formation.StaticFormation;
import elnevex.utils.MathUtils;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import magma.agent.agentmodel.IAgentModel;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.behavior.basic.BeamBehavior;
import magma.agent.worldmodel.IGlobalMap;

public class BeamHomeElneVex extends BeamBehavior{
	private StaticFormation beforeKickOffFormation = new StaticFormation("before-kick-off.conf");
	
	public BeamHomeElneVex(IGlobalMap worldModel, IAgentModel agentModel) {
		super(IBehaviorConstants.BEAM_HOME_ELNEVEX, worldModel, agentModel);
	}

	@Override
	public void perform() {
		int playerNumber = worldModel.getThisPlayer().getID();
		Vector2f home = beforeKickOffFormation.getFormationPosition(playerNumber);
		Vector3f ballPosition = new Vector3f(0f,0f,0f);
		Vector3f homeToBall = new Vector3f(ballPosition);
		homeToBall.sub(new Vector3f(home.x, home.y, 0f));
		// atan2 of the home-to-centre vector: a home of (-3, 0) gives (3, 0) and angle 0, while a
		// home of (0, -2) gives pi/2.
		float homeToBallAngle = (float) Math.atan2(homeToBall.getY(),homeToBall.getX());
		setPos(home.getX(), home.getY(), MathUtils.radiansToDegrees(homeToBallAngle));
		super.perform();
	}
	
}
