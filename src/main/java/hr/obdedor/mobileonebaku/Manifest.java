/*
 * Holds one custom permission name constant, for receiving maps.
 */
package hr.obdedor.mobileonebaku;

public final class Manifest {

	public static final class permission {
		public static final String MAPS_RECEIVE = "tennistouchmobile.main.permission.MAPS_RECEIVE";
	}

}
