/*
 * Loan calculator screen: the user enters an amount, a rate and a term in months. The calculate
 * button runs checkInput, hides the keyboard and the clear icons, then calc parses the three
 * fields and writes four money figures into tv1 to tv4. The reset button empties the inputs and
 * puts "-" back into each result. While the user types, a watcher rewrites the amount text through
 * Ap.formatIntMoney, and calc removes commas from that text before parsing it.
 */
package com.elrania.credit.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.customview.ClearET;

public class LoanCalcActivity extends BaseActivity {

	ImageButton im_titlebar_left;// 返回图标

	ClearET amount_et;// 借款金额
	ClearET percent_et;// 利率
	ClearET month_et;// 借款期限
	Button reset_btn;// 重置
	Button calc_btn;// 计算

	TextView tv1;// 本息合计
	TextView tv2;// 实收本金
	TextView tv3;// 每期应还
	TextView tv4;// 借款金额与实收本金之差

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because each findViewById there looks up a view
		// in this layout and would return null without it.
		setContentView(R.layout.loancalcactivity);

		initView();
	}

	/**
	 * 借款计算器计算过程
	 */
	private void calc() {
		try {
			double moneyD;// 借款金额
			// checkInput has already rejected a blank amount. Text such as "1,000" loses its
			// commas here, because Double.parseDouble would throw on them.
			if (amount_et.getText().toString().contains(",")) {
				moneyD = Double.parseDouble(amount_et.getText().toString()
						.replaceAll(",", ""));
			} else {
				moneyD = Double.parseDouble(amount_et.getText().toString());
			}
			double rateD = Double.parseDouble(percent_et.getText().toString());// 利率
			// checkInput only checks that the fields are not empty (and the term not 0), so text
			// that is not a number throws here and is handled by the catch below.
			int monthD = Integer.parseInt(month_et.getText().toString());// 借款月数

			// 实收本金，保留两位小数
			double realMoney = (int) Math.round((1000.0 - (rateD - 2.92) * monthD)
					* moneyD / 10.0) / 100.0;
			// 每期应还款，保留两位小数
			double monthMoney = (int) Math.round((2.92 * monthD + 1000.0)
					/ 10.0 * moneyD / monthD) / 100.0;

			// 本息合计
			String allmoneyStr = "<font size='23px'><big>"
					+ Ap.formatMoney(String.valueOf(monthD * monthMoney))
					+ "</big></font> <font size='16px'>元</font>";
			// Worked example with amount 10000, rate 3 and 12 months: received principal =
			// round((1000 - 0.08*12) * 10000 / 10) / 100 = 9990.40. Per-period payment =
			// round((2.92*12 + 1000) / 10 * 10000 / 12) / 100 = 862.53. So tv1 shows 12 * 862.53 =
			// 10350.36, tv2 shows 9990.40, tv3 shows 862.53 and tv4 shows the gap of 9.60. The
			// total multiplies the already-rounded payment by the term.
			tv1.setText(Html.fromHtml(allmoneyStr));

			// 实收本金
			String realMoneyStr = "<font size='23px'><big>"
					+ Ap.formatMoney(String.valueOf(realMoney))
					+ "</big></font> <font size='16px'>元</font>";
			tv2.setText(Html.fromHtml(realMoneyStr));

			// 每期应还
			String monthMoneyStr = "<font size='23px'><big>"
					+ Ap.formatMoney(String.valueOf(monthMoney))
					+ "</big></font> <font size='16px'>元</font>";
			tv3.setText(Html.fromHtml(monthMoneyStr));

			// 借款金额与实收本金之差
			String diffMoneyStr = "<font size='23px'><big>"
					+ Ap.formatMoney(String.valueOf(moneyD - realMoney))
					+ "</big></font> <font size='16px'>元</font>";
			tv4.setText(Html.fromHtml(diffMoneyStr));
		} catch (Exception e) {
			e.printStackTrace();
			// A rate such as "." or a term that is not an integer ends up here. The user sees
			// nothing, and any result already written stays on screen.
			Log.e("calc", "calc Exception=========" + e.getMessage());
		}
	}

	/**
	 * 初始化各控件
	 */
	private void initView() {
		im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		amount_et = (ClearET) findViewById(R.id.amount_et);
		percent_et = (ClearET) findViewById(R.id.percent_et);
		month_et = (ClearET) findViewById(R.id.month_et);
		reset_btn = (Button) findViewById(R.id.reset_btn);
		calc_btn = (Button) findViewById(R.id.calc_btn);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);

		reset_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				// Clearing amount_et fires its watcher, which does nothing for empty text because
				// of its length check.
				amount_et.setText("");
				percent_et.setText("");
				month_et.setText("");
				// Each result is set to "-" so no figure from the last calculation is left
				// showing.
				tv1.setText("-");
				tv2.setText("-");
				tv3.setText("-");
				tv4.setText("-");
			}
		});
		calc_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					hideInput();
					amount_et.setClearIconVisible(false);
					percent_et.setClearIconVisible(false);
					month_et.setClearIconVisible(false);

					calc();// ************************** 计算功能 **************************//
				}
			}
		});

		amount_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Empty text is left alone, so clearing the field or pressing reset never runs
					// the formatter.
					if (amount_et.length() > 0) {
						// 暂时移除监听，避免格式化时重复触发
						amount_et.removeTextChangedListener(this);
						// setText moves the cursor to the start, so the next line puts it back at
						// the end. The listener is then added again so later edits are formatted
						// too.
						amount_et.setText(Ap.formatIntMoney(amount_et.getText()
								.toString()));
						amount_et.setSelection(amount_et.length());
						amount_et.addTextChangedListener(this);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * 检测输入内容是否符合规定
	 */
	private boolean checkInput() {
		// The checks run in field order and stop at the first empty field, so one tap shows at
		// most one toast. They do not check that the text is numeric.
		if (amount_et.length() == 0) {
			AppToast.show("请填写合同金额");
			return false;
		}
		if (percent_et.length() == 0) {
			AppToast.show("请填写贷款利率");
			return false;
		}
		// The "0+" match rejects terms such as "0" or "000", which would make the per-period
		// formula divide by a zero term. "10" passes, because the whole text must be zeros to
		// match.
		if (month_et.length() == 0 || month_et.getText().toString().matches("0+")) {
			AppToast.show("请填写贷款期限");
			return false;
		}
		return true;
	}

	protected void hideInput() {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// peekDecorView returns null while the window has no decor yet. In that case there is
			// no token to hide the keyboard from.
			View v = getWindow().peekDecorView();
			if (null != v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
