package magma.agent.decision.simple;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.belief.IBelief;
import magma.agent.belief.IBeliefConstants;

/**
 * This is the decision maker used inside ElneVex for the training of the get up behaviors.
 * The fitness of a run considers the time and the posture of the robot in the end of play.
 */
public class ElneVexTrainingGetUpDecisionMaker extends SoccerElneVexDecisionMaker 
{  
    /** The default time of training in seconds */
    private static final double DEFAULT_TRAINING_TIME = 5.0;
    
    /** The weight of the time in the fitness calculation */
    private static final double WEIGHT_TIME = 10000.0; 
    
    /** The penalty of lying on the back */
    private static final double FALL_BACK_PENALTY = 500.0; 
    
    /** The default time of falling down in seconds */
    private static final double DEFAULT_FALL_BACK_TIME = 1.0;
    
    /** The penalty of lying on the front (over the belly) */
    private static final double FALL_FRONT_PENALTY = 700.0; 
    
    /** The path of the file used to write the fitness */
    private static final String FITNESS_FILE_PATH = "/home/trainer/Octave/Optimization/fitness.txt";
    
    /** The path of the file used to identify if it is time to write the fitness */
    private static final String CONDITION_FILE_PATH = "/home/trainer/Octave/Optimization/condition.txt";
    
    /** The path of the file used to warn if the fitness calculation has been made */
    private static final String FIT_CONDITION_FILE_PATH = "/home/trainer/Octave/Optimization/fitnessCondition.txt";

    /** The value used to identify the fulfillment of a condition with a flag */
    private static final String CONDITION_TRUE = "y";
    
    /** The value used to identify the absence of a condition with a flag */
    private static final String CONDITION_FALSE = "n";

    /** The duration of a decision cycle in seconds */
    private static final float CYCLE_TIME = 0.02f;
       
    /** indicates if this decision maker already commanded a beam behavior */
    private boolean haveBeamed;

    /** indicates end of play */
    private boolean hasEnded;

    /** indicates the end of training in the optimization algorithm */
    private boolean finishedTraining = false;

    /** indicates if the robot has fallen down */
    private boolean fellDown = false;

    /** indicates if the robot has got up */
    private boolean gotUp = false;   
    
    /** Read values from the octave files */
    private String fileRead;
    
    /** The time used in the fitness calculation */
    private float time;
    
    /** indicates if the training time has started */
    private boolean gotTime = false;

    /**
     * Class constructor. Initializes the variables fellDown, gotUp,
     * haveBeamed and hasEnded.
     * @param believes Map of Strings with believes (IBeliefConstants)
     * @param behaviors Map of Strings with behaviors (IBehaviorConstants)
     * @param serverVersion the server version
     */
    public ElneVexTrainingGetUpDecisionMaker(
	    Map<String, IBelief> believes,
	    Map<String, IBehavior> behaviors, int serverVersion) {
	super(believes, behaviors, serverVersion);
	this.fellDown = false;
	this.gotUp = false;
	this.haveBeamed = false;
	this.hasEnded = false;
    }

    /**
     * If the player has not yet commanded a beam to home, it returns a
     * behavior to do this.
     * @return the beam behavior or null if it has already commanded a beam
     */
    @Override
    protected IBehavior beamHome() {
	// Only the first call after construction or restartTraining returns a beam. Later calls return
	// null.
	if (!haveBeamed) {
	    haveBeamed = true;
            return behaviors.get(IBehaviorConstants.BEAM_HOME);
	}

	return null;
    }

    /**
     * Verifies if the robot has fallen down.
     * @return true if the robot has fallen down, otherwise false
     */
    private boolean hasFallen() {
	// A belief counts as true above 0.5.
	if (believes.get(IBeliefConstants.LAY_ON_BACK)
		.getTruthValue() > 0.5f
		|| believes.get(IBeliefConstants.LAY_ON_FRONT).getTruthValue() > 0.5f
		|| believes.get(IBeliefConstants.LAY_ON_SIDE).getTruthValue() > 0.5f)
	    return true;
	else
	    return false;
    }

    /**
     * Restarts the training procedure
     * @return the beam behavior to make a new initial position
     */
    private IBehavior restartTraining() {
	// Clears every flag, so the next beamHome call beams again. It returns "beamTraining", not
	// "beamHome".
	finishedTraining = false;
	fellDown = false;
	gotUp = false;
	haveBeamed = false;
	hasEnded = false;
	gotTime = false;
	time = 0;
	return behaviors.get(IBehaviorConstants.BEAM_TRAINING);
    }

    /**
     * Calculates the fitness for this run using the time and the final
     * posture of the robot. Lower times give higher values, lying on the
     * back or on the front is penalized.
     * @return the fitness of the policy
     */
    private double calculateFitness() 
    {
        // Fitness is 1000 minus 10000 per second of time, minus 500 lying on the back and 700
        // lying on the front. The two penalties are independent. For example, time 0.05 gives 500;
        // also lying on the back gives 0.
        double fitness = 1000;

	    fitness = fitness - WEIGHT_TIME * time;
    
        // Special penalties
        if (believes.get(IBeliefConstants.LAY_ON_BACK).getTruthValue() > 0.5f ){
            fitness = fitness - FALL_BACK_PENALTY;
        }
        if (believes.get(IBeliefConstants.LAY_ON_FRONT).getTruthValue() > 0.5f ){
            fitness = fitness - FALL_FRONT_PENALTY;
        }
        
	    return fitness;
    }

    @Override
    protected IBehavior getUp() {
	return null;
    }

    @Override
    protected IBehavior getReady() {
	return null;
    }   
    
    @Override
    protected IBehavior waitForGameStart() {
	return null;
    }

    @Override
    protected IBehavior doKickBehavior() {
	return null;
    }
    
    /**
     * Does the movement routine. The training time runs from the fall until
     * the robot is up again. When the Octave condition file asks for it, the
     * run is finished; once it is cleared again, a new run is started with a
     * beam. No other behavior is commanded.
     */
    @Override
    protected IBehavior movement() {

	IBehavior result = null;
	fileRead = readCondition();

	if (!fellDown && hasFallen())
	{
	    fellDown = true;
	    gotTime = true;
	}
	if (gotTime && !gotUp)
	{
	    if (hasFallen())
		time += CYCLE_TIME;
	    else
		gotUp = true;
	}
	
	// Training is finished
	if (finishedTraining)
	{
	    if (fileRead.equals(CONDITION_FALSE))
		result = restartTraining();
	    return result;
    }
	else if (fileRead.equals(CONDITION_TRUE))
	{
	    finishTraining();
	}
	
	
	return result;
    }

    /**
     * Reads the flag of the Octave condition file; a missing file counts as
     * the absence of the condition.
     * @return the flag read
     */
    private String readCondition()
    {
        try
        {
            return new String(Files.readAllBytes(Paths.get(CONDITION_FILE_PATH)), "UTF-8").trim();
        }
        catch (IOException e)
        {
            return CONDITION_FALSE;
        }
    }

    /**
     * Calculates the fitness and writes it to the Octave file. After this,
     * the condition file is flagged and finishedTraining is set to true.
     */
    private void finishTraining()
    {
        // The flag is set before the writes, so a failed write still ends the run. Write failures
        // are only printed.
        finishedTraining = true;
	    double fitness = calculateFitness(); 

        // the PrintWriter writes the fitness to the file
        try
        {
            // PrintWriter creates or truncates the file, so only the latest fitness remains. The
            // fitness file is written before the condition flag, so a reader waiting on the flag
            // finds the fitness already in place.
            PrintWriter writer = new PrintWriter(FITNESS_FILE_PATH, "UTF-8");
            writer.println(fitness);
            writer.close();
        } 
        catch (FileNotFoundException | UnsupportedEncodingException e1) 
        {
            e1.printStackTrace();
        }
    
        try
        {
            PrintWriter writer = new PrintWriter(FIT_CONDITION_FILE_PATH, "UTF-8");
            writer.println(CONDITION_TRUE);
            writer.close();
        }
        catch (FileNotFoundException | UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
    }

  
}
