/*
 * Unpacks one integer bit mask into a boolean field per body area or category.
 * convertToTreatmentAreaDTO sets each field by asking getValueFromBinaryString for one fixed bit
 * position, where position 0 is the least significant bit. The positions do not follow the field
 * order: LeftElbowShoulder is bit 12, for example, while LeftHip is bit 3.
 */
package hr.obdedor.mobileonebaku.dto;

public class TreatmentAreaDTO 
{
	public boolean LeftAnkle;
	public boolean RightAnkle;
	public boolean LowerBack;
	public boolean LeftElbowShoulder;
	public boolean RightElbowShoulder;
	public boolean LeftHand;
	public boolean RightHand;
	public boolean LeftHip;
	public boolean RightHip;
	public boolean LeftKnee;
	public boolean RightKnee;
	public boolean LeftWrist;
	public boolean RightWrist;
	public boolean LeftLowerLeg;
	public boolean RightLowerLeg;
	public boolean Cardio;
	public boolean Medicine;
	public boolean Head;
	public boolean Heat;
	public boolean Bleeding;
	public boolean Blister;
	public boolean Other;
	
	/**
	 * Each of bits 0 through 21 is read exactly once, and higher bits are ignored. For example,
	 * Treatment 5 is binary 101, so LeftAnkle (bit 0) and LowerBack (bit 2) become true and every
	 * other field stays false.
	 */
	public static TreatmentAreaDTO convertToTreatmentAreaDTO(int Treatment) {
		TreatmentAreaDTO tData = new TreatmentAreaDTO();
		tData.LeftAnkle = getValueFromBinaryString(0, Treatment);
		tData.RightAnkle = getValueFromBinaryString(1, Treatment);
		tData.LowerBack = getValueFromBinaryString(2, Treatment);
		tData.LeftElbowShoulder = getValueFromBinaryString(12, Treatment);
		tData.RightElbowShoulder = getValueFromBinaryString(13, Treatment);
		tData.LeftHand = getValueFromBinaryString(15, Treatment);
		tData.RightHand = getValueFromBinaryString(16, Treatment);
		tData.LeftHip = getValueFromBinaryString(3, Treatment);
		tData.RightHip = getValueFromBinaryString(4, Treatment);
		tData.LeftKnee = getValueFromBinaryString(6, Treatment);
		tData.RightKnee = getValueFromBinaryString(7, Treatment);
		tData.LeftWrist = getValueFromBinaryString(18, Treatment);
		tData.RightWrist = getValueFromBinaryString(19, Treatment);
		tData.LeftLowerLeg = getValueFromBinaryString(9, Treatment);
		tData.RightLowerLeg = getValueFromBinaryString(10, Treatment);
		tData.Cardio = getValueFromBinaryString(5, Treatment);
		tData.Medicine = getValueFromBinaryString(8, Treatment);
		tData.Head = getValueFromBinaryString(17, Treatment);
		tData.Heat = getValueFromBinaryString(11, Treatment);
		tData.Bleeding = getValueFromBinaryString(20, Treatment);
		tData.Blister = getValueFromBinaryString(14, Treatment);
		tData.Other = getValueFromBinaryString(21, Treatment);
		return tData;		
	}
	
	private static boolean getValueFromBinaryString(int position, int Trearment) {
		// Integer.toBinaryString gives no leading zeros, and for a negative value it gives all 32
		// bits of the two's complement form. The string is rebuilt once for every field read.
		String treatBin = Integer.toBinaryString(Trearment);
		
		boolean value = false;
		
		// A position at or past the string length is a leading zero, so the flag stays false.
		if (treatBin != null && treatBin.length() > position) {
			// The string is indexed from the left, so bit p sits at index length - 1 - p. For
			// "101", position 2 maps to index 0.
			int b = Integer.parseInt(treatBin.charAt(treatBin.length() - 1 - position) + "");
			if (b > 0) {
				value = true;
			} else {
				value = false;
			}
		}	
		return value;		
	}
}
