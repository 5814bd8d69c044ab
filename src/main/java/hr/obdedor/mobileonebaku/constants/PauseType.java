/*
 * Declares a class with no members, so it holds no constants.
 */
package hr.obdedor.mobileonebaku.constants;

public class PauseType {
}
