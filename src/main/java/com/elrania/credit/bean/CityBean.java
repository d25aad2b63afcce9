/*
 * Mutable row that is filled in code through its setters, unlike the getter-only response beans.
 * id stays null for brand rows, since only cities carry one.
 */
package com.elrania.credit.bean;

/**
 * 按首字母索引的列表项（品牌或城市），由CarSelectedActivity/CitySelectedActivity组装。
 */
public class CityBean {

    private String id; //城市id（品牌列表没有）
    private String name; //名称
    private String initials; //首字母（A-Z或#）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }
}
