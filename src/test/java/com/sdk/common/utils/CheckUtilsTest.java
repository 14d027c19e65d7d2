/*
 * Checks the static input validators with fixed strings: real names, ID numbers, phone numbers and
 * the new-password pair.
 */
package com.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules of the real-name form, the binding and retrieval pages and the new-password page. */
@RunWith(RobolectricTestRunner.class)
public class CheckUtilsTest {

    @Test
    public void isLegalNameIsTrueOnlyForChineseRealNames() {
        assertTrue(CheckUtils.isLegalName("张三"));
        assertTrue(CheckUtils.isLegalName("买买提·艾力"));
        // One character is too short and sixteen too long. A middle dot is accepted between
        // characters but not at the start.
        assertFalse(CheckUtils.isLegalName("张"));
        assertFalse(CheckUtils.isLegalName("张三丰张三丰张三丰张三丰张三丰张"));
        assertFalse(CheckUtils.isLegalName("Zhang San"));
        assertFalse(CheckUtils.isLegalName("张三1"));
        assertFalse(CheckUtils.isLegalName("·张三"));
        assertFalse(CheckUtils.isLegalName(null));
    }

    @Test
    public void isLegalIdIsTrueOnlyForEighteenCharactersWithTheRightCheckCharacter() {
        // Eighteen characters pass when the last one matches the check character of the first
        // seventeen, with X accepted in either case. A changed last digit, a fifteen-digit number
        // or a final Y all fail.
        assertTrue(CheckUtils.isLegalId("11010519491231002X"));
        assertTrue(CheckUtils.isLegalId("11010519491231002x"));
        assertTrue(CheckUtils.isLegalId("110105201503010010"));
        assertFalse(CheckUtils.isLegalId("110105201503010011"));
        assertFalse(CheckUtils.isLegalId("110105491231002"));
        assertFalse(CheckUtils.isLegalId("11010519491231002Y"));
        assertFalse(CheckUtils.isLegalId(null));
    }

    @Test
    public void phoneAndNewPasswordRules() {
        assertTrue(CheckUtils.checkPhoneFormat("13800138000"));
        // Eleven digits are required, and a second digit of 2 is refused.
        assertFalse(CheckUtils.checkPhoneFormat("12800138000"));
        assertFalse(CheckUtils.checkPhoneFormat("1380013800"));
        // verifyPasswordFormat returns null when both entries are valid, and otherwise the message
        // of the first rule that fails. The rules run in order: empty password, length outside 6
        // to 20 (5 and 21 characters here), empty confirmation, then mismatch.
        assertNull(CheckUtils.verifyPasswordFormat("abc123", "abc123"));
        assertEquals("密码不能为空", CheckUtils.verifyPasswordFormat("", ""));
        assertEquals("密码长度为6-20位", CheckUtils.verifyPasswordFormat("abc12", "abc12"));
        assertEquals("密码长度为6-20位", CheckUtils.verifyPasswordFormat("a23456789012345678901", "a23456789012345678901"));
        assertEquals("确认密码不能为空", CheckUtils.verifyPasswordFormat("abc123", ""));
        assertEquals("两次输入的密码不一致", CheckUtils.verifyPasswordFormat("abc123", "abc124"));
    }
}
