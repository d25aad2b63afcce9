/*
 * Shows a monthly report: it fetches statistics with the stored ticket, shows the last month's
 * order count, amount and year-month in three text views and in BarCharActivity.yue, and draws one
 * bar per month for the amount. initData starts the request and sets up the chart right away.
 * setAxis, setLegend and setData run only in the success callback, and only when there is at least
 * one month. Selecting a bar fills the texts from the month at that bar's index. The field yue is
 * shared by the callback, the axis labels, the bar data and the selection listener.
 */
package com.elrania.credit.fragment;

import android.graphics.Color;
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
import com.elrania.credit.activity.BarCharActivity;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.bean.TongjiData;
import com.elrania.credit.net.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YueBaoBiaoFragment extends BaseTCFragment {

    @BindView(R.id.chart)
    BarChart barChart;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.yuefen)
    TextView yuefen;
    @BindView(R.id.num)
    TextView num;
    /**
     * yue is replaced by the server's list on success, and bar x value i always refers to yue
     * index i.
     */
    private List<TongjiData.ResultBean.YueBean> yue=new ArrayList<>();
    @Override
    public int getContentView() {
        return R.layout.yuebaobiaofragment;
    }

    @Override
    public void initData() {
        Map map=new HashMap();
        // The request sends an empty parameter map, and the ticket from AppPreferences is passed
        // to postHttpMessagewithheader.
        postHttpMessagewithheader(getString(R.string.dataserviceurl)+"/feifan/a/api/sy/getData",map, AppPreferences.loadTicket(),TongjiData.class,new RequestCallBack<TongjiData>(){
            @Override
            public void requestSuccess(TongjiData bean) {
                // ret is compared as the string "200"; any other value shows the server's message
                // as a toast.
                if(bean.getRet().equals("200")){
                    yue=bean.getResult().getYue();
                    // The last entry is shown as the current month. With no entries nothing is
                    // shown and the chart stays empty.
                    if(yue==null||yue.size()==0){
                        return;
                    }
                    num.setText(yue.get(yue.size()-1).getCount()+"单");
                    price.setText(yue.get(yue.size()-1).getMoney()+"万元");
                    yuefen.setText(yue.get(yue.size()-1).getYear()+"-"+yue.get(yue.size()-1).getMonth());
                    // BarCharActivity.yue is a static view, so the selected month also appears on
                    // that activity's screen.
                    BarCharActivity.yue.setText(yue.get(yue.size()-1).getMonth());
                    setAxis();
                    setLegend();
                    setData();
                }else {
                    Toast.makeText(getActivity(),""+bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // These chart settings run as soon as the request is issued and do not wait for its reply.
        barChart.getDescription().setEnabled(false);
        barChart.setExtraOffsets(0f,10f,10f,10f);
        barChart.animateY(2000);
        barChart.setScaleEnabled(false);
        // With the legend disabled here, the styling in setLegend and the dataset label "asd" are
        // not drawn.
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
              // The amount comes from the bar's y value, while the count and the date come from
              // yue at the rounded x; for example, x 2.0 reads yue.get(2).
              price.setText(e.getY()+"万元");
                num.setText(yue.get(Math.round(e.getX())).getCount()+"单");
              yuefen.setText(yue.get(Math.round(e.getX())).getYear()+"-"+yue.get(Math.round(e.getX())).getMonth());
                BarCharActivity.yue.setText(yue.get(Math.round(e.getX())).getMonth());
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }
    private void setLegend() {
        //设置图例
        Legend legend = barChart.getLegend();
        legend.setFormSize(12);
        legend.setTextSize(15);
        legend.setDrawInside(true);//在Chart里面
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);//竖直展示
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//靠右
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//靠顶部
        legend.setYOffset(55);
        legend.setXOffset(30);

    }

    private void setData() {
        List<IBarDataSet> sets = new ArrayList<>();
        List<BarEntry> barEntries1 = new ArrayList<>();
        for (int i = 0; i <yue.size() ; i++) {
            // Each x is the month's index, and each height is the parsed money string; for
            // example, "12.5" gives a bar 12.5 high. A money value that cannot be parsed throws
            // here.
            barEntries1.add(new BarEntry(i, Float.parseFloat(yue.get(i).getMoney())));
        }
        BarDataSet barDataSet1 = new BarDataSet(barEntries1,"asd");
        barDataSet1.setValueTextSize(8);
        barDataSet1.setColor(Color.parseColor("#EA5304"));
        //设置点击后的透明度
        barDataSet1.setHighLightAlpha(37);
        barDataSet1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The value is shown in float form without rounding; for example, 12.5 shows as
                // "12.5" and 3 shows as "3.0".
                return ""+value;
            }
        });
        sets.add(barDataSet1);
        BarData barData = new BarData(sets);
        // Each bar takes up 0.6 of the one-unit gap between neighbouring months, leaving space
        // between bars.
        barData.setBarWidth(0.6f);
        barChart.setData(barData);
    }


    private void setAxis() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示在底部
        xAxis.setDrawGridLines(false);//不绘制网格线
        // One label is requested for each month, so every bar can get its own month label.
        xAxis.setLabelCount(yue.size());//设置x轴的标签数量
        xAxis.setTextSize(13);

        final List<String> labelName  = new ArrayList<>();
        for (TongjiData.ResultBean.YueBean yueBean : yue) {
            labelName.add(yueBean.getMonth());
        }
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The x value is used as an index into the month labels; an index past the end
                // gets an empty label.
                return (int) value < labelName.size() ? labelName.get((int) value) : "";
            }
        });
        xAxis.setYOffset(15);//设置x轴标签的偏移
        //Y轴

        YAxis yAxis_right = barChart.getAxisRight();
        // The right axis is hidden. Both axes start at 0 so the bars rise from zero rather than
        // from the smallest amount.
        yAxis_right.setAxisMinimum(0);
        yAxis_right.setEnabled(false);

        YAxis yAxis_left = barChart.getAxisLeft();
        yAxis_left.setAxisMinimum(0);
        yAxis_left.setTextSize(12);
    }


}
