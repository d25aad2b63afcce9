/*
 * Checks the two ways to reach a message's detail. The home screen shows the newest notice and
 * opens it on a click, and the messages tab lists rows that each open their own detail. Both are
 * filled from the backend after the screen starts, so every check first waits for the text or the
 * row count.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.MsgActivity;
import com.elrania.credit.activity.MsgDetail;

import org.junit.Test;

/** The home screen's latest notice and the messages tab, each opening the message's detail. */
public class MessagesTest extends AppTestBase {

    @Test
    public void latestNoticeAndMessageListOpenTheirDetail() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        until("the latest notice", () -> "关于规范车贷资料上传的通知".equals(text(home, R.id.msg_tv)));
        click(home, R.id.msg_rl);
        MsgDetail notice = follow(home, MsgDetail.class);
        until("the notice's detail", () -> "关于规范车贷资料上传的通知".equals(text(notice, R.id.title_tv)));
        assertEquals("风控部", text(notice, R.id.sender_tv));
        assertTrue(text(notice, R.id.content_tv).startsWith("各营业部：\n为提高审批效率"));

        click(home, R.id.tab_msg_tv);
        MsgActivity list = follow(home, MsgActivity.class);
        LinearLayout rows = list.findViewById(R.id.ll);
        until("the message rows", () -> rows.getChildCount() == 4);
        // The second of the four rows is the one followed to its detail.
        View row = rows.getChildAt(1);
        assertEquals("系统维护公告", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        // The row's year and date labels, joined by one space, must equal the single date line on
        // the detail screen.
        String when = ((TextView) row.findViewById(R.id.year_tv)).getText() + " "
                + ((TextView) row.findViewById(R.id.date_tv)).getText();

        row.performClick();
        MsgDetail detail = follow(list, MsgDetail.class);
        until("the message's detail", () -> "系统维护公告".equals(text(detail, R.id.title_tv)));
        assertEquals(when, text(detail, R.id.date_tv));
        assertEquals("信息技术部", text(detail, R.id.sender_tv));
    }
}
