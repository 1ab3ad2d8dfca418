/*
 * Holds a name with produce and out values and their produceHeavy and outHeavy counterparts, all
 * as strings with no conversion.
 */
package com.android.dthb.bean;

public class WasateBeanData {

    private String name;
    private String produce;
    private String out;

    private String produceHeavy;
    private String outHeavy;

    /**
     * Sets only produceHeavy and outHeavy; name, produce and out stay null until their setters are
     * called.
     */
    public WasateBeanData(String produceHeavy, String outHeavy) {
        this.produceHeavy = produceHeavy;
        this.outHeavy = outHeavy;
    }

    public String getProduceHeavy() {
        return produceHeavy;
    }

    public void setProduceHeavy(String produceHeavy) {
        this.produceHeavy = produceHeavy;
    }

    public String getOutHeavy() {
        return outHeavy;
    }

    public void setOutHeavy(String outHeavy) {
        this.outHeavy = outHeavy;
    }

    /**
     * Sets all five fields; the last two parameters fill produceHeavy and outHeavy.
     */
    public WasateBeanData(String name, String produce, String out, String produceHeavyValue, String outHeavyValue) {
        this.name = name;
        this.produce = produce;
        this.out = out;
        this.produceHeavy = produceHeavyValue;
        this.outHeavy = outHeavyValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProduce() {
        return produce;
    }

    public void setProduce(String produce) {
        this.produce = produce;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

}
