/*
 * Covers the electronic document module from publisher to recipient. A user with publish rights
 * fills in the form, including list-dialog fields, recipients and an attachment, and publishes. A
 * recipient then sees a home-tile counter, a list with no publish button and a detail page that
 * shows every field that was set. Signing for a document changes its sign button and clears the
 * list's "not signed" mark, and both stay that way when the document is reopened.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 电子公文 (3001–3008): publishing a document with an attachment to recipients, who find it in their list
 * (users without 公文发布 get no publish button) and open it; signing for a document.
 */
public class GwtxTest extends AppTestBase {

    private static final String TITLE = "关于开展安全生产检查的通知";

    @Test
    public void publishedDocumentReachesItsRecipients() throws IOException {
        Activity list = openModule(login("admin", "Admin@2024"), "电子公文");
        TextView publish = list.findViewById(R.id.title_you);
        // For a user who may publish, the title button reads 新建公文.
        assertEquals("新建公文", publish.getText().toString());
        publish.performClick();
        Activity form = next(list);

        form.findViewById(R.id.title_you).performClick();
        // Publishing with no title shows this prompt first.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edi_bt)).setText(TITLE);
        ((EditText) form.findViewById(R.id.edi_nr)).setText("请各部门于本周五前完成自查，并报送检查表。");
        ((EditText) form.findViewById(R.id.edi_fwzh)).setText("办发〔2024〕20号");
        ((EditText) form.findViewById(R.id.edi_ztc)).setText("安全检查");
        choose(form, R.id.edi_mj, "秘密");
        choose(form, R.id.edi_zydj, "重要");
        pickPeople(form, R.id.edi_jsry, "办公室/综合科/李娜", "技术部/王强");
        // Two people are picked, and the field joins their names with a comma.
        assertEquals("李娜,王强", ((EditText) form.findViewById(R.id.edi_jsry)).getText().toString());
        attachFile(form, "检查表.txt", "一、消防设施\n二、用电安全\n");

        form.findViewById(R.id.title_you).performClick();
        // Publishing closes the form, and the author's list then shows the document as its first
        // row.
        waitFor(form::isFinishing, "the document to be published");
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        returnResult(form);
        waitFor(() -> rowWords(list, R.id.gwtx_list).get(0).endsWith(TITLE), "the author's list to show it");

        Activity main = login("lina", "Lina@2024");
        // The recipient's home tile counts one new document.
        waitFor(() -> "1".equals(badge(main, "电子公文")), "the document counter on the home tile");
        Activity received = openModule(main, "电子公文");
        // The recipient cannot publish, so the title button is hidden.
        assertEquals(View.GONE, received.findViewById(R.id.title_you).getVisibility());
        List<String> rows = rowWords(received, R.id.gwtx_list);
        assertEquals(2, rows.size());
        // Each row starts with its publish date, formatted by %tF as year-month-day, followed by
        // the time and the title.
        assertTrue(rows.get(0), rows.get(0).startsWith(String.format("%tF ", System.currentTimeMillis())));
        assertTrue(rows.get(0), rows.get(0).endsWith(TITLE));
        assertEquals("2024-04-26 09:30:00 关于做好节假日值班工作的通知", rows.get(1));
        // The new document's row shows the "not signed" mark.
        assertEquals(View.VISIBLE, unsigned(received, 0));

        Activity detail = openRow(received, R.id.gwtx_list, TITLE);
        TextView sign = detail.findViewById(R.id.title_you);
        waitFor(() -> sign.getText().length() > 0, "the document");
        assertEquals("签收", sign.getText().toString());
        String page = page(detail, R.id.xxyd_web);
        for (String shown : new String[] {TITLE, "发布人:张伟", "发文字号:办发〔2024〕20号", "主题词:安全检查",
                "密级:秘密　重要等级:重要", "请各部门于本周五前完成自查，并报送检查表。"}) {
            assertTrue(shown + " in " + page, page.contains(shown));
        }
        assertEquals(Collections.singletonList("检查表.txt"), attachments(detail));
    }

    @Test
    public void signingIsKeptForTheRecipient() {
        Activity list = openModule(login("lina", "Lina@2024"), "电子公文");
        assertEquals(View.VISIBLE, unsigned(list, 0));
        Activity detail = openRow(list, R.id.gwtx_list, "关于做好节假日值班工作的通知");
        TextView sign = detail.findViewById(R.id.title_you);
        waitFor(() -> sign.getText().length() > 0, "the document");
        assertTrue(page(detail, R.id.xxyd_web), page(detail, R.id.xxyd_web).contains("请于节前报送值班表"));
        assertEquals(Collections.singletonList("办公制度.txt"), attachments(detail));
        assertEquals("签收", sign.getText().toString());

        sign.performClick();
        waitFor(() -> "签收成功".equals(ShadowToast.getTextOfLatestToast()), "the signing");
        assertEquals("已签收", sign.getText().toString());
        // After signing, the button reads 已签收 and is disabled.
        assertFalse(sign.isEnabled());

        returnResult(detail);
        // Back in the list, the row's "not signed" mark disappears.
        waitFor(() -> unsigned(list, 0) == View.GONE, "the list to show it signed");
        Activity again = openRow(list, R.id.gwtx_list, "关于做好节假日值班工作的通知");
        TextView signed = again.findViewById(R.id.title_you);
        waitFor(() -> signed.getText().length() > 0, "the document");
        // Reopening the document shows it signed and the button disabled again.
        assertEquals("已签收", signed.getText().toString());
        assertFalse(signed.isEnabled());
    }

    /** Clicks the field and picks {@code item} in the list dialog it opens. */
    private static void choose(Activity form, int field, String item) {
        form.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                // Every item whose text matches is clicked; the field's text is then required to
                // equal the item.
                shadowOf(dialog).clickOnItem(i);
            }
        }
        assertEquals(item, ((EditText) form.findViewById(field)).getText().toString());
    }

    /** The visibility of row {@code i}'s "not signed" mark. */
    private static int unsigned(Activity list, int i) {
        // The row comes from the shared row helper, and its item_img_zuo image serves as the mark.
        return row(list, R.id.gwtx_list, i).findViewById(R.id.item_img_zuo).getVisibility();
    }
}
