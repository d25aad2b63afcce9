/*
 * Opens the bank branch list from the 更多 tab and checks that it draws 17 rows, and that the third
 * row's texts are the name, the phone line and the address line in that order.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.elrania.credit.activity.CreditDepts;
import com.elrania.credit.activity.MainTabhost;

import org.junit.Test;

import java.util.List;

public class CreditDeptsTest extends AppTestBase {

    @Test
    public void listsTheBankBranches() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_creditdepts_rl);
        CreditDepts depts = follow(home, CreditDepts.class);
        LinearLayout ll = depts.findViewById(R.id.ll);
        // One child view per branch, 17 in all.
        assertEquals(17, ll.getChildCount());
        List<String> third = texts(ll.getChildAt(2));
        assertEquals("哈尔滨农商银行黄河路支行", third.get(0));
        assertEquals("联系电话: 0451-85991635,0451-87001035", third.get(1));
        assertEquals("地址: 哈尔滨市南岗区黄河路副75-1号", third.get(2));
    }
}
