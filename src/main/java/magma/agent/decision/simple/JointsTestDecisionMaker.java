/*
 * Drives a manual joint test: the first decision cycle returns the home beam, and every later
 * cycle performs the joints test behavior, whose targets come from a Swing window of sliders. The
 * window is built once, on the first call to movement, and holds a single JointsTargets object
 * that each released slider updates and hands back to the behavior. Slider values are in degrees
 * and are converted to radians before they are stored.
 */
package magma.agent.decision.simple;

import elnevex.robots.nao.behavior.basic.JointsTargets;
import elnevex.robots.nao.behavior.basic.JointsTestBehavior;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import magma.agent.behavior.IBehavior;
import magma.agent.behavior.IBehaviorConstants;
import magma.agent.belief.IBelief;

/**
 * Decision maker simples que permite testar os joints do agente
 */
public class JointsTestDecisionMaker extends SoccerElneVexDecisionMaker
{

    /**
     * Set on the first beamHome call so the beam is commanded only once.
     */
    private boolean haveBeamed = false;

    /**
     * Guards movement so only one window is opened, however many cycles run.
     */
    private boolean createdUI = false;

    public JointsTestDecisionMaker(Map<String, IBelief> believes,
	    Map<String, IBehavior> behaviors, int serverVersion) 
    {
		super(believes, behaviors, serverVersion);
	}
    
    @Override
    public boolean decide()
    {
        // The beam comes first; from the second cycle on beamHome returns null and movement
        // supplies the behavior.
        IBehavior behavior = beamHome();
        if (behavior == null)
            behavior = movement();
        behavior.perform();
        return true;
    }

    @Override
    protected IBehavior beamHome() {
	if (haveBeamed)
	    return null;

	haveBeamed = true;
	return behaviors.get(IBehaviorConstants.BEAM_HOME);
    }

    @Override
    protected IBehavior getUp() {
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

    @Override
    protected IBehavior movement() {
	// The cast requires the behavior stored under JOINTS_TEST to be a JointsTestBehavior.
	JointsTestBehavior jointsTestBehavior = (JointsTestBehavior) behaviors.get(IBehaviorConstants.JOINTS_TEST);
	if(!createdUI){
	    createdUI = true;
	    // The frame shows itself from its constructor, so no reference to it is kept.
	    new JointsTestUI(jointsTestBehavior);
	}
	
	return jointsTestBehavior;
    }

    public class JointsTestUI extends JFrame implements ChangeListener
    {

    	private static final long serialVersionUID = -1100288428299413529L;

    	private JointsTargets jointsTargets;
    	private Map<String, JSlider> slidersMap;
    	private JointsTestBehavior jointsTestBehavior;
    	
    	public JointsTestUI(final JointsTestBehavior jointsTestBehavior) {
    	    this.jointsTestBehavior = jointsTestBehavior;
    	    jointsTargets = new JointsTargets();
    	    slidersMap = new HashMap<String, JSlider>();
    	    makeFrame();
    	}
    
    	@Override
    	public void stateChanged(ChangeEvent e) {
    	    JSlider source = (JSlider)e.getSource();
    	    // Ignores intermediate drag events, so a target is sent only once the slider is
    	    // released.
    	    if (source.getValueIsAdjusting()) {
    	        return;
    	    }
    	    
    	    // Finds the joint name for the source slider by identity, since the map is keyed by
    	    // name and not by slider.
    	    for (Map.Entry<String, JSlider> entry : slidersMap.entrySet()) {
    	        if (entry.getValue() == source) {
    	        	// Degrees to radians, e.g. a slider value of 90 becomes 90 * π / 180 ≈ 1.571.
    	        	jointsTargets.setValueByName(entry.getKey(), (float) (source.getValue() * Math.PI / 180));
    	        	System.out.println(entry.getKey() + ": " + source.getValue());
    	        }
    	    }
    	    // The same targets object is passed each time, so it carries every value set so far,
    	    // not just this joint's.
    	    jointsTestBehavior.setJointsTargets(jointsTargets);
    	}
    
    	private JPanel makePanel(String name, JSlider slider)
    	{
    	    JPanel panel = new JPanel();
    	    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    	    
    	    JPanel labelPanel = new JPanel();
    	    JLabel label = new JLabel(name);
    	    labelPanel.add(label);
    	    
    	    JPanel sliderPanel = new JPanel();
    	    sliderPanel.add(slider);
    	    
    	    panel.add(labelPanel);
    	    panel.add(sliderPanel);
    	    return panel;	
    	}
    
    	
    	private JSlider makeSlider(int min, int max, int value, int tickSpacing)
    	{
    	    JSlider slider = new JSlider(min, max, value);
    	    slider.setMajorTickSpacing(tickSpacing);
    	    slider.setPaintTicks(true);
    	    slider.setPaintLabels(true);
    	    slider.addChangeListener(this);
    	    return slider;	
    	}
    	
    	public void makeFrame()
    	{
    	    List<String> jointsNames = JointsTargets.getJointsNames();  
    	
            JPanel leftArmPanel = new JPanel();
            JPanel rightArmPanel = new JPanel();
            JPanel leftLegPanel = new JPanel();
            JPanel rightLegPanel = new JPanel();
            
            leftArmPanel.setLayout(new BoxLayout(leftArmPanel, BoxLayout.Y_AXIS));   
            rightArmPanel.setLayout(new BoxLayout(rightArmPanel, BoxLayout.Y_AXIS));   
            leftLegPanel.setLayout(new BoxLayout(leftLegPanel, BoxLayout.Y_AXIS));   
            rightLegPanel.setLayout(new BoxLayout(rightLegPanel, BoxLayout.Y_AXIS));   
            
    	    for(int i = 0; i < jointsNames.size(); i++)
    	    {
        		String jointName = jointsNames.get(i);
        
        		// Each slider spans -180 to 180 degrees, starts at 0 and labels every 60 degrees.
        		int lowerValue = -180;
        		int upperValue = 180;
        		int initialValue = 0;
        		int numberTicks = 60;
        		JSlider slider = makeSlider(lowerValue, upperValue, initialValue, numberTicks);
    			JPanel panel = makePanel(jointName, slider);
    			slidersMap.put(jointName, slider);
    			
    			// Groups sliders by position in the joint name list: indices 0-3 go to the left
    			// arm column, 4-7 to the right arm, 8-13 to the left leg and the rest to the right
    			// leg.
    			if(i < 4)
    			    leftArmPanel.add(panel);
    			else if(i < 8)
    			    rightArmPanel.add(panel);
    			else if(i < 14)
    			    leftLegPanel.add(panel);
    			else
    			    rightLegPanel.add(panel);	
    	    }
    	
    	    add(leftArmPanel);
    	    add(rightArmPanel);
    	    add(leftLegPanel);
    	    add(rightLegPanel);
    	
    	    setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));    
    		pack();
    	    setVisible(true);
    	    // Closing the window ends the whole process, not only the frame.
    	    setDefaultCloseOperation(EXIT_ON_CLOSE);
        }
   }
}
