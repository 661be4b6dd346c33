/*
 * Models a 2D line by a copied origin and a unit direction; distanceToPoint combines the point's
 * offset from the origin with the direction through Vector2Utils.cross.
 */
package elnevex.geometry;

import elnevex.utils.Vector2Utils;

import javax.vecmath.Vector2f;

public class Line {
  
  private Vector2f origin;
  private Vector2f direction;
  
  public Line(Vector2f origin, Vector2f direction){
    this.origin = new Vector2f(origin);
    this.direction = new Vector2f(direction);
    // Normalizing here keeps the cross product in distanceToPoint from being scaled by the length
    // of the given direction.
    this.direction.normalize();
  }
  
  public float distanceToPoint(Vector2f point){
    Vector2f ao = new Vector2f(point);
    ao.sub(origin);
    float distance = Vector2Utils.cross(ao, direction);
    return distance;
  }
  
  public static void main(String[] args){
    Vector2f o = new Vector2f(0, 0);
    Vector2f d = new Vector2f(1, 0);
    
    Vector2f point = new Vector2f(0, 2);
    
    Line l = new Line(o, d);
    
    float dist = l.distanceToPoint(point);
    
    System.out.println(dist);
  }
}
