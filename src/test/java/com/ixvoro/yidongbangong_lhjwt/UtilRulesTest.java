/*
 * Checks CommonClass's date helpers and NumberToCN's conversion of amounts into Chinese capitals
 * directly, without any screen, including an empty date and a zero amount.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvoro.yidongbangong_lhjwt.demo.NumberToCN;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The rules of the app's shared classes that the jobs rest on and no job test reaches every branch of. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void dateArithmetic() {
        assertEquals("yyyy-MM-dd HH:mm:ss".length(), CommonClass.getDateTime3().length());
        assertTrue(CommonClass.getDateTime3().startsWith(CommonClass.getDate2()));
        // getDateNum counts whole days from the first date to the second, ignoring the time: 06-09
        // to 06-11 08:00 gives 2, the reverse gives -2, and an empty first date gives 0.
        assertEquals(2, CommonClass.getDateNum("2025-06-09", "2025-06-11 08:00"));
        assertEquals(-2, CommonClass.getDateNum("2025-06-11", "2025-06-09"));
        assertEquals(0, CommonClass.getDateNum("", "2025-06-09"));
        // getDateNum2 gives minutes and accepts times with and without seconds: 08:30 to 10:00:00
        // is 90.
        assertEquals(90, CommonClass.getDateNum2("2025-06-09 08:30", "2025-06-09 10:00:00"));
        assertTrue(CommonClass.getDatemiddle2("2025-06-09 08:30", "2025-06-09 10:00"));
        assertFalse(CommonClass.getDatemiddle2("2025-06-09 10:00", "2025-06-09 08:30"));
    }

    @Test
    public void amountsInChineseCapitals() {
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", NumberToCN.number2CNMontrayUnit(new BigDecimal("1234.56")));
        // In 100001 the run of zeros between 万 and the last digit is read as a single 零.
        assertEquals("壹拾万零壹元整", NumberToCN.number2CNMontrayUnit(new BigDecimal("100001")));
        assertEquals("零元整", NumberToCN.number2CNMontrayUnit(BigDecimal.ZERO));
    }
}
