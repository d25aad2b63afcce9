/*
 * Fetches yearly order statistics with the stored login ticket and shows them as a bar chart, one
 * bar per year sized by its money figure, with a count, money and year shown in three text views.
 * initData sends the request and then sets up the chart straight away. The reply arrives later in
 * the callback, which fills the shared nian list and only then calls setAxis, setLegend and
 * setData, all of which read that list. Tapping a bar maps its x position back into nian to
 * refresh the text views.
 */
package com.elrania.credit.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.elrania.credit.R;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.bean.TongjiData;
import com.elrania.credit.net.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZongBaoBiaoFragment extends BaseTCFragment {
    @BindView(R.id.chart)
    BarChart barChart;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.yuefen)
    TextView yuefen;
    @BindView(R.id.emptytv)
    TextView emptytv;
    /**
     * Holds the rows of the latest successful reply; bar i and x-axis label i both come from
     * element i, so the list must stay the same between setData and a tap.
     */
    private List<TongjiData.ResultBean.NianBean> nian = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.zongbaobiaofragment;
    }

    @Override
    public void initData() {
        Map map = new HashMap<String, String>();
        // The request carries an empty parameter map plus the ticket from AppPreferences; the
        // chart setup after this call runs before any reply arrives.
        postHttpMessagewithheader(getString(R.string.dataserviceurl) + "/feifan/a/api/sy/getData", map, AppPreferences.loadTicket(), TongjiData.class, new RequestCallBack<TongjiData>() {
            @Override
            public void requestSuccess(TongjiData bean) {
                // Only ret "200" counts as success; any other code shows the server message in a
                // toast and leaves the chart as it was.
                if (bean.getRet().equals("200")) {
                    nian = bean.getResult().getNian();
                    // A missing or empty year list shows the empty-state text in place of the
                    // chart and year label, so no chart with zero bars is built.
                    if (nian == null || nian.size() == 0) {
                        emptytv.setVisibility(View.VISIBLE);
                        barChart.setVisibility(View.GONE);
                        yuefen.setVisibility(View.GONE);
                    } else {
                        barChart.setVisibility(View.VISIBLE);
                        yuefen.setVisibility(View.VISIBLE);
                        emptytv.setVisibility(View.GONE);
                        // The newest entry is taken as the last element, e.g. with three years the
                        // views show element 2's count, money and year.
                        num.setText(nian.get(nian.size() - 1).getCount() + "单");
                        price.setText(nian.get(nian.size() - 1).getMoney() + "万元");
                        yuefen.setText(nian.get(nian.size() - 1).getYear());
                        // setAxis reads nian for the labels and setData for the bar heights, so
                        // both must run after nian is assigned above.
                        setAxis();
                        setLegend();
                        setData();
                    }
                } else {
                    Toast.makeText(getActivity(), "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //隐藏描述信息
        barChart.getDescription().setEnabled(false);
        barChart.setExtraOffsets(10f, 10f, 10f, 10f);
        // 设置动画效果
        barChart.animateY(2000);
        barChart.setScaleEnabled(false); // 是否可以缩放
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);//右下角的描述
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Price comes from the tapped bar's own y value, while count and year are looked
                // up in nian by rounding the bar's x, which setData made the list index; e.g.
                // tapping the bar at x=1.0 shows nian.get(1).
                price.setText(e.getY() + "万元");
                num.setText(nian.get(Math.round(e.getX())).getCount() + "单");
                yuefen.setText(nian.get(Math.round(e.getX())).getYear());
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * 设置图例
     * */
    private void setLegend() {
        Legend legend = barChart.getLegend(); //得到图例对象
        legend.setFormSize(12f);//图例标志大小
        legend.setTextSize(15f);//图例标题大小
        legend.setDrawInside(true); //是否绘制在表格里面
        legend.setOrientation(Legend.LegendOrientation.VERTICAL); //图例排列方式
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT); //设置横向显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP); //设置纵向显示位置
        legend.setYOffset(55f);//图例位移（Y轴位移）
        legend.setXOffset(30f);//图例位移（X轴位移）
    }

    /**
     * 设置数据
     * */
    private void setData() {
        List<IBarDataSet> sets = new ArrayList<>();
        //柱状图数据
        List<BarEntry> barEntries1 = new ArrayList<>();
        for (int i = 0; i < nian.size(); i++) {
            // Each year becomes one bar at x equal to its index, its height parsed from the money
            // text, so a money string that is not a number throws NumberFormatException here.
            barEntries1.add(new BarEntry(i, Float.parseFloat(nian.get(i).getMoney())));
        }
        BarDataSet barDataSet1 = new BarDataSet(barEntries1, "asd");
        barDataSet1.setValueTextSize(10);// 设置数据字体的大小
        barDataSet1.setColor(Color.parseColor("#EA5304"));//设置条形图颜色
        //设置数据转换
        barDataSet1.setValueFormatter(new IValueFormatter() {
            // Bar labels show the raw float text, e.g. 12.5 stays 12.5 and 12 is shown as 12.0.
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                //自定义的转换器
                return value + "";
            }
        });
        //添加数据源
        sets.add(barDataSet1);

        // Bars sit one x unit apart, so a width of 0.2 makes each bar fill a fifth of its slot.
        BarData barData = new BarData(sets);
        //设置柱子宽度
        barData.setBarWidth(0.2f);
        //设置图表数据
        barChart.setData(barData);
    }

    /**
     * 设置坐标轴
     * */
    private void setAxis() {
        XAxis xAxis = barChart.getXAxis();
        //设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置网格线
        xAxis.setDrawGridLines(false);
        // One label per year is asked for so each bar can get its year beneath it.
        xAxis.setLabelCount(nian.size());
        xAxis.setTextSize(13f);
        // The years are copied into a final list, so the formatter below keeps the labels from
        // this call even if nian is replaced later.
        final List<String> labelName = new ArrayList<>();
        for (TongjiData.ResultBean.NianBean nianBean : nian) {
            labelName.add(nianBean.getYear());
        }
        // 设置X轴值格式化文本
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            // Axis values are truncated to an index; a value at or past the end, such as 3.0 with
            // three years, gives an empty label instead of an index error.
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //自定义的转换器
                return ((int) value) < labelName.size() ? labelName.get(((int) value)) : "";
            }
        });
        xAxis.setYOffset(15);
        //得到右侧的Y轴对象
        YAxis yAxis_right = barChart.getAxisRight();
        //设置最小值
        yAxis_right.setAxisMinimum(0f);
        //隐藏右侧Y轴
        yAxis_right.setEnabled(false);
        //得到左侧的Y轴对象
        YAxis yAxis_left = barChart.getAxisLeft();
        // Both y axes start at 0 so bar heights are measured from zero; only this left axis is
        // drawn, since the right one is disabled.
        yAxis_left.setAxisMinimum(0f);
        yAxis_left.setTextSize(12f);
    }
}
