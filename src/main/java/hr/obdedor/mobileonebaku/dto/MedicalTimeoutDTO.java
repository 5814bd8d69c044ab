/*
 * Builds the transfer form of a medical timeout from MedicalTimeoutData. The four millisecond
 * timestamps and the flags are copied across and the treatment area is converted. The on-court
 * flag comes from the caller rather than from the data.
 */
package hr.obdedor.mobileonebaku.dto;

import hr.obdedor.mobileonebaku.model.MedicalTimeoutData;

public class MedicalTimeoutDTO {
	public boolean Cramping;
	public boolean ChangeOverOnly;
	public boolean OnCourt; // False when OnChair (MTO)
	public long PhysioArrivalTime; // ms since 1.1.1970
	public long EvaluationStartTime; // ms since 1.1.1970
	public long MtoStartTime; // ms since 1.1.1970
	public long FinishTime; // ms since 1.1.1970
	public TreatmentAreaDTO TreatmentArea;
	
	/**
	 * Returns null when data is null. Otherwise it fills every field, and the treatment area goes
	 * through TreatmentAreaDTO's own converter.
	 */
	public static MedicalTimeoutDTO convertToUmpirePlayerEventDTO(MedicalTimeoutData data, boolean onCourt) {
		MedicalTimeoutDTO result = null;
		
		if (data != null) {
			result = new MedicalTimeoutDTO();
			result.PhysioArrivalTime = data.getPhysioArrivalTime();
			result.EvaluationStartTime = data.getEvaluationStartTime();
			result.MtoStartTime = data.getMtoStartTime();
			result.FinishTime = data.getFinishTime();
			result.ChangeOverOnly = data.isChangeoverOnly();
			result.OnCourt = onCourt;
			result.Cramping = data.isCramping();
			result.TreatmentArea = TreatmentAreaDTO.convertToTreatmentAreaDTO(data.getTreatment());
		}
		return result;
	}
}
