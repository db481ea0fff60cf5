/*
 * Enum of page kinds, each with an Integer type code, a name and a description. The codes 2, 0, 1
 * do not follow declaration order, so use getType() rather than ordinal().
 */
package com.renlavex.tea.e;

/**
 * 页面类型枚举
 */
public enum PageType {
    ITEM(2, "item", "商品详情页打开"),
    SEARCH(0, "search", "搜索结果页打开"),
    H5(1, "", "");

    Integer type;
    String name;
    String description;

    PageType(Integer type, String name, String description) {
        this.type = type;
        this.name = name;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }
}
