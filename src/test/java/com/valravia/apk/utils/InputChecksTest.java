/*
 * Checks what NTUtil.isMobile and IDCard.IDCardValidate answer for valid and malformed input.
 */
package com.valravia.apk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputChecksTest {
    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(NTUtil.isMobile("13800138000"));
        assertFalse(NTUtil.isMobile("12345"));
        assertFalse(NTUtil.isMobile("1380013800a"));
        assertFalse(NTUtil.isMobile("23800138000"));
        assertFalse(NTUtil.isMobile("138001380001"));
    }

    @Test
    public void idCardNumbersNeedARealBirthDateAndTheCheckDigit() {
        assertTrue(IDCard.IDCardValidate("11010519491231002X"));
        // Changing only the last character of the valid number above is expected to fail the check
        // digit.
        assertFalse(IDCard.IDCardValidate("110105194912310021"));
        // Its birth date is February 30, which does not exist.
        assertFalse(IDCard.IDCardValidate("110105194902300024"));
        assertTrue(IDCard.IDCardValidate("110105491231002"));
        assertFalse(IDCard.IDCardValidate("123"));
    }
}
