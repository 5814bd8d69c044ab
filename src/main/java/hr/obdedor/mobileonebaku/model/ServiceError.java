/*
 * Bare record of an integer code and a text description, with public fields.
 */
package hr.obdedor.mobileonebaku.model;

public class ServiceError {
    public int Code;
    public String Description;
}
