/*
 * Declares an interface with no members, so implementing it adds nothing to a class.
 */
package hr.obdedor.mobileonebaku.utils;

public interface LocalizationResource {
}
