/*
 * Rounds double and float values to a given number of decimal places with BigDecimal. Each value
 * goes through its shortest decimal string first, so rounding acts on the digits that print rather
 * than on the exact binary value. The main method prints sample results for the integer rounding
 * modes 0 to 6.
 */
package com.galmetra.android.mc.num;

import java.math.BigDecimal;

public class RoundTool {

	/**
	 * 按指定舍入模式对double型数据取舍。
	 * @param value 待处理的数值
	 * @param scale 保留的小数位数
	 * @param roundingMode BigDecimal的舍入模式
	 * @return 处理后的数值
	 */
	public static double roundDouble(double value, int scale, int roundingMode) {
		// 使用十进制字符串表示，避免二进制误差
		BigDecimal bd = BigDecimal.valueOf(value);
		// 有效位数
		double d =  bd.setScale(scale, roundingMode).doubleValue();
		return d;
	}

	/**
	 * 按指定舍入模式对float型数据取舍。
	 * @param value 待处理的数值
	 * @param scale 保留的小数位数
	 * @param roundingMode BigDecimal的舍入模式
	 * @return 处理后的数值
	 */
	public static float roundFloat(float value, int scale, int roundingMode) {
		// Float.toString gives the float's own short form. Widening to double would bring in extra
		// digits, for example 0.1f becomes 0.10000000149011612.
		BigDecimal bd = new BigDecimal(Float.toString(value));
		// An unknown roundingMode makes setScale throw. Mode 7, ROUND_UNNECESSARY, also throws
		// when digits would have to be dropped.
		float d =  bd.setScale(scale, roundingMode).floatValue();
		return d;
	}

	public static void main(String argc[]) {
	    // 0-3：ROUND_UP、ROUND_DOWN、ROUND_CEILING、ROUND_FLOOR
		System.out.println(RoundTool.roundDouble(12.3401, 2, 0));
		System.out.println(RoundTool.roundDouble(-12.3401, 2, 0));
		
		System.out.println(RoundTool.roundDouble(12.3490, 2, 1));
		System.out.println(RoundTool.roundDouble(-12.3490, 2, 1));
		
		// ROUND_CEILING (2) rounds toward positive infinity: 12.3401 gives 12.35 and -12.3490
		// gives -12.34.
		System.out.println(RoundTool.roundDouble(12.3401, 2, 2));
		System.out.println(RoundTool.roundDouble(-12.3490, 2, 2));
		
		System.out.println(RoundTool.roundDouble(12.3490, 2, 3));
		System.out.println(RoundTool.roundDouble(-12.3401, 2, 3));
		// 4-5：ROUND_HALF_UP、ROUND_HALF_DOWN
		System.out.println(RoundTool.roundDouble(12.3450, 2, 4));
		System.out.println(RoundTool.roundDouble(12.3449, 2, 4));
		System.out.println(RoundTool.roundDouble(-12.3450, 2, 4));
		System.out.println(RoundTool.roundDouble(-12.3449, 2, 4));
		
		// HALF_DOWN (5) sends the tie 12.345 down to 12.34.
		System.out.println(RoundTool.roundDouble(12.3450, 2, 5));
		System.out.println(RoundTool.roundDouble(12.3449, 2, 5));
		
		System.out.println(RoundTool.roundDouble(-12.3450, 2, 5));
		System.out.println(RoundTool.roundDouble(-12.3449, 2, 5));
		
		// 6：ROUND_HALF_EVEN
		System.out.println(RoundTool.roundDouble(12.3460, 2, 6));
		System.out.println(RoundTool.roundDouble(12.3450, 2, 6));
	}
}
