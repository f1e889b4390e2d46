/*
 * Pins the Chinese capital text produced by both MoneyUtil conversions, covering zeros, separators
 * and bad input.
 */
package com.dorretia.mmbdf.service.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class MoneyUtilTest {

	@Test
	public void cnValueOf() {
		assertEquals("壹佰貳拾叁元肆角伍分", MoneyUtil.CNValueOf("123.45"));
		assertEquals("壹佰元整", MoneyUtil.CNValueOf("100"));
		assertEquals("壹仟零壹元整", MoneyUtil.CNValueOf("1001"));
		// Leading zeros are dropped, but a zero fen after a nonzero jiao is still written.
		assertEquals("壹拾貳元叁角零分", MoneyUtil.CNValueOf("0012.30"));
		assertEquals("壹佰貳拾叁万肆仟伍佰陆拾柒元捌角玖分", MoneyUtil.CNValueOf("1,234,567.89"));
		// Each run of zeros inside a 万 or 亿 group collapses to a single 零.
		assertEquals("壹亿零貳万零叁元整", MoneyUtil.CNValueOf("100020003.00"));
		assertEquals("值过大", MoneyUtil.CNValueOf("12345678901234567"));
		assertEquals("零元整", MoneyUtil.CNValueOf("0"));
		assertEquals("零元零角伍分", MoneyUtil.CNValueOf("0.05"));
	}

	@Test
	public void convertToChineseNumber() {
		assertEquals("壹仟零壹元整", MoneyUtil.convertToChineseNumber("1001"));
		// Unlike CNValueOf, amounts under one yuan get no 零元 prefix, and non-numbers give empty
		// text.
		assertEquals("伍分", MoneyUtil.convertToChineseNumber("0.05"));
		assertEquals("零元整", MoneyUtil.convertToChineseNumber("0"));
		assertEquals("", MoneyUtil.convertToChineseNumber("abc"));
	}
}
