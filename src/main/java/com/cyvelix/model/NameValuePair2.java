/*
 * Mutable, non-serializable name and value pair that ModelParser.parseNameValue fills from the
 * name and value keys of a JSON object.
 */
package com.cyvelix.model;

public class NameValuePair2 {
    private String name;
    private String value;

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
