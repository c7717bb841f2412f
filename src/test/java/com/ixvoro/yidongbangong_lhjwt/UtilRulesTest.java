package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1008;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2202;
import com.ixvoro.yidongbangong_lhjwt.demo.NumberToCN;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.DESUtil;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The rules of the app's shared classes that the jobs rest on, as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void passwordNeedsEightCharactersWithALetterADigitAndASymbol() {
        assertTrue(CommonClass.PasswordCheck(null, "Admin@2024", false));
        for (String weak : new String[] {"Ad@2024", "Admin2024x", "Admin@xyz", "2024@2024", null}) {
            assertFalse(weak, CommonClass.PasswordCheck(null, weak, false));
        }
    }

    @Test
    public void dateArithmetic() {
        assertEquals("yyyy-MM-dd HH:mm:ss".length(), CommonClass.getDateTime3().length());
        assertTrue(CommonClass.getDateTime3().startsWith(CommonClass.getDate2()));
        assertEquals(2, CommonClass.getDateNum("2025-06-09", "2025-06-11 08:00"));
        assertEquals(-2, CommonClass.getDateNum("2025-06-11", "2025-06-09"));
        assertEquals(0, CommonClass.getDateNum("", "2025-06-09"));
        assertEquals(90, CommonClass.getDateNum2("2025-06-09 08:30", "2025-06-09 10:00:00"));
        assertTrue(CommonClass.getDatemiddle2("2025-06-09 08:30", "2025-06-09 10:00"));
        assertFalse(CommonClass.getDatemiddle2("2025-06-09 10:00", "2025-06-09 08:30"));
    }

    @Test
    public void gsonBuildsRealBeansAndStringMaps() {
        Message_2202 cars = GsonUtil.GsonToBean(
                "{\"CarList\":[{\"ID\":3,\"Car_PlateNumber\":\"京A1\"},{\"ID\":4}]}", Message_2202.class);
        assertEquals("京A1", cars.CarList.get(0).Car_PlateNumber);
        List<Message_2202.Car> list = GsonUtil.GsonToList(GsonUtil.GsonString(cars.CarList), Message_2202.Car.class);
        assertEquals(4, list.get(1).ID);
        Message_1008 centre = GsonUtil.GsonToBean("{\"MsgCenter\":[{\"ID\":7,\"Title\":\"t\",\"IsRead\":true}]}",
                Message_1008.class);
        assertEquals(7, centre.MsgCenter.get(0).ID);
        assertTrue(centre.MsgCenter.get(0).IsRead);
        Map<String, String> picked = GsonUtil.GsonToMaps("{\"lina\":\"李娜\",\"admin\":\"张伟\"}");
        assertEquals(Arrays.asList("lina", "admin"), new ArrayList<>(picked.keySet()));
        assertEquals(null, GsonUtil.GsonToBean("", Message_2202.class));
    }

    @Test
    public void md5AndDesAsTheMessagesAndDeepLinksUseThem() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5String("abc"));
        String id = DESUtil.encode("1024");
        assertFalse(id.contains("1024"));
        assertEquals("1024", DESUtil.decode(id));
        try {
            DESUtil.decode("not-an-id");
            fail("a changed link must not decode");
        } catch (Exception expected) {
            // Hytz_xqActivity / Tzgg_xqActivity show "数据异常" here
        }
    }

    @Test
    public void amountsInChineseCapitals() {
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", NumberToCN.number2CNMontrayUnit(new BigDecimal("1234.56")));
        assertEquals("壹拾万零壹元整", NumberToCN.number2CNMontrayUnit(new BigDecimal("100001")));
        assertEquals("零元整", NumberToCN.number2CNMontrayUnit(BigDecimal.ZERO));
    }

    @Test
    public void adapterConvertsEachRowAndResetRefillsItsList() {
        List<String> rows = new ArrayList<>(Arrays.asList("a", "b"));
        AAComAdapter<String> adapter = new AAComAdapter<String>(RuntimeEnvironment.getApplication(),
                R.layout.frag_1_item, rows) {
            @Override
            public void convert(AAViewHolder holder, String item) {
                holder.setText(R.id.frag1_item_title, item);
            }
        };
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("b", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.frag1_item_title)).getText());
        adapter.resetData(Arrays.asList("c"));
        assertEquals(Arrays.asList("c"), rows);
        assertEquals(1, adapter.getCount());
        assertEquals("c", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.frag1_item_title)).getText());
    }
}
