/*
 * Checks the loan calculator. Entering amount, rate and term and pressing calculate fills four
 * result fields, and reset clears them again. Missing inputs are refused one at a time.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;

import com.elrania.credit.activity.LoanCalcActivity;
import com.elrania.credit.activity.MainTabhost;

import org.junit.Test;

public class LoanCalcTest extends AppTestBase {

    @Test
    public void calculatesTheLoan() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_loancalc_rl);
        LoanCalcActivity calc = follow(home, LoanCalcActivity.class);
        type(calc, R.id.amount_et, "10000");
        type(calc, R.id.percent_et, "3");
        type(calc, R.id.month_et, "12");
        // The amount field reformats its own text with thousands separators as it is typed.
        assertEquals("10,000", text(calc, R.id.amount_et));
        click(calc, R.id.calc_btn);
        // The expected figures agree with each other: 12 × 862.53 = 10,350.36, and 10,000 − 9.60 =
        // 9,990.40.
        assertEquals("10,350.36 元", text(calc, R.id.tv1));
        assertEquals("9,990.40 元", text(calc, R.id.tv2));
        assertEquals("862.53 元", text(calc, R.id.tv3));
        assertEquals("9.60 元", text(calc, R.id.tv4));

        click(calc, R.id.reset_btn);
        assertEquals("-", text(calc, R.id.tv1));
        assertEquals("", text(calc, R.id.amount_et));
    }

    @Test
    public void refusesAMissingField() throws Exception {
        LoanCalcActivity calc = start(LoanCalcActivity.class);
        click(calc, R.id.calc_btn);
        assertEquals("请填写合同金额", lastToast());
        type(calc, R.id.amount_et, "50000");
        type(calc, R.id.percent_et, "3.5");
        click(calc, R.id.calc_btn);
        // Amount and rate are filled, so the term is the next field named in the refusal, and no
        // result is written.
        assertEquals("请填写贷款期限", lastToast());
        assertEquals("-", text(calc, R.id.tv1));
    }
}
