/*
 * Read-only holder of body data whose values are all strings; no code in this class assigns the
 * fields, so the getters return null until the fields are filled from outside.
 */
package com.travel.mine.model;

/**
 * The body data of /user/info; sex is "1" for male, "2" for female.
 */
public class BodydataModel {
    private String sex;
    private String age;
    private String height;
    private String weight;
    private String target;

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getTarget() {
        return target;
    }
}
