/*
 * Converts planar poses, stored as x, y and heading in z, between a parent frame and the frame of
 * a given pose: poseRelative expresses a parent-frame pose in the given pose's frame and
 * poseGlobal reverses it. Both wrap the heading into [-π, π), e.g. 4 rad becomes about -2.283.
 */
package elnevex.robots.nao.behavior.basic;

import javax.vecmath.Vector3f;

public class PoseTransformProvider {
  
  public static Vector3f poseGlobal(Vector3f poseRelative, Vector3f pose) {
    float ca = (float)Math.cos(pose.z);
    float sa = (float)Math.sin(pose.z);

    float x = pose.x + ca*poseRelative.x - sa*poseRelative.y;
    float y = pose.y + sa*poseRelative.x + ca*poseRelative.y;
    float z = pose.z + poseRelative.z;

    return new Vector3f(x, y, normalizeAngle(z));
  }
  
  public static Vector3f poseRelative(Vector3f poseGlobal, Vector3f pose) {
    float ca = (float)Math.cos(pose.z);
    float sa = (float)Math.sin(pose.z);
    float px = poseGlobal.x - pose.x;
    float py = poseGlobal.y - pose.y;
    float pa = poseGlobal.z - pose.z;

    return new Vector3f(ca*px + sa*py, -sa*px + ca*py, normalizeAngle(pa));
  }
  
  public static float normalizeAngle(float radians) {
    while (radians < -Math.PI) radians += 2*Math.PI;
    while (radians >= Math.PI) radians -= 2*Math.PI;
    return radians;
  }

}
