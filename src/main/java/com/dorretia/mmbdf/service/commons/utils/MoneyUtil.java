/*
 * Converts an amount string into Chinese uppercase currency text by two independent routes.
 * CNValueOf splits the integer part into four-digit groups from the left and renders each group
 * with Part2CN. It tracks all-zero groups so that a single 零 bridges each gap, then appends 元 and
 * either 整 or 角 and 分. convertToChineseNumber instead formats the amount to two decimals,
 * interleaves the digits with a fixed unit string and collapses redundant zeros with regexes.
 * CNValueOf returns a fixed message when there are more than 16 integer digits, while
 * convertToChineseNumber logs unparsable input and returns an empty string.
 */
package com.dorretia.mmbdf.service.commons.utils;

import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title:工具类
 * <p>Description:金额转大写 工具类
  */
public class MoneyUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(MoneyUtil.class);

	/**
	 * Indexed by digit value 0 to 9; CNValueOf and Part2CN both look up digits here.
	 */
	private final static String CN_DIGITS[] = { "零", "壹", "貳", "叁", "肆", "伍",
			"陆", "柒", "捌", "玖" };

	/**
	 * 将人民币数字转换为大写人民币 (整数部分最多16位)
	 * 
	 * @param moneyValue
	 *            保留两位小数的字符串
	 * @return 转换后大写人民币
	 */
	public static String CNValueOf(String moneyValue) {
		// 去除起始0
		String value = moneyValue.replaceFirst("^0+", "");
		// 去除","
		value = value.replaceAll(",", "");

		String intValue = null;/* 保存整数部分 */
		String fractionValue = "00";/* 保存小数部分 */

		// 分离小数部分
		int dotPos = value.indexOf('.');
		if (dotPos == -1) {
			intValue = value;
		} else {
			intValue = value.substring(0, dotPos);
			// Appending two zeros guarantees at least two fraction characters: "5" becomes "500",
			// so only 角 and 分 are read later and any further digits are ignored.
			fractionValue = value.substring(dotPos + 1, value.length())
					+ "00".substring(0, 2);
		}

		int len = 0;
		// Input of only zeros, or input that starts at the point, leaves an empty integer part and
		// len 0, which skips the loop and later yields 零元.
		if (null != intValue && !"".equals(intValue)) {
			len = intValue.length();
		}

		if (len > 16) {
			return "值过大";
		}

		StringBuffer cnCurrency = new StringBuffer();// 转换结果
		String[] cnCarry = { "", "万", "亿", "万" };// 进位

		// cnt counts four-digit groups and partLen is the leftmost, possibly short, group:
		// "100050" has len 6, giving cnt 2 and partLen 2, so the groups are "10" and "0050".
		int cnt = len / 4 + (len % 4 == 0 ? 0 : 1);
		int partLen = len - (cnt - 1) * 4;

		String partValue = null;
		boolean bZero = false;
		String curCn = null;
		// 开始分部处理
		for (int i = 0; i < cnt; i++) {
			partValue = intValue.substring(0, partLen);
			intValue = intValue.substring(partLen);
			// 依次处理小节 千百十个
			curCn = Part2CN(partValue, (i != 0 && !"零".equals(curCn)));

			// An all-zero group only sets bZero; the next nonzero group writes one 零 first, so
			// consecutive zero groups collapse into a single 零.
			if (bZero && !"零".equals(curCn)) {
				cnCurrency.append("零");
				bZero = false;
			}

			if ("零".equals(curCn)) {
				bZero = true;
			}
			if (!"零".equals(curCn)) {
				cnCurrency.append(curCn);
				// Units are assigned from the right, so the last group gets nothing and earlier
				// groups get 万, 亿, 万: "10" then "0050" gives 壹拾万零伍拾.
				cnCurrency.append(cnCarry[cnt - 1 - i]);
			}
			partLen = 4;
			partValue = null;
		}

		// 元及角分
		if (cnCurrency.length() == 0) {
			cnCurrency.append("零");// 整数部分为零
		}
		cnCurrency.append("元");
		// Only the first two fraction digits count; 12.3 gives fv1 3 and fv2 0 and ends 叁角零分, and
		// a zero 角 is still written as 零角.
		int fv1 = Integer.parseInt(fractionValue.substring(0, 1));
		int fv2 = Integer.parseInt(fractionValue.substring(1, 2));
		if ((fv1 + fv2) == 0) {
			cnCurrency.append("整");
		} else {
			cnCurrency.append(CN_DIGITS[fv1]).append("角");

			cnCurrency.append(CN_DIGITS[fv2]).append("分");
		}
		return cnCurrency.toString();
	}

	/**
	 * 将小节转换为大写（考虑"零"）
	 * 
	 * @param partValue
	 * @param bInsertZero 是否在首位补零
	 * @return
	 */
	private static String Part2CN(String partValue, boolean bInsertZero) {
		// 去除起始0
		partValue = partValue.replaceFirst("^0+", "");
		// Leading zeros are stripped first, so len counts significant digits and position i takes
		// unit cnCarry[len-1-i].
		int len = partValue.length();
		// The bare 零 marker is what CNValueOf compares against to detect an all-zero group.
		if (len == 0) {
			return "零";
		}

		StringBuffer sbResult = new StringBuffer();
		String[] cnCarry = { "", "拾", "佰", "仟" };

		for (int i = 0; i < len; i++) {
			int digit = Integer.parseInt(partValue.substring(i, i + 1));
			if (digit != 0) {
				sbResult.append(CN_DIGITS[digit]);
				sbResult.append(cnCarry[len - 1 - i]);
			} else {
				// 零在中间可以有，在后或者全部部分都不能有
				if (i != (len - 1)) {
					int nextDigit = Integer.parseInt(partValue.substring(i + 1,
							i + 2));
					if (nextDigit != 0) {
						sbResult.append("零");
					}
				}
			}
		}

		// 首值是否需要加零
		if (bInsertZero && len != 4) {
			sbResult.insert(0, "零");
		}

		return sbResult.toString();
	}


    public static String convertToChineseNumber(String numberText)
    {
        String result = "";
        try {

            // 保留两位小数
            result = new DecimalFormat("#.00").format(Math.abs(Double
                    .valueOf(numberText)));

            // Math.abs drops the sign and #.00 fixes two decimals, so removing the point leaves
            // the amount in fen: "12.3" becomes "1230".
            result = result.replaceAll("\\.", "");// 去掉点

            // 中文字符数组
            char[] digit = { '零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖' };
            // 计算单位,从右向左 元之前没权位"拾佰仟万拾佰仟亿拾佰仟万",元之后"角分"
            // 最多支持到仟兆位
            String unit = "仟佰拾兆仟佰拾亿仟佰拾万仟佰拾元角分";
            // 从右依次将每位数字插入到对应单位之前
            int unitLength = unit.length();
            StringBuffer sb = new StringBuffer(unit);
            // Inserting from right to left puts each digit just before its unit without shifting
            // the positions already filled; the unit string covers 16 integer digits and 2
            // fraction digits.
            for (int i = result.length() - 1; i >= 0; i--) {
                sb = sb.insert((unitLength - result.length() + i), digit[result.charAt(i) - 48]);
            }
            // The slice keeps n digits interleaved with their n units; for "1230" this is 壹拾贰元叁角零分
            // before the zero cleanup.
            result = sb.substring(unitLength - result.length(), unitLength + result.length());
            // 对结果中多余的零作出替换
            result = result.replaceAll("零[拾佰仟]", "零").replaceAll("零{2,}", "零")
                    .replaceAll("零([兆万元])", "$1").replaceAll("零[角分]", "");
            if ("".equals(result))// 金额为零
                result = "零元";
            // A trailing 角 means the fen digit was zero and its 零分 was removed, so it is restored:
            // 12.30 ends as 壹拾贰元叁角零分.
            if (result.endsWith("角"))
                result += "零分";
            // Zero input reduces to an empty result above and ends here as 零元整.
            if (!result.contains("角") && !result.contains("分") && result.contains("元"))
                result += "整";

            // This handles a zero jiao with nonzero fen: 1.05 reduces to 壹元伍分 and becomes 壹元零伍分.
            if (result.contains("分") && !result.contains("整") && !result.contains("角"))
                result = result.replace("元", "元零");
        }catch (NumberFormatException e){
            // Unparsable text is only logged, so the caller gets an empty string.
            LOGGER.error(e.getMessage(),e);
        }
        return result;
    }
}
