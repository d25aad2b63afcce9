/*
 * One province for a province-city-district picker: its name, which is the picker text, and its
 * cities, each with a name and a list of district names.
 */
package com.elrania.credit.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省市区选择器的一个省份（assets/province.json的一项）：
 * {"name":"省名","city":[{"name":"市名","area":["区县",...]},...]}
 */
public class JsonBean implements IPickerViewData {

    private String name; //省份名称
    private List<CityBean> city; //该省的城市

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    // 选择器中显示的文字
    @Override
    public String getPickerViewText() {
        return this.name;
    }

    public static class CityBean {

        private String name; //城市名称
        private List<String> area; //该市的区县

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
