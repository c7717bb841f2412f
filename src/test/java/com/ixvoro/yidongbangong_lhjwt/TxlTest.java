/*
 * Drives the address-book module through three journeys, each from a fresh login. In the first, a
 * colleague's contact is found by search, edited and shared, and the change then shows in both the
 * personal and the shared book. In the second, a colleague is favourited into a personal group and
 * contacts are removed from their cards. In the third, picked people are saved into the phone's
 * contact store. Every test moves by clicking the list rows whose text it names. It reads results
 * from toasts, from started intents and from the Message_7004 entries behind the rows. After a
 * child screen hands back through returnResult, the test waits for the list to change before
 * checking it.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_7004;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 通讯录: the address book (7003) with its personal, internal and shared books; a contact looked up,
 * edited and shared (7013, shown again by 7003); favourites and deletion on the contact card
 * (7009, 7013); people picked in Txl_ryxzActivity saved to the phone's contacts.
 */
public class TxlTest extends AppTestBase {

    @Test
    public void contactIsLookedUpEditedAndShared() {
        // The single ListView fetched next is the one that every drill-down, search and check
        // below reads and clicks, across all levels of the book.
        Activity txl = openModule(login("admin", "Admin@2024"), "通讯录");
        ListView list = txl.findViewById(R.id.txl_list);
        // Two clicks go down from the book choice into the personal book and then into its 同事
        // group, where both 刘洋 and 赵敏 must be listed before the search narrows the list.
        clickRow(list, "个人通讯录");
        clickRow(list, "同事");
        assertTrue(rowOf(list, "刘洋") >= 0 && rowOf(list, "赵敏") >= 0);

        type(txl, R.id.query, "刘");
        // The wait needs exactly one data row beyond the header views, so with one header the
        // count must reach 2, and that row must be 刘洋.
        waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 1 && rowOf(list, "刘洋") >= 0, "the search result");
        clickRow(list, "刘洋");
        Activity card = next(txl);
        assertTrue(screenText(card), screenText(card).contains("手机：13900000011"));
        // btn_bcbd starts an insert-contact intent, and the check reads the intent's email extra
        // instead of launching it.
        card.findViewById(R.id.btn_bcbd).performClick();
        assertEquals("liuyang@example.com", shadowOf(card).getNextStartedActivity()
                .getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        card.findViewById(R.id.btn_bj).performClick();
        Activity form = next(card);
        assertEquals("刘洋", text(form, R.id.edi_name));
        // A ten-digit number is refused with a toast while the form stays open, so the corrected
        // eleven-digit number can be typed into the same form.
        type(form, R.id.edi_phone, "1390000009");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

        type(form, R.id.edi_phone, "13900000099");
        // The switch is flipped before saving, and the shared book checked further down is
        // expected to carry the edited number.
        form.findViewById(R.id.mSwithcButton).performClick();
        form.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "人员保存成功".equals(ShadowToast.getTextOfLatestToast()), "the saved contact");
        // Results are handed back innermost first, form then card, and only then does the list
        // reflect the saved edit.
        returnResult(form);
        returnResult(card);
        waitFor(() -> rowOf(list, "刘洋") >= 0 && "13900000099".equals(person(list, "刘洋").Telephone),
                "the edited contact in 同事");
        // The form has no QQ field, so the short number it shows does not overwrite the contact's QQ.
        assertEquals("10000611", person(list, "刘洋").QQ);

        // Each tap on img_zuo goes up one level, so two taps leave 同事 and the personal book and
        // return to the book choice.
        txl.findViewById(R.id.img_zuo).performClick();
        txl.findViewById(R.id.img_zuo).performClick();
        clickRow(list, "共享通讯录");
        assertEquals("13900000099", person(list, "刘洋").Telephone);
        assertTrue(rowOf(list, "陈静") >= 0 && rowOf(list, "周杰") >= 0);
    }

    @Test
    public void colleagueIsFavouritedAndContactsAreRemoved() {
        Activity txl = openModule(login("admin", "Admin@2024"), "通讯录");
        ListView list = txl.findViewById(R.id.txl_list);
        clickRow(list, "内部通讯录");
        clickRow(list, "技术部");
        clickRow(list, "王强");
        Activity card = next(txl);
        // 收藏 asks for a group in a dialog, and choosing 客户 is why 王强 later appears under the
        // personal book's 客户 group.
        card.findViewById(R.id.btn_sc).performClick();
        clickInDialog("客户");
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), "the favourite");
        returnResult(card);
        // In 技术部 the entry's HasFav flag turns to 是, while in 客户 the flag checked is IsFav.
        waitFor(() -> rowOf(list, "王强") >= 0 && "是".equals(person(list, "王强").HasFav), "王强 shown as a favourite");

        txl.findViewById(R.id.img_zuo).performClick();
        txl.findViewById(R.id.img_zuo).performClick();
        clickRow(list, "个人通讯录");
        clickRow(list, "客户");
        assertEquals("是", person(list, "王强").IsFav);

        clickRow(list, "陈静");
        Activity contact = next(txl);
        contact.findViewById(R.id.btn_del).performClick();
        clickInDialog("确定");
        waitFor(() -> "人员删除成功".equals(ShadowToast.getTextOfLatestToast()), "the deletion");
        returnResult(contact);
        waitFor(() -> rowOf(list, "陈静") < 0, "陈静 gone from 客户");

        clickRow(list, "王强");
        Activity favourite = next(txl);
        // Because 王强 is now a favourite, his card offers 取消收藏, and using it removes him from 客户.
        assertEquals("取消收藏", text(favourite, R.id.btn_sc));
        favourite.findViewById(R.id.btn_sc).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), "the favourite removed");
        returnResult(favourite);
        waitFor(() -> rowOf(list, "王强") < 0, "王强 gone from 客户");
    }

    @Test
    public void pickedPeopleAreSavedToThePhone() {
        Activity txl = openModule(login("lina", "Lina@2024"), "通讯录");
        // For lina the list's right title button reads 保存本地, which is the entry point for picking
        // people to save to the phone.
        assertEquals("保存本地", text(txl, R.id.title_you));
        pickContacts(txl, R.id.title_you, "共享通讯录", "陈静", "周杰");
        waitFor(() -> "联系人保存成功".equals(ShadowToast.getTextOfLatestToast()), "the contacts saved");

        List<ContentProviderOperation> ops = shadowOf(txl.getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        // The count of 6 covers both picked people, and the first operation targets the
        // RawContacts table.
        assertEquals(6, ops.size());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());
    }

    /** The address-book entry of the row showing {@code name}. */
    private static Message_7004 person(ListView list, String name) {
        // rowOf gives a ListView position that counts header views, which is the position
        // getItemAtPosition expects, so it is used unchanged.
        int i = rowOf(list, name);
        assertTrue("no row " + name, i >= 0);
        return (Message_7004) list.getItemAtPosition(i);
    }
}
