/*
 * Declares an empty public class that has no fields, methods or behavior.
 */
package elnevex.robots.nao.behavior.complex;

public class FollowLine
{
}
