/*
 * Exercises the audit trail screen as the risk manager: reading the stages of an order the bank
 * has queried, answering that query from the detail screen, and cancelling an order still with the
 * bank. Each test starts AuditFlow with the extras a list row would send, acts through the UI, and
 * then checks the order's status and checks as the backend recorded them.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.elrania.credit.activity.ApplyInfo;
import com.elrania.credit.activity.AuditFlow;
import com.elrania.credit.application.Ap;
import com.elrania.credit.server.Backend;

import org.junit.Test;

import java.util.List;

/** The audit trail; supplementing what the bank asked for, and cancelling an order. */
public class AuditFlowTest extends AppTestBase {

    @Test
    public void bankAsksForMoreAndTheRiskManagerSupplements() throws Exception {
        loginAs("risk01");
        // as the 审批中 list opens a row of an order with the bank (circulation 20)
        AuditFlow flow = start(AuditFlow.class, new Intent().putExtra("id", "o1005").putExtra("isReview", false)
                .putExtra("loansType", "2").putExtra("isCancle", true).putExtra("consumeType", "1"));
        ViewGroup approval = flow.findViewById(R.id.ll2);
        // The stages load asynchronously; the approval container stays empty until they arrive.
        until("the stages", () -> approval.getChildCount() > 0);
        assertTrue(texts(flow.findViewById(R.id.ll1)).contains("审批意见: 风控初审通过"));
        assertTrue(texts(approval).containsAll(java.util.Arrays.asList("审批意见", "信贷审批", "审批人: 陈刚",
                "审批意见: 请补充借款人近6个月银行流水")));

        // Tapping the approval stage opens the detail with the supplement block for answering the
        // bank.
        approval.getChildAt(0).performClick();
        ApplyInfo info = follow(flow, ApplyInfo.class);
        until("the supplement block", () -> info.findViewById(R.id.remark_et) != null);
        click(info, R.id.btn);
        // A supplement with neither remark nor picture is refused before anything is sent.
        until("refused", () -> "请填写补充说明或上传补充材料".equals(lastToast()));

        java.io.File photo = galleryPhoto("flow.jpg");
        // The gallery file's bytes are kept to check afterwards that the upload left the user's
        // photo as it was.
        byte[] original = java.nio.file.Files.readAllBytes(photo.toPath());
        ViewGroup pics = info.findViewById(R.id.pic_ll);
        pics.getChildAt(0).findViewById(R.id.add).performClick();
        popup().getContentView().findViewById(R.id.album_btn).performClick();
        ContractTest.pick(info);
        // Two children are the uploaded picture plus the add tile.
        until("the picture uploaded", () -> pics.getChildCount() == 2);
        org.junit.Assert.assertArrayEquals(original, java.nio.file.Files.readAllBytes(photo.toPath()));
        type(info, R.id.remark_et, "已补充近6个月银行流水");
        click(info, R.id.btn);
        until("submitted", info::isFinishing);
        assertEquals("提交成功", lastToast());

        Backend.Order o = backend.order("o1005");
        // Answering the bank moves the order to status 3.
        assertEquals("3", o.status);
        List<Backend.Check> trail = o.checks;
        // The answer is appended as the last check, with code 99, the remark and the one picture,
        // and the bank's request just before it takes the same remark as its reMemo.
        Backend.Check answer = trail.get(trail.size() - 1);
        assertEquals("99", answer.checkCode);
        assertEquals("已补充近6个月银行流水", answer.checkMemo);
        assertEquals(1, answer.imgs.size());
        assertEquals("已补充近6个月银行流水", trail.get(trail.size() - 2).reMemo);
    }

    @Test
    public void riskManagerCancelsAnOrderWithTheBank() throws Exception {
        loginAs("risk01");
        // Cleared first, so seeing it set afterwards proves the cancel raised it.
        Ap.refreshRepairList = false;
        AuditFlow flow = start(AuditFlow.class, new Intent().putExtra("id", "o1004").putExtra("isReview", false)
                .putExtra("loansType", "2").putExtra("isCancle", true).putExtra("consumeType", "2"));
        until("the cancel button", () -> flow.findViewById(R.id.btn) != null);
        assertTrue(texts(flow.findViewById(R.id.ll3)).contains("未审批"));
        assertEquals("撤销订单", text(flow, R.id.btn));
        click(flow, R.id.btn);
        assertEquals("确认撤销订单?", texts(popup().getContentView()).get(0));
        // In this popup capture_btn is the confirming button.
        popup().getContentView().findViewById(R.id.capture_btn).performClick();
        until("cancelled", flow::isFinishing);
        // A cancelled order has status 7.
        assertEquals("7", backend.order("o1004").status);
        assertTrue(Ap.refreshRepairList);
    }

}
