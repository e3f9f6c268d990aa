package com.jalmetec.mioshow.beans;

/**
 * A row of the provinces table: the name and the number that picks its cities.
 */
public class Province {
    private String name;
    private String number;

    public Province(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
