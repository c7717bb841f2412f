/*
 * A plain holder with public fields: one integer step number and nine strings for a processing
 * record, including a signature.
 */
package com.ixvoro.yidongbangong_lhjwt;

public class Processinggg {
	public int ProcessStep;

	public String ProcessingOptions;
	public String TreatmentAdvice;
	public String ProcessingTime;
	public String ProcessingUserName;
	public String ProcessingRealName;
	public String AddUserName;
	public String AddTime;
	public String State;
	public String Signture;// 签名

}
