/*
 * Loads a formation file into one field position per player, numbered 1 to 11. The constructor
 * fills every slot with (0,0) before parsing, so players missing from the file, or all players if
 * the file can't be opened, stay at the origin.
 */
package elnevex.agent.behavior.formation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.vecmath.Vector2f;

public class StaticFormation {
  private static int NUM_PLAYERS = 11;
  private float SCALE_X = 0.28846154f;
  private float SCALE_Y = 0.29411766f;
  
  private Vector2f[] positions = new Vector2f[NUM_PLAYERS];
  
  public StaticFormation(String file){
    for(int i = 0; i < NUM_PLAYERS; i++){
      positions[i] = new Vector2f();
    }
    parseFile(file);
  }
  
  public void parseFile(String file) {
    try {
      BufferedReader br = new BufferedReader(new FileReader(file));

      String line = null;

      while((line = br.readLine()) != null){
        if(line.isEmpty())
          continue;
        char c = line.charAt(0);
        if(c == '#' || c < '0' || c > '9')
          continue;

        // Fields are split on single spaces: token 0 is the player number, tokens 2 and 3 are x
        // and y, and token 1 is not read.
        String tokens[] = line.split(" ");

        // player number
        int n = Integer.parseInt(tokens[0]);

        // positions
        float x = Float.parseFloat(tokens[2]);
        float y = Float.parseFloat(tokens[3]);

        // Player numbers count from 1 and must lie in 1 to 11; coordinates are scaled, so x = 10
        // becomes about 2.885.
        positions[n - 1].x = x * SCALE_X;
        positions[n - 1].y = y * SCALE_Y;
      }

      br.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  public Vector2f getFormationPosition(int playerNumber){
    // Returns the stored vector itself, so a caller that changes it changes the formation for
    // later calls.
    return positions[playerNumber - 1];
  }
  
  public static void main(String[] args){
    StaticFormation sf = new StaticFormation("before-kick-off.conf");
    
    Vector2f p = sf.getFormationPosition(2);
    
    System.out.println("position: " + p.getX() + " " + p.getY());
  }
}
