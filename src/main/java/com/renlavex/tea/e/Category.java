/*
 * Serializable bean for one category, holding an int id, sequence and father, a name and pic, plus
 * gmtCreated and gmtModified kept as strings. Getters and setters pass values straight through
 * with no checks, so null strings and any int are accepted. Every field is an int or a String, so
 * default Java serialization covers the class without extra code.
 */
package com.renlavex.tea.e;

import java.io.Serializable;

/**
 * @Des 类目实体
 */
public class Category implements Serializable {
    private int id;
    private String gmtCreated;
    private String gmtModified;
    private String name;
    private int sequence;
    private String pic;
    private int father;

    public int getFather() {
        return father;
    }

    public void setFather(int father) {
        this.father = father;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(String gmtCreated) {
        this.gmtCreated = gmtCreated;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
