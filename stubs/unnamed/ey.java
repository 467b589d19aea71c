/*
 * Stand-in for the ad network SDK's splash request info (obfuscated name kept); it is only passed
 * along.
 */
package unnamed;

public class ey {
}
